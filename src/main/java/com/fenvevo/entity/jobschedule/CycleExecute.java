package com.fenvevo.entity.jobschedule;

import java.util.Date;

/**
 * 周期执行
 * 
 */
public class CycleExecute extends ExecuteStrategy {
    // 执行频率
    private ExecuteFrequency frequency;
    // 执行时间
    private ExecuteTime executeTime;
    // 开始执行日期
    private Date startDate;
    // 结束执行日期
    private Date endDate = null;

    /**
     * 构造函数
     */
    public CycleExecute() {
        // This constructor leaves frequency, executeTime and startDate null. toString and the
        // strategy description need frequency and executeTime set first.
        super();
    }

    /**
     * 构造函数
     * 
     * @param frequency
     *            执行频率
     * @param executeTime
     *            执行时间
     * @param startDate
     *            开始执行日期
     * @param endDate
     *            结束执行日期
     */
    public CycleExecute(ExecuteFrequency frequency, ExecuteTime executeTime, Date startDate, Date endDate) {
        super();
        this.frequency = frequency;
        this.executeTime = executeTime;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * 取得执行频率
     * 
     * @return frequency
     */
    public ExecuteFrequency getFrequency() {
        return frequency;
    }

    /**
     * 设置执行频率
     * 
     * @param frequency
     *            ExecuteFrequency
     */
    public void setFrequency(ExecuteFrequency frequency) {
        this.frequency = frequency;
    }

    /**
     * 取得执行时间
     * 
     * @return executeTime
     */
    public ExecuteTime getExecuteTime() {
        return executeTime;
    }

    /**
     * 设置执行时间
     * 
     * @param executeTime
     *            ExecuteTime
     */
    public void setExecuteTime(ExecuteTime executeTime) {
        this.executeTime = executeTime;
    }

    /**
     * 取得开始执行日期
     * 
     * @return startDate
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * 设置开始执行日期
     * 
     * @param startDate
     *            Date
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * 取得 结束执行时间
     * 
     * @return endDate
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * 设置 结束执行时间
     * 
     * @param endDate
     *            Date
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // frequency and executeTime are dereferenced directly and must not be null. The two dates
        // go through append, which prints "null" when a date is missing.
        sb.append(frequency.toString());
        sb.append(",");
        sb.append(executeTime.toString());
        sb.append(",");
        // Date text has second precision, so dates that differ only in milliseconds render the
        // same.
        sb.append(startDate);
        sb.append(",");
        sb.append(endDate);

        return sb.toString();
    }

    /**
     * 基于toString方法比较
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = false;

        // Equality is a comparison of the toString text, so it follows the field order above. A
        // null obj is never equal.
        if (obj != null && this.toString().equals(obj.toString())) {
            equal = true;
        }

        return equal;
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public int getType() {
        return ExecuteStrategy.TYPE_CYCLE;
    }

}

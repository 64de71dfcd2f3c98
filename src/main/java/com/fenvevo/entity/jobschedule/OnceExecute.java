/*
 * A strategy that runs a job once at a single date. getType reports TYPE_ONCE, and
 * ExecuteStrategy.getDescrption formats the date.
 */
package com.fenvevo.entity.jobschedule;

import java.util.Date;

/**
 * 一次执行
 * 
 */
public class OnceExecute extends ExecuteStrategy {
    /**
     * 执行日期
     */
    private Date executeDate;

    /**
     * 构造函数.
     */
    public OnceExecute() {
        super();
    }

    /**
     * 构造函数
     * 
     * @param executeDate
     *            执行时间
     */
    public OnceExecute(Date executeDate) {
        super();
        this.executeDate = executeDate;
    }

    /**
     * 取得执行日期
     * 
     * @return Date
     */
    public Date getExecuteDate() {
        return executeDate;
    }

    /**
     * 设置执行日期
     * 
     * @param executeDate
     *            执行日期
     */
    public void setExecuteDate(Date executeDate) {
        this.executeDate = executeDate;
    }

    @Override
    public int getType() {
        return ExecuteStrategy.TYPE_ONCE;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // The text is just the Date's toString, or "null" when no date is set. So two OnceExecute
        // objects with equal dates are equal, and two with no date are also equal.
        sb.append(executeDate);

        return sb.toString();
    }

    /**
     * 基于toString方法比较
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = false;

        if (obj != null && this.toString().equals(obj.toString())) {
            equal = true;
        }

        return equal;
    }

}

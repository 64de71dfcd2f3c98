package com.fenvevo.entity.jobschedule;

import com.fenvevo.util.entity.OscarEntity;

/**
 * 执行频率实体类.<br>
 * <p>
 * 共有有如下三类：<br>
 * 按天执行.<br>
 * 按周执行.<br>
 * 按月执行.<br>
 * </p>
 * 
 */
public class ExecuteFrequency extends OscarEntity {

    /**
     * 按天执行时间表示1天执行一次，2表示2天执行一次类推
     */
    public final static int DAY = 10;

    /**
     * 按周执行频率.
     */
    public final static int WEEK = 11;

    /**
     * 按月执行频率.
     */
    public final static int MONTH = 12;

    // 执行频率
    private int type;
    // 频率间隔,按标准转换,example:type=10,interval=5表示5天走一次
    private int interval;
    // 以周为单位时,周几列表,以月为单位时,15或者1-10等多种情况
    private Object data;

    /**
     * 构造函数
     */
    public ExecuteFrequency() {
        // The default constructor leaves type at 0, which matches none of DAY, WEEK or MONTH.
        super();
    }

    /**
     * 构造函数
     * 
     * @param type
     *            执行类型
     * @param interval
     *            执行间隔
     * @param data
     *            执行时间列表
     */
    public ExecuteFrequency(int type, int interval, Object data) {
        // Nothing ties data to type here. The strategy description expects a List<String> of day
        // names for WEEK and a String such as "15" or "1-10" for MONTH, and ignores data for DAY.
        this.type = type;
        this.interval = interval;
        this.data = data;
    }

    /**
     * 设置执行类型
     * 
     * @param type
     *            int
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 设置执行间隔
     * 
     * @param interval
     *            int
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * 设置执行时间列表
     * 
     * @param data
     *            执行时间列表
     */
    public void setData(Object data) {
        this.data = data;
    }

    /**
     * 取得执行类型
     * 
     * @return int
     */
    public int getType() {
        return type;
    }

    /**
     * 取得执行间隔
     * 
     * @return int
     */
    public int getInterval() {
        return interval;
    }

    /**
     * 取得执行时间列表
     * 
     * @return data
     */
    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(type);
        sb.append(",");
        sb.append(interval);
        sb.append(",");
        // data is printed through its own toString, so a day list renders like "[monday, friday]"
        // and list order affects equals.
        sb.append(data);

        return sb.toString();
    }

    /**
     * 基于toString方法比较
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = false;

        // Frequencies are equal when type, interval and data render the same text. A null obj
        // is never equal.
        if (obj != null && this.toString().equals(obj.toString())) {
            equal = true;
        }

        return equal;
    }

}

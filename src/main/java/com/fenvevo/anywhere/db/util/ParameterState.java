/*
 * Holds one parameter of a database configuration file as plain strings. Its setters for comment,
 * default, minimum and maximum are package-private, so callers outside the package can read those
 * values but can change only the value itself.
 */
package com.fenvevo.anywhere.db.util;

/**
 * 数据库配置文件中的一个参数：所在节、名字、值，以及注释、缺省值、最小值、最大值。
 */
public class ParameterState {

    private String section;

    private String name;

    private String value;

    /**
     * Starts as an empty string, not null, so a parameter that has no comment reads as "".
     */
    private String comment = "";

    private String defval;

    private String minValue;

    private String maxValue;

    /** 值在文件中被改过，写文件时要换掉原来的行 */
    boolean changed = false;

    ParameterState(String section, String name, String value) {
        this.section = section;
        this.name = name;
        this.value = value;
    }

    public String getSection() {
        return section;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        // Every call sets the flag, even when the new value equals the old one.
        this.changed = true;
    }

    public String getComment() {
        return comment;
    }

    void setComment(String comment) {
        this.comment = comment;
    }

    public String getDefval() {
        return defval;
    }

    void setDefval(String defval) {
        this.defval = defval;
    }

    public String getMinValue() {
        return minValue;
    }

    void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }
}

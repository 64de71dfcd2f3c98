/*
 * Timing for a scheduled task: an interval, its unit, and a start and end time. A new instance
 * built without arguments has interval -1 and the minute unit, so it stands for a single run at
 * startTime. The three-argument constructor also leaves the unit at minutes.
 */
package com.fenvevo.entity.jobschedule;

import com.fenvevo.util.common.OscarConstants;
import com.fenvevo.util.entity.OscarEntity;

import java.util.Date;

/**
 * 执行时间：interval小于等于0表示在startTime执行一次；
 * 大于0表示在startTime到endTime之间每隔interval个intervalUnit执行一次。
 * intervalUnit：10 小时，11 分钟。
 */
public class ExecuteTime extends OscarEntity {

    /**
     * Default -1, so an untouched instance means one run at startTime.
     */
    private int interval = -1;
    private int intervalUnit = OscarConstants.DATE_MINUTE;
    private Date startTime;
    private Date endTime;

    public ExecuteTime() {
        super();
    }

    /**
     * The unit is not a parameter and stays minutes; for example interval 30 means every 30
     * minutes between start and end unless setIntervalUnit switches to hours.
     */
    public ExecuteTime(int interval, Date startTime, Date endTime) {
        super();
        this.interval = interval;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getIntervalUnit() {
        return intervalUnit;
    }

    public void setIntervalUnit(int intervalUnit) {
        this.intervalUnit = intervalUnit;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}

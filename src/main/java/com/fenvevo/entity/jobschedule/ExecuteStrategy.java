/*
 * Base class for the two job execution strategies, with getType telling them apart. getDescrption
 * builds a readable schedule sentence on every call. It checks getType, casts this to OnceExecute
 * or CycleExecute, and then reads the dates, the ExecuteFrequency and the ExecuteTime. Each word
 * comes from UniverLanguage keys, and dates and times are formatted through DateUtil.
 */
package com.fenvevo.entity.jobschedule;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.util.common.DateUtil;
import com.fenvevo.util.common.OscarConstants;
import com.fenvevo.util.entity.OscarEntity;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 执行策略配置实体类.<br>
 * <p>
 * 共有有如下两类：<br>
 * 一次执行.<br>
 * 周期执行.<br>
 * </p>
 * 
 */
public abstract class ExecuteStrategy extends OscarEntity {

    /**
     * 一次执行类型标识，值：10
     */
    public final static int TYPE_ONCE = 10;

    /**
     * 周期执行类型标识，值：11
     */
    public final static int TYPE_CYCLE = 11;

    // 策略描述
    private String descrption;

    /**
     * 取得策略描述.
     * 
     * @return descrption
     */
    public String getDescrption() {
        // The text is assembled fresh from the current strategy state each time this method is
        // called.
        StringBuffer sb = new StringBuffer();

        // The casts below depend on OnceExecute returning TYPE_ONCE and CycleExecute returning
        // TYPE_CYCLE. Any other type value leaves the builder empty, and the method returns "".
        int type = this.getType();

        if (type == ExecuteStrategy.TYPE_ONCE) {
            // The one-time execution date uses DateUtil's default format, while the cycle dates
            // below are formatted as yyyy-MM-dd only.
            Date executeDate = ((OnceExecute) this).getExecuteDate();
            sb.append(UniverLanguage.getString("entity.ExecuteStrategy.description.onceExecute")); // 执行
            sb.append(" ");
            sb.append(DateUtil.format(executeDate));
        } else if (type == ExecuteStrategy.TYPE_CYCLE) {
            CycleExecute cycleExecute = (CycleExecute) this;
            Date startDate = cycleExecute.getStartDate();
            sb.append(UniverLanguage.getString("common.word.from")); // 从
            sb.append(" ");
            sb.append(DateUtil.format(startDate, "yyyy-MM-dd"));
            sb.append(" ");
            sb.append(UniverLanguage.getString("common.word.begin")); // 开始 ，
                                                                      // 即：从.. 开始 
            Date endDate = cycleExecute.getEndDate();
            // A null end date means the cycle has no end, so the whole "to ... end" clause is left
            // out.
            if (endDate != null) {
                sb.append(UniverLanguage.getString("common.word.to")); // 到
                sb.append(" ");
                sb.append(DateUtil.format(endDate, "yyyy-MM-dd"));
                sb.append(" ");
                sb.append(UniverLanguage.getString("common.word.end"));
                // 结束如：到 .. 结束
            }
            // 进行换行操作
            sb.append(System.getProperty("line.separator"));

            // frequency and executeTime are dereferenced without a null check, so a CycleExecute
            // missing either one throws NullPointerException here.
            ExecuteFrequency frequency = cycleExecute.getFrequency();

            int atype = frequency.getType();
            int interval = frequency.getInterval();
            Object data = frequency.getData();

            sb.append(UniverLanguage.getString("common.word.per")); // 每
            // An interval of 1 is not printed. So interval 1 gives the "per" word followed by the
            // day word, while interval 3 gives the "per" word, then " 3 ", then the day word.
            if (interval > 1) {
                sb.append(" ");
                sb.append(interval);
                sb.append(" ");
            }

            if (atype == ExecuteFrequency.DAY) {
                sb.append(UniverLanguage.getString("common.word.day")); // 天
            } else if (atype == ExecuteFrequency.WEEK) {
                sb.append(UniverLanguage.getString("entity.ExecuteStrategy.description.weekIn"));
                sb.append(" ");
                @SuppressWarnings("unchecked")
                List<String> days = (List<String>) data;
                // For WEEK, data must be a List of lowercase English day names. An unrecognized
                // name adds no text but still gets a separator. For example, ["monday","friday"]
                // renders as the Monday label, a full-width comma, then the Friday label, with no
                // comma after the last entry.
                Iterator<String> iter = days.iterator();
                while (iter.hasNext()) {
                    String day = iter.next();
                    if (day.equals("monday")) {
                        sb.append(UniverLanguage.getString("common.week.monday")); // 周一
                    } else if (day.equals("tuesday")) {
                        sb.append(UniverLanguage.getString("common.week.tuesday")); // 周二
                    } else if (day.equals("wednesday")) {
                        sb.append(UniverLanguage.getString("common.week.wednesday")); // 周三
                    } else if (day.equals("thursday")) {
                        sb.append(UniverLanguage.getString("common.week.thursday")); // 周四
                    } else if (day.equals("friday")) {
                        sb.append(UniverLanguage.getString("common.week.friday")); // 周五
                    } else if (day.equals("saturday")) {
                        sb.append(UniverLanguage.getString("common.week.saturday")); // 周六
                    } else if (day.equals("sunday")) {
                        sb.append(UniverLanguage.getString("common.week.sunday")); // 周日
                    }
                    if (iter.hasNext()) {
                        sb.append("\uff0c"); // 中文逗号
                    }
                }
                sb.append(" ");
            } else if (atype == ExecuteFrequency.MONTH) {
                sb.append(UniverLanguage.getString("entity.ExecuteStrategy.description.monthIn"));
                // For MONTH, data must be a String such as "15" or "1-10", and it is inserted
                // verbatim between spaces. Any other type fails the cast.
                String aday = (String) data;
                sb.append(" ");
                sb.append(aday);
                sb.append(" ");
                sb.append(UniverLanguage.getString("common.date.day")); // 日
            }

            ExecuteTime executeTime = cycleExecute.getExecuteTime();
            int timeInterval = executeTime.getInterval();
            // Zero or a negative interval means one run at the start time of day. A positive
            // interval describes a window from the start time to the end time, repeating every
            // interval units.
            if (timeInterval <= 0) {
                Date time = executeTime.getStartTime();
                sb.append(UniverLanguage.getString("entity.ExecuteStrategy.description.of"));
                sb.append(" ");
                sb.append(DateUtil.format(time, "HH:mm:ss"));
                sb.append(" ");
                sb.append(UniverLanguage.getString("common.word.execute")); // 执行
            } else {
                Date startTime = executeTime.getStartTime();
                Date endTime = executeTime.getEndTime();
                sb.append(" ");
                sb.append(UniverLanguage.getString("common.word.by"));
                sb.append(" ");
                sb.append(DateUtil.format(startTime, "HH:mm:ss"));
                sb.append(" ");
                sb.append(UniverLanguage.getString("common.word.to")); // 到
                sb.append(" ");
                sb.append(DateUtil.format(endTime, "HH:mm:ss"));
                sb.append(" ");
                sb.append(UniverLanguage.getString("entity.ExecuteStrategy.description.separate")); // 间隔
                sb.append(" ");
                sb.append(timeInterval);
                sb.append(" ");
                // A unit equal to neither DATE_HOUR nor DATE_MINUTE appends no unit word, and the
                // "execute once" phrase follows the number directly.
                int intervalUnit = executeTime.getIntervalUnit();
                // 10：小时，11：分钟
                if (intervalUnit == OscarConstants.DATE_HOUR) {
                    sb.append(UniverLanguage.getString("common.time.hour")); // 小时
                } else if (intervalUnit == OscarConstants.DATE_MINUTE) {
                    sb.append(UniverLanguage.getString("common.time.minute")); // 分钟
                }
                sb.append(UniverLanguage.getString("entity.ExecuteStrategy.description.executeOnce")); // 内执行一次
            }
        }

        return sb.toString();
    }

    /**
     * 设置策略描述
     * 
     * @param descrption
     *            描述信息 String
     */
    public void setDescrption(String descrption) {
        this.descrption = descrption;
    }

    /**
     * 取得策略类型:值为{@link #TYPE_ONCE}或{@link #TYPE_CYCLE}
     * 
     * @return int
     */
    public abstract int getType();

}

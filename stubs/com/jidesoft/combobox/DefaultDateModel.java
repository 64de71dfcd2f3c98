/*
 * Stand-in for JIDE's com.jidesoft.combobox.DefaultDateModel (a commercial JIDE class that no
 * public registry serves), written from this project's callers only: holds the date format the
 * combo box shows when no format of its own is set, and the time pattern of its time spinner.
 */
package com.jidesoft.combobox;

import java.text.DateFormat;

public class DefaultDateModel implements DateModel {

    private DateFormat dateFormat = DateFormat.getDateInstance();
    private String timeFormat = "HH:mm:ss";

    public DefaultDateModel() {
    }

    public void setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getTimeFormat() {
        return timeFormat;
    }
}

/*
 * Stand-in for JIDE's com.jidesoft.combobox.DateModel (a commercial JIDE class that no public
 * registry serves), written from this project's callers only: the formats a DateComboBox shows
 * its date and its time with.
 */
package com.jidesoft.combobox;

import java.text.DateFormat;

public interface DateModel {

    DateFormat getDateFormat();

    String getTimeFormat();
}

/*
 * Holds one context-help object shared by all callers, fetched once from OscarContextSetting when
 * the class is initialized.
 */
package com.fenvevo.util;

import com.fenvevo.help.ContextHelp;
import com.fenvevo.help.OscarContextSetting;

/** 
 * <p>Title: MigrationConstants4Help</p> 
 * <p>Description: MigrationConstants4Help.java</p> 
 */
public class MigrationConstants4Help {
	public static final ContextHelp contextHelp = OscarContextSetting.getOscarContextHelp();
}

/*
 * Validates preference values typed by the user; on a bad value it shows an error dialog and
 * returns false. The two parameter checks parse a string and test it against an inclusive range.
 * checkMemory tests an initial and a maximum memory size against each other and against the
 * machine's physical memory.
 */
package com.fenvevo.util;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;

import javax.swing.JOptionPane;

/** 
 * <p>Title: MigConfigParameterUtil</p> 
 * <p>Description: MigConfigParameterUtil.java</p> 
 */
public class MigConfigParameterUtil {
	public static boolean checkParameterForInt(String value, int min, int max, String title) {
		int num = 0;
		boolean flag = false;
		if (null != value && !"".equals(value)) {
			try {
				// A parse failure leaves num at 0, so flag is needed: with min 0, the input "abc"
				// would otherwise pass the range test.
				num = Integer.valueOf(value);
			} catch (Exception e) {
				flag = true;
			}

			// Bounds are inclusive, so with min 1 and max 10 the value "10" passes and "11" fails.
			if (num < min || num > max || flag) {
				DefaultInfoDialog.showDialog(title, JOptionPane.OK_OPTION, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
				return false;
			}
		} else {
			DefaultInfoDialog.showDialog(title, JOptionPane.OK_OPTION, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
			return false;
		}
		return true;
	}

	public static boolean checkParameterForLong(String value, long min, long max, String title) {
		long num = 0;
		boolean flag = false;
		if (null != value && !"".equals(value)) {
			try {
				num = Long.valueOf(value);
			} catch (Exception e) {
				flag = true;
			}

			if (num < min || num > max || flag) {
				DefaultInfoDialog.showDialog(title, JOptionPane.OK_OPTION, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
				return false;
			}
		} else {
			DefaultInfoDialog.showDialog(title, JOptionPane.OK_OPTION, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
			return false;
		}
		return true;
	}

	public static boolean checkMemory(long initmem, long maxmem) {
		boolean flag = false;
		OperatingSystemMXBean osmb = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		// Byte counts are divided down to megabytes, so initmem and maxmem are compared as
		// megabyte figures; 8589934592 bytes becomes 8192.
		long physicalFreeMem = osmb.getFreePhysicalMemorySize() / 1024 / 1024;
		long physicalTotalMem = osmb.getTotalPhysicalMemorySize() / 1024 / 1024;

		// The checks run in this order and only the first failing one shows its dialog. initmem is
		// checked against free memory and maxmem against total memory.
		if (initmem <= 0) {
			DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.main.PreferencesMainPanel.memory.initError"),
					JOptionPane.OK_OPTION, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
		} else if (initmem > maxmem) {
			DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.main.PreferencesMainPanel.memory.maxError"),
					JOptionPane.OK_OPTION, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
		} else if (initmem > physicalFreeMem) {
			DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.main.PreferencesMainPanel.memory.freeError"),
					JOptionPane.OK_OPTION, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
		} else if (maxmem > physicalTotalMem) {
			DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.main.PreferencesMainPanel.memory.totalError"),
					JOptionPane.OK_OPTION, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
		} else {
			flag = true;
		}

		return flag;
	}
}

/*
 * Holds one static check that turns a rejected set of network values into a localized message
 * naming the parameter.
 */
package com.fenvevo.util.common;

import com.fenvevo.anywhere.UniverLanguage;

public class HAConfigerUtil
{	
	/**
	 * 验证网络参数是否一样IP
	 * @param name
	 * @param values
	 * @return
	 */
	public static String validateIpParameter(String name, String[] values)
	{
		String message = "";
		// An empty string means OscarUtil.validateSameString accepted the values.
		if(!OscarUtil.validateSameString(values)) {
			message = UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " " + name + " " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.IPSame");
			return message;
		}
		return message;
	}
}

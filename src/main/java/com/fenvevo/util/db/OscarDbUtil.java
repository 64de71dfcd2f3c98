/*
 * Normalizes a database name: a double-quoted name loses its quotes and keeps its case, anything
 * else is upper-cased, so abc gives ABC.
 */
package com.fenvevo.util.db;

import java.util.regex.Pattern;

/**
 * db相关工具
 */
public class OscarDbUtil {

	public static String formmatInputDbName(String dbName) {
		String newDbName = null;
		if (dbName == null) {
			return newDbName;
		}
		if (Pattern.matches("^\".*\"$", dbName)) {
			newDbName = dbName.substring(1, dbName.length() - 1);
		} else {
			newDbName = dbName.toUpperCase();
		}
		return newDbName;
	}
}

package com.fenvevo.util;

import java.sql.SQLException;

/**
 * All kinds of related to database necessary information or variable.
 *
 */

public class DatabaseUtil {
    /**
     * Convert the byte[] to string in oscar format
     *
     * @return the required String, or null for a null parameter.
     */
    public static String toOSCARString(byte[] var) throws SQLException {
        // Null maps to null rather than "0x", so callers can tell it apart from an empty array.
        if (var == null) {
            return null;
        }
        // The output is "0x" plus two lowercase hex digits per byte. For example, {0x1F, 0xA0}
        // gives "0x1fa0", and an empty array gives "0x".
        int len = var.length;
        StringBuffer buf = new StringBuffer(var.length * 2 + 2);

        buf.append('0');
        buf.append('x');
        for (int i = 0; i < len; i++) {
            byte low = (byte) (var[i] & 0xF);
            // The byte is sign-extended to int before the shift, and the 0xF mask keeps only the
            // high nibble.
            byte high = (byte) (var[i] >>> 4 & 0xF);
            if (high <= 9) {
                buf.append(high);
            } else {
                buf.append((char) ('a' + high - 10 /* base */));
            }
            if (low <= 9) {
                buf.append(low);
            } else {
                buf.append((char) ('a' + low - 10/* base */));
            }
        }
        return buf.toString();
    }

    /**
     * 判断字符串是否为Rowid 忽略大小写
     *
     * @param var 需要判断的变量
     * @return true or false
     */
    public static boolean equalsIgnoreCaseRowid(String var) {
        // A null argument returns false.
        return DatabaseUtil.ROWID_COLUMN_LABEL.equalsIgnoreCase(var);
    }

    /**
     * Separator in data file.
     */
    public static final String DATA_FILE_SEP = "#";

    public static final String ROWID_COLUMN_LABEL = "ROWID";
}

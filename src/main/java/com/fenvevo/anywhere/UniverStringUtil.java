package com.fenvevo.anywhere;

/**
 * SQL 标识符的文字处理。
 */
public class UniverStringUtil {

    /**
     * 加双引号的标识符：内部的双引号写两遍，如 a"b 得 "a""b"。null 得 null。
     */
    public static String toDoubleQuotationMarks(String name) {
        if (name == null) {
            return null;
        }
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * 写入 SQL 语句的对象名，即加双引号的标识符。
     */
    public static String toDBString(String name) {
        return toDoubleQuotationMarks(name);
    }
}

/*
 * Checks that a password mixes three character classes, scanning the array once and setting one
 * flag per class.
 */
package com.fenvevo.util.common;

/**
 * 密钥复杂度检查。
 */
public class PasswordInspectionUtil {

    /**
     * 同时含有字母、数字和其他（特殊）字符时为 true。
     */
    public static boolean complexity(char[] password) {
        if (password == null) {
            return false;
        }
        boolean letter = false, digit = false, other = false;
        for (char c : password) {
            // Only ASCII letters count as letters: a Chinese character or 'é' falls into the other
            // class. An empty array returns false.
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                letter = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                other = true;
            }
        }
        return letter && digit && other;
    }
}

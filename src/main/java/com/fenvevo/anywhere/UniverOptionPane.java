/*
 * Thin static helpers: error dialogs go to OscarOptionPane with a localized title from
 * UniverLanguage, and debug output is the exception's stack trace on standard error.
 */
package com.fenvevo.anywhere;

import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.Component;

/**
 * 错误提示框与调试信息输出；提示框由 OscarOptionPane 显示。
 */
public class UniverOptionPane {

    /**
     * 显示错误提示框（模态，一个确定按钮）。
     */
    public static void showErrDialog(Component parent, String message) {
        OscarOptionPane.showMessageDialog(parent, message, UniverLanguage.getString("ui.OscarOptionPane.title"),
                OscarOptionPane.ERROR_MESSAGE);
    }

    /**
     * 把异常及其调用栈输出到标准错误。
     */
    public static void printDebugMessage(Exception e) {
        e.printStackTrace();
    }
}

package com.fenvevo.anywhere;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * 错误提示框与调试信息输出。
 */
public class UniverOptionPane {

    /**
     * 显示错误提示框（模态，一个确定按钮）。
     */
    public static void showErrDialog(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, UniverLanguage.getString("ui.OscarOptionPane.title"),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * 把异常及其调用栈输出到标准错误。
     */
    public static void printDebugMessage(Exception e) {
        e.printStackTrace();
    }
}

/*
 * Checks the tree controller's database connection before data is loaded and reports a failure to
 * the user in an error dialog.
 */
package com.fenvevo.ui.main.contentPane;

import com.fenvevo.ui.common.controller.TreeController;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;

import java.awt.Component;
import java.sql.SQLException;

public class UIDataUtils {
    /**
     * 获取当前连接状态，并提示错误信息
     */
    public static boolean checkValid(TreeController treeController, Component component) {
        try {
            if (treeController.verifyConnectionValid()) return true;
            DefaultInfoDialog.showErrorDialog(component, "加载数据失败");
            return false;
        } catch (SQLException e) {
            // Appends the SQL error's message to the fixed failure text; either failure path
            // returns false.
            DefaultInfoDialog.showErrorDialog(component, "加载数据失败：\n" + e.getMessage());
            return false;
        }
    }
}

/*
 * Starts the migration tool's GUI: main queues work on the Swing event thread that builds a
 * MigMainFrame for a new MigApplication, initializes it, centers it and shows it. Static helpers
 * delegate HTML lookup by name to LoginConnection and return the application name constant.
 */
package com.fenvevo.ui;

import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.ui.main.MigMainFrame;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.gui.framework.OscarApplication;

import java.net.URL;

import javax.swing.SwingUtilities;

/**
 * 迁移工具图形界面的应用类，创建并显示主框架。
 */
public class MigApplication extends OscarApplication {

    /**
     * 根据html 文件的名字加载相应的Html。
     */
    public static URL loadHtml(String name) {
        return LoginConnection.getHtmlUrl(name);
    }

    /**
     * 获取应用的名字。
     */
    public static String getApplicationName() {
        return MigrationConstants.APPLICATION_NANE;
    }

    /**
     * 启动迁移工具图形界面。
     */
    public static void main(String[] args) {
        // The frame is built and shown on the event dispatch thread, where Swing components must
        // be created and changed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MigMainFrame frame = new MigMainFrame(new MigApplication());
                frame.init();
                // A null argument centers the frame on the screen.
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }
}

/*
 * Holds two shared helpers: one lazily created ContextHelp kept in a static field, and a factory
 * that builds the modal About dialog. The dialog is filled, packed and positioned but not shown,
 * so the caller must make it visible.
 */
package com.fenvevo.help;

import com.fenvevo.anywhere.UniverLanguage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 应用共用的上下文帮助与“关于”对话框。
 */
public class OscarContextSetting {

    private static ContextHelp contextHelp = null;

    /**
     * 应用共用的上下文帮助。
     */
    public static synchronized ContextHelp getOscarContextHelp() {
        // The method is synchronized, so two threads calling at once still get the same single
        // instance.
        if (contextHelp == null) {
            contextHelp = new ContextHelp();
        }
        return contextHelp;
    }

    /**
     * 建立“关于”对话框（模态，未显示）：图标、产品名、版本、版权年份和一个确定按钮。
     */
    public static JDialog getAboutDialog(Frame owner, ImageIcon icon, String name, String version, String year) {
        final JDialog dialog = new JDialog(owner, UniverLanguage.getString("ui.OemMainFrameMenuBar.aboutItem"), true);
        // Zero rows with one column lets the grid grow a row per label, with 5 pixels between
        // rows.
        JPanel text = new JPanel(new GridLayout(0, 1, 0, 5));
        text.add(new JLabel(name));
        text.add(new JLabel(version));
        text.add(new JLabel("Copyright \u00a9 " + year));
        JPanel center = new JPanel(new BorderLayout(15, 0));
        center.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
        // With a null icon the WEST slot stays empty and the text fills the panel.
        if (icon != null) {
            center.add(new JLabel(icon), BorderLayout.WEST);
        }
        center.add(text, BorderLayout.CENTER);
        JButton ok = new JButton(UniverLanguage.getString("ui.OscarDialog.okButton"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(ok);
        dialog.getContentPane().add(center, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter then presses OK, which disposes the dialog just as closing the window does.
        dialog.getRootPane().setDefaultButton(ok);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Packing first gives the dialog its size, so it can be centered on the owner; a null
        // owner centers it on the screen.
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        return dialog;
    }
}

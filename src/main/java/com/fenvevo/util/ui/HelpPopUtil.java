/*
 * Shows help text in a borderless, always-on-top TipWindow holding a read-only, line-wrapped text
 * area, and closes it when the mouse leaves the window. The constructor builds everything through
 * init, makes the window visible, then calls run, which for SHOW_BOTTOM slides it up before
 * returning.
 */
package com.fenvevo.util.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class HelpPopUtil {

    private String content = null;

    private TipWindow tw = null;

    private JPanel feaPan = null;

    private JTextArea feature = null;

    private JScrollPane jfeaPan = null;

    public HelpPopUtil(int width, int height, String content, int showTypeFinal, Component component, MouseEvent e) {
        int x = 0;
        int y = 0;
        // Turns the literal backslash-r backslash-n sequences written in the text into real line
        // breaks; a null content throws NullPointerException here.
        this.content = content.replace("\\r\\n", "\r\n");
        // Only SHOW_AUTO reads component and e. It hands TipWindow the mouse point on screen
        // (component origin plus event offset), and the window sits beside it. Otherwise x and y
        // stay 0 and TipWindow computes its own position.
        if (TipWindow.SHOW_AUTO == showTypeFinal) {
            x = component.getLocationOnScreen().x + e.getX();
            y = component.getLocationOnScreen().y + e.getY();
        }
        init(width, height, showTypeFinal, x, y);
        tw.setAlwaysOnTop(true);
        // setUndecorated must come before setVisible, since a dialog that is already displayable
        // rejects the change.
        tw.setUndecorated(true);
        tw.setResizable(false);
        tw.setVisible(true);
        tw.run(showTypeFinal);
    }

    public void init(int width, int height, int showTypeFinal, int x, int y) {
        tw = new TipWindow(width, height, showTypeFinal, x, y);

        feaPan = new JPanel(new GridLayout(1, 1, 3, 3));
        feature = new JTextArea(content);
        jfeaPan = new JScrollPane(feature);

        // Closing uses the same show type as opening, so a SHOW_BOTTOM window slides down before
        // it is disposed.
        tw.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseExited(MouseEvent e) {
                tw.close(showTypeFinal);
            }
        });

        tw.setBackground(Color.WHITE);// 显示窗口内部的背景
        tw.getRootPane().setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.LIGHT_GRAY));// 显示窗口的边界框

        feature.setEditable(false);
        feature.setBackground(Color.WHITE);
        feature.setLineWrap(true);
        jfeaPan.setBackground(Color.black);
        feaPan.add(jfeaPan);
        tw.add(feaPan, BorderLayout.CENTER);

    }

    /**
     * Lets the caller close the window early, with the same show type it was opened with.
     */
    public void helpWindowClose(int showTypeFinal) {
        tw.close(showTypeFinal);
    }

}

/*
 * Walks a Swing component tree depth-first and sets one font on every node. The font comes from
 * UniverSystemInfo's shared instance.
 */
package com.fenvevo.util.gui.framework;

import com.fenvevo.anywhere.UniverSystemInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JMenu;

/**
 * 图形界面应用类的基类。
 */
public abstract class OscarApplication {

    /**
     * 把组件及其全部子组件（含菜单项）的字体设为系统缺省字体。
     */
    public static void setComponentDefaultFontAll(Component component) {
        setComponentFontAll(component, UniverSystemInfo.getInstance().getFont());
    }

    private static void setComponentFontAll(Component component, Font font) {
        if (component == null) {
            return;
        }
        component.setFont(font);
        // A JMenu's items live in its popup, not among its container children, so they are walked
        // through getItem. getItem returns null for separators, and the null check at the top of
        // setComponentFontAll returns on those.
        if (component instanceof JMenu) {
            JMenu menu = (JMenu) component;
            for (int i = 0; i < menu.getItemCount(); i++) {
                setComponentFontAll(menu.getItem(i), font);
            }
        }
        if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++) {
                setComponentFontAll(children[i], font);
            }
        }
    }
}

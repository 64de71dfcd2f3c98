/*
 * Supplies the colors and the default font that the user interface uses for lists, toolbars,
 * toolbar buttons, menus and general backgrounds.
 */
package com.fenvevo.util.gui.framework;

import java.awt.Color;
import java.awt.Font;

public interface OscarUiStyle
    {

    public Color getListBackground();
    public Color getToolBarButtonBackground();
    public Color getToolBarBackground();
    public Color getMenuBackground();
    public Font getDefaultFont();
    public Color getDefaultBackground();

    }

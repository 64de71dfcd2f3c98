package com.fenvevo.util.gui.framework;

import java.awt.Color;
import java.awt.Font;

/**
 * Classic gray palette. The fields are static, so every instance hands out the same Font and Color
 * objects.
 */
public class OscarUiClassicStyle implements OscarUiStyle
    {

    /**
     * "Dialog" is a Java logical font name, mapped to a platform font, so it always resolves.
     */
    private static Font defaultFont = new Font("Dialog", Font.PLAIN, 12 );
    /**
     * RGB 160 gray sits between Color.GRAY (128) and LIGHT_GRAY (192); the menu's 220 is lighter
     * than both.
     */
    private static Color defaultBG = new Color( 160,160,160 );
    private static Color listBG = Color.GRAY;
    private static Color toolBarButtonBG = Color.GRAY;
    private static Color toolBarBG = Color.LIGHT_GRAY;
    private static Color menuBG = new Color( 220,220,220 );

    /**
     * Returns the default application background color
     * @return Default application background color
     */
    public Color getDefaultBackground()
        {
        return defaultBG;
        }


    /**
     * Returns the default application font
     * @return Default application font.
     */
    public Font getDefaultFont()
        {
        return defaultFont;
        }


    /**
     * Returns the list background color.
     * @return list background color
     */
    public Color getListBackground()
        {
        return listBG;
        }

    /**
     * Returns the menu background color.
     * @return Menu background color.
     */
    public Color getMenuBackground()
        {
        return menuBG;
        }


    /**
     * Returns the toolbar background color.
     * @return toolbar background color
     */
    public Color getToolBarBackground()
        {
        return toolBarBG;
        }

    /**
     * Returns the toolbar button background color.
     * @return button background color
     */
    public Color getToolBarButtonBackground()
        {
        return toolBarButtonBG;
        }

    }

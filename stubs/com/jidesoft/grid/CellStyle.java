/*
 * Stand-in for JIDE's com.jidesoft.grid.CellStyle (JIDE Grids is commercial and no public
 * registry serves it), written from this project's callers only: colours, font style and
 * horizontal alignment for a cell; null colours and -1 leave the renderer's own values.
 */
package com.jidesoft.grid;

import java.awt.Color;

public class CellStyle {

    private Color foreground;
    private Color background;
    private int fontStyle = -1;
    private int horizontalAlignment = -1;

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }
}

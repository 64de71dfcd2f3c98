/*
 * Stand-in for JIDE's com.jidesoft.wizard.WizardStyle (a commercial JIDE class that no public
 * registry serves), written from this project's callers only. It keeps the look that wizard
 * dialogs created afterwards take: 0 shows a title banner only, 1 the page graphic on the left
 * only, any other value (the project uses 2) both.
 */
package com.jidesoft.wizard;

public class WizardStyle {

    private static int style = 2;

    public static void setStyle(int newStyle) {
        style = newStyle;
    }

    static int getStyle() {
        return style;
    }
}

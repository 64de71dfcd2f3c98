/*
 * Stand-in for JIDE's com.jidesoft.wizard.AbstractWizardPage (a commercial JIDE class that no
 * public registry serves), written from this project's callers only. A page of a WizardDialog:
 * its content comes from createWizardContent() the first time the page is shown, and
 * setupWizardButtons() fires the button events (through jide-oss AbstractDialogPage) that the
 * dialog applies to its BACK/NEXT/FINISH/CANCEL buttons.
 */
package com.jidesoft.wizard;

import com.jidesoft.dialog.AbstractDialogPage;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.border.Border;

public abstract class AbstractWizardPage extends AbstractDialogPage {

    public AbstractWizardPage(String title, String description, Icon icon) {
        super(title, description, icon);
    }

    /** The page's own components; called once, when the page is first shown. */
    public abstract JComponent createWizardContent();

    /**
     * Called each time the page is shown, after the dialog has set the default button states
     * (BACK on all but the first page, NEXT on all but the last, FINISH on the last). Pages
     * override it to fire button events.
     */
    public void setupWizardButtons() {
    }

    /** A thin empty margin for the page's content panel. */
    public Border getContentThinBorder() {
        return BorderFactory.createEmptyBorder(6, 10, 6, 10);
    }

    /** A wider empty margin, for content that carries its own border. */
    public Border getContentThickBorder() {
        return BorderFactory.createEmptyBorder(10, 10, 10, 10);
    }

    @Override
    public void lazyInitialize() {
        setLayout(new BorderLayout());
        JComponent content = createWizardContent();
        if (content != null) {
            add(content, BorderLayout.CENTER);
        }
    }
}

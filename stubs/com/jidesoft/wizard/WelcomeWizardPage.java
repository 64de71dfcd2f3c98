/*
 * Stand-in for JIDE's com.jidesoft.wizard.WelcomeWizardPage (a commercial JIDE class that no
 * public registry serves), written from this project's callers only. A wizard page whose content
 * is a vertical stack: initContentPane() starts it with the page description, and subclasses
 * append their components with addComponent(). Being a first page, it enables NEXT and disables
 * BACK and FINISH, however many pages follow it yet.
 */
package com.jidesoft.wizard;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WelcomeWizardPage extends AbstractWizardPage {

    private JPanel contentPane;

    public WelcomeWizardPage(String title, String description) {
        super(title, description, null);
    }

    @Override
    public JComponent createWizardContent() {
        contentPane = new JPanel();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.setBorder(getContentThinBorder());
        initContentPane();
        return contentPane;
    }

    @Override
    public void setupWizardButtons() {
        fireButtonEvent(WizardDialog.DISABLE_BUTTON, "BACK");
        fireButtonEvent(WizardDialog.ENABLE_BUTTON, "NEXT");
        fireButtonEvent(WizardDialog.DISABLE_BUTTON, "FINISH");
    }

    /** Puts the description (if any) at the top; subclasses add their components after it. */
    protected void initContentPane() {
        String description = getDescription();
        if (description != null && description.length() > 0) {
            JLabel label = new JLabel(description);
            label.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
            addComponent(label);
        }
    }

    /** Appends a component below the ones already on the page. */
    public void addComponent(Component component) {
        if (component instanceof JComponent) {
            ((JComponent) component).setAlignmentX(Component.LEFT_ALIGNMENT);
        }
        contentPane.add(component);
    }
}

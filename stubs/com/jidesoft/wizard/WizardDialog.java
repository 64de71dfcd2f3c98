/*
 * Stand-in for JIDE's com.jidesoft.wizard.WizardDialog (a commercial JIDE class that no public
 * registry serves), written from this project's callers only. A dialog that steps through the
 * pages of a jide-oss PageList with BACK/NEXT/FINISH/CANCEL buttons (named so that
 * getButtonPanel().getButtonByName finds them). NEXT, FINISH and CANCEL run the actions the
 * caller sets, else they move on, close, or close if the page allows it. The shown page's button
 * events are applied to the buttons: id 3300 disables the named button, 3301 enables it, and the
 * jide-oss ButtonEvent ids go to the ButtonPanel.
 */
package com.jidesoft.wizard;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.ButtonEvent;
import com.jidesoft.dialog.ButtonListener;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PageList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Steps through the pages of a PageList. showPage puts the page in the centre panel and sets BACK,
 * NEXT and FINISH from the page's index; an AbstractWizardPage can then override these by firing
 * button events, which buttonListener applies only while their source is still the current page.
 * With no action set, NEXT calls setCurrentPage(""), which moves to the following page when no
 * page has that full title. Style 1 from WizardStyle leaves out the title banner, and style 0
 * leaves out the side graphic.
 */
public class WizardDialog extends JDialog {

    /** Button event ids the project's pages fire: disable and enable the named button. */
    static final int DISABLE_BUTTON = 3300;
    static final int ENABLE_BUTTON = 3301;

    private PageList pageList;
    private AbstractDialogPage currentPage;
    private Action nextAction;
    private Action finishAction;
    private Action cancelAction;

    private final ButtonPanel buttonPanel = new ButtonPanel();
    private final JPanel pagePanel = new JPanel(new BorderLayout());
    private final JLabel titleLabel = new JLabel();
    private final JLabel descriptionLabel = new JLabel();
    private final JLabel graphicLabel = new JLabel();

    private final ButtonListener buttonListener = new ButtonListener() {
        public void buttonEventFired(ButtonEvent e) {
            if (e.getSource() != currentPage) {
                return;
            }
            Component button = buttonPanel.getButtonByName(e.getButtonName());
            if (e.getID() == DISABLE_BUTTON) {
                if (button != null) {
                    button.setEnabled(false);
                }
            } else if (e.getID() == ENABLE_BUTTON) {
                if (button != null) {
                    button.setEnabled(true);
                }
            } else {
                buttonPanel.buttonEventFired(e);
            }
        }
    };

    public WizardDialog(Frame owner, String title) {
        super(owner, title);
        JButton back = createButton("BACK", "< Back", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                int index = indexOfCurrent();
                if (index > 0) {
                    showPage(pageList.getPage(index - 1));
                }
            }
        });
        JButton next = createButton("NEXT", "Next >", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (nextAction != null) {
                    nextAction.actionPerformed(e);
                } else {
                    setCurrentPage("");
                }
            }
        });
        JButton finish = createButton("FINISH", "Finish", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (finishAction != null) {
                    finishAction.actionPerformed(e);
                } else {
                    dispose();
                }
            }
        });
        final JButton cancel = createButton("CANCEL", "Cancel", null);
        cancel.addActionListener(e -> {
            if (cancelAction != null) {
                cancelAction.actionPerformed(e);
            } else if (closeCurrentPage(cancel)) {
                dispose();
            }
        });
        buttonPanel.addButton(back, ButtonPanel.AFFIRMATIVE_BUTTON);
        buttonPanel.addButton(next, ButtonPanel.AFFIRMATIVE_BUTTON);
        buttonPanel.addButton(finish, ButtonPanel.AFFIRMATIVE_BUTTON);
        buttonPanel.addButton(cancel, ButtonPanel.CANCEL_BUTTON);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));

        int style = WizardStyle.getStyle();
        JPanel root = new JPanel(new BorderLayout());
        if (style != 1) {
            JPanel banner = new JPanel();
            banner.setLayout(new BoxLayout(banner, BoxLayout.Y_AXIS));
            titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
            banner.add(titleLabel);
            banner.add(descriptionLabel);
            banner.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
            JPanel north = new JPanel(new BorderLayout());
            north.add(banner, BorderLayout.CENTER);
            north.add(new JSeparator(), BorderLayout.SOUTH);
            root.add(north, BorderLayout.NORTH);
        }
        if (style != 0) {
            graphicLabel.setVerticalAlignment(JLabel.TOP);
            root.add(graphicLabel, BorderLayout.WEST);
        }
        root.add(pagePanel, BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(new JSeparator(), BorderLayout.NORTH);
        south.add(buttonPanel, BorderLayout.CENTER);
        root.add(south, BorderLayout.SOUTH);
        setContentPane(root);
    }

    private static JButton createButton(String name, String text, Action action) {
        JButton button = action == null ? new JButton() : new JButton(action);
        button.setText(text);
        button.setName(name);
        return button;
    }

    public void setDefaultGraphic(Image image) {
        graphicLabel.setIcon(image == null ? null : new ImageIcon(image));
    }

    public void setPageList(PageList pageList) {
        this.pageList = pageList;
        if (pageList == null || pageList.getPageCount() == 0) {
            currentPage = null;
            pagePanel.removeAll();
            pagePanel.revalidate();
            pagePanel.repaint();
        } else if (currentPage == null || indexOfCurrent() < 0) {
            showPage(pageList.getPage(0));
        } else {
            showPage(currentPage);
        }
    }

    public PageList getPageList() {
        return pageList;
    }

    public void setNextAction(Action action) {
        this.nextAction = action;
    }

    public void setFinishAction(Action action) {
        this.finishAction = action;
    }

    public void setCancelAction(Action action) {
        this.cancelAction = action;
    }

    public AbstractDialogPage getCurrentPage() {
        return currentPage;
    }

    /**
     * Shows the page with this full title; a title no page has (the project passes "") shows the
     * page after the current one, if there is one.
     */
    public void setCurrentPage(String fullTitle) {
        if (pageList == null) {
            return;
        }
        AbstractDialogPage page = pageList.getPageByFullTitle(fullTitle);
        if (page == null) {
            int index = indexOfCurrent();
            if (index + 1 < pageList.getPageCount()) {
                page = pageList.getPage(index + 1);
            }
        }
        if (page != null) {
            showPage(page);
        }
    }

    /** True when the current page lets the dialog close (jide-oss AbstractPage.allowClosing). */
    public boolean closeCurrentPage(Component button) {
        return currentPage == null || currentPage.allowClosing();
    }

    public ButtonPanel getButtonPanel() {
        return buttonPanel;
    }

    private int indexOfCurrent() {
        return pageList == null || currentPage == null ? -1 : pageList.getIndexOf(currentPage);
    }

    private void showPage(AbstractDialogPage page) {
        if (page != currentPage || page.getParent() != pagePanel) {
            if (currentPage != null) {
                currentPage.removeButtonListener(buttonListener);
            }
            currentPage = page;
            page.initialize();
            pagePanel.removeAll();
            pagePanel.add(page, BorderLayout.CENTER);
            pagePanel.revalidate();
            pagePanel.repaint();
        }
        pageList.setCurrentPage(page);
        titleLabel.setText(page.getTitle());
        descriptionLabel.setText(page.getDescription());
        int index = indexOfCurrent();
        int count = pageList.getPageCount();
        buttonPanel.getButtonByName("BACK").setEnabled(index > 0);
        buttonPanel.getButtonByName("NEXT").setEnabled(index < count - 1);
        buttonPanel.getButtonByName("FINISH").setEnabled(index == count - 1);
        buttonPanel.getButtonByName("CANCEL").setEnabled(true);
        page.removeButtonListener(buttonListener);
        page.addButtonListener(buttonListener);
        if (page instanceof AbstractWizardPage) {
            ((AbstractWizardPage) page).setupWizardButtons();
        }
    }
}

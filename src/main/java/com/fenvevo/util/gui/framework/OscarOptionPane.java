/*
 * Static helpers that open Swing option, confirm, message and error dialogs. The message and
 * confirm overloads fill in defaults one step at a time: a localized title, INFORMATION_MESSAGE,
 * YES_NO_CANCEL_OPTION and no icon. All of them end in showOptionDialog, which anchors the
 * JOptionPane on the parent's enclosing window when there is one. Error dialogs go instead through
 * OscarErrorDialog, whose owner is the nearest Frame or Dialog found by walking up the parent
 * chain.
 */
package com.fenvevo.util.gui.framework;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.util.gui.components.OscarErrorDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class OscarOptionPane
    {

    /**
     * These constants equal their JOptionPane counterparts, so a result from showConfirmDialog can
     * be compared with YES_OPTION or CLOSED_OPTION either here or on JOptionPane.
     */
    public static final int DEFAULT_OPTION = JOptionPane.DEFAULT_OPTION;
    public static final int YES_NO_OPTION = JOptionPane.YES_NO_OPTION;
    public static final int YES_NO_CANCEL_OPTION = JOptionPane.YES_NO_CANCEL_OPTION;
    public static final int OK_CANCEL_OPTION = JOptionPane.OK_CANCEL_OPTION;

    public static final int YES_OPTION = JOptionPane.YES_OPTION;
    public static final int NO_OPTION = JOptionPane.NO_OPTION;
    public static final int CANCEL_OPTION = JOptionPane.CANCEL_OPTION;
    public static final int OK_OPTION = JOptionPane.OK_OPTION;
    public static final int CLOSED_OPTION = JOptionPane.CLOSED_OPTION;

    public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;
    public static final int INFORMATION_MESSAGE = JOptionPane.INFORMATION_MESSAGE;
    public static final int WARNING_MESSAGE = JOptionPane.WARNING_MESSAGE;
    public static final int QUESTION_MESSAGE = JOptionPane.QUESTION_MESSAGE;
    public static final int PLAIN_MESSAGE  = JOptionPane.PLAIN_MESSAGE ;

    /**
     * Looked up once, when the class is initialized, and not read again; every overload without a
     * title argument uses this value.
     */
    private static String defaultTitle = UniverLanguage.getString("ui.OscarOptionPane.title");

    private transient Icon      icon;
    private transient Object    message;
    private transient Object[]  options;
    private         int         messsageType;
    private         int         optionType;


    public OscarOptionPane()
        {
        }


    private OscarOptionPane(final Object messageComponent, final Icon messageIcon, final Object[]
        buttons, final int msgType, final int OptionType )
        {
        message = messageComponent;
        options = buttons;
        icon = messageIcon;
        messsageType = msgType;
        optionType = OptionType;
        }

    public static void showMessageDialog(final Component parent, final Object message)
        {
        showMessageDialog(parent, message, defaultTitle, INFORMATION_MESSAGE);
        }


    public static void showMessageDialog(final Component parent, final Object message,
                                         final String title, final int messageType)
        {
        showMessageDialog(parent, message, title, null, messageType );
        }

    public static void showMessageDialog(final Component parent, final Object message, final
    String title, final Icon icon, final int messageType)
        {
        // A null options array makes JOptionPane show the standard buttons for DEFAULT_OPTION, and
        // the returned choice is discarded.
        showOptionDialog( parent, message, title, icon, null, messageType, DEFAULT_OPTION );
        }

    public static int showConfirmDialog( final Component parent, final Object message)
        {
        // Defaults to Yes/No/Cancel buttons; the result is the code of the pressed button, for
        // example NO_OPTION, or CLOSED_OPTION when the dialog is closed without a choice.
        return showConfirmDialog( parent, message, defaultTitle, YES_NO_CANCEL_OPTION );
        }

    public static int showConfirmDialog( final Component parent,
                                         final Object message, final String title, final int optionType)
        {
        return showConfirmDialog( parent, message, title, optionType, INFORMATION_MESSAGE );
        }

    public static int showConfirmDialog( final Component parent,
                                         final Object message, final String title, final int optionType, final int messageType)
        {
        return showConfirmDialog( parent, message, title, optionType, messageType, null );
        }

    public static int showConfirmDialog( final Component parent,
                                         final Object message, final String title, final int optionType, final int messageType, final Icon icon )
        {
        // Passing null options lets optionType alone decide the buttons, so the returned value is
        // one of the YES, NO, CANCEL or OK constants, or CLOSED_OPTION.
        return showOptionDialog( parent, message, title, icon, null, messageType, optionType );
        }

    public static int showOptionDialog( final Component parent,
                                        final Object message, final String title, final Icon icon,
                                        final Object[] options, final int messageType, final int optionType )
        {
        // windowForComponent returns the nearest Window ancestor of any kind, or null when parent
        // is null or not inside a window.
        Window parentWindow = SwingUtilities.windowForComponent(parent);

        if (parentWindow != null)
            {
            // With custom options the result is an index into options; closing the dialog gives
            // CLOSED_OPTION.
            return JOptionPane.showOptionDialog( parentWindow, message, title, optionType,
                                                 messageType, icon, options, null );
            }
        else
            {
            // When no window is found, the raw component is passed on, and if it is null
            // JOptionPane falls back to its shared default frame.
            return JOptionPane.showOptionDialog( parent, message, title, optionType, messageType,
                                                 icon, options, null );
            }

        }

    /**
     * By default no title is passed and the dialog is modal.
     */
    public static void showErrorDialog(final Component parent, final Throwable throwable) {
        showErrorDialog(parent, throwable, null, true);
    }

    public static void showErrorDialog(final Component parent, final Throwable throwable,
                                       final boolean modal) {
        showErrorDialog(parent, throwable, null, modal);
    }

    public static void showErrorDialog(final Component parent, final Throwable throwable,
                                       final String title) {
        showErrorDialog(parent, throwable, title, true);
    }

    public static void showErrorDialog(final Component parent, final Throwable throwable,
                                       final String title, final boolean modal) {
        // Only a Frame, a Dialog or null can come back, so the Dialog cast below cannot fail; a
        // null result takes the Dialog branch with a null owner.
        Window parentWindow = getWindowForComponent(parent);
        OscarErrorDialog ed;
        if (parentWindow instanceof Frame) {
            ed = new OscarErrorDialog((Frame) parentWindow, throwable, title, modal);
        } else {
            ed = new OscarErrorDialog((Dialog) parentWindow, throwable, title, modal);
        }
        ed.pack();
        // A null reference centers the dialog on the screen rather than over the owner window.
        ed.setLocationRelativeTo(null);
        // For a modal dialog this call blocks until the user closes it, so dispose runs only after
        // that and frees the dialog's native resources.
        ed.setVisible( true );
        ed.dispose();
    }

    /**
     * Returns the specified component's toplevel <code>Frame</code> or
     * <code>Dialog</code>.
     *
     * @param parentComponent the <code>Component</code> to check for a
     *                        <code>Frame</code> or <code>Dialog</code>
     * @return the <code>Frame</code> or <code>Dialog</code> that
     *         contains the component, or <code>null</code> if the
     *         component is <code>null</code> or does not have a
     *         <code>Frame</code> or <code>Dialog</code> parent
     */
    static Window getWindowForComponent(final Component parentComponent)
        throws HeadlessException
        {
        if (parentComponent == null) {
            return null;
        }
        if (parentComponent instanceof Frame || parentComponent instanceof Dialog) {
            return (Window)parentComponent;
        }
        // Each call climbs one container level, and a Window that is neither a Frame nor a Dialog
        // is passed over in the same way; for example, a button in a panel in a JFrame returns the
        // JFrame after two steps.
        return getWindowForComponent(parentComponent.getParent());
        }


    }

/*
 * These helpers drive Swing from the test thread. edt and onEdt run code on the event thread, wait
 * for it and rethrow any failure as an AssertionError. click and later only queue work, so a click
 * that opens a modal dialog cannot block the test thread. The waiting helpers poll every 50 ms for
 * up to TIMEOUT, and before each poll waitUntil calls failOnErrorDialog, which disposes any
 * showing OscarErrorDialog and fails with its text; a test that expects an error therefore has to
 * use waitForError. find searches component trees, including the popup of a JMenu, and get reads
 * fields by reflection.
 */
package com.fenvevo.ui.oem;

import com.fenvevo.util.gui.components.OscarErrorDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the console's Swing windows from a test thread the way a user does: clicks go to the
 * event thread with invokeLater (a click that opens a modal dialog does not return until the
 * dialog closes), and the test waits for the window or the state the click leads to. Any error
 * dialog that shows up while waiting fails the test with its text.
 */
final class Gui {

    /**
     * Thirty seconds, shared by waitUntil, waitForError and ConsoleStart's sleep after Exit.
     */
    static final long TIMEOUT = 30000;

    /**
     * Unlike Runnable, this lets edt take lambdas and method references that throw checked
     * exceptions.
     */
    interface Action {
        void run() throws Exception;
    }

    private Gui() {
    }

    /** Runs on the event thread and waits for it. */
    static void edt(Action a) {
        onEdt(() -> {
            a.run();
            return null;
        });
    }

    static <T> T onEdt(Callable<T> c) {
        // invokeAndWait throws an Error when it is called from the event thread itself, so the
        // callable runs directly there.
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return c.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        // The lambda can only capture effectively final variables, so the result and any failure
        // come back through one-element arrays.
        Object[] out = new Object[1];
        Throwable[] err = new Throwable[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    out[0] = c.call();
                } catch (Throwable t) {
                    // Throwable is caught so that an assertion failing inside the callable reaches
                    // the test thread instead of the event thread's exception handler.
                    err[0] = t;
                }
            });
        } catch (Exception e) {
            // This covers an interrupted wait, or an exception from invokeAndWait itself.
            throw new AssertionError(e);
        }
        if (err[0] != null) {
            throw new AssertionError(err[0]);
        }
        @SuppressWarnings("unchecked")
        T t = (T) out[0];
        return t;
    }

    /** A click: queued on the event thread, not waited for. */
    static void click(AbstractButton b) {
        // doClick fires the button's listeners on the event thread. The call returns at once, even
        // when the click opens a modal dialog.
        SwingUtilities.invokeLater(b::doClick);
    }

    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    static void waitUntil(String what, BooleanSupplier cond) {
        // The deadline is fixed once; the condition is polled until it holds or the deadline
        // passes.
        long end = System.currentTimeMillis() + TIMEOUT;
        while (true) {
            // An error dialog appearing during any wait fails the test right away instead of
            // letting it time out.
            failOnErrorDialog();
            // The condition runs on the event thread, so it can read Swing state directly.
            if (onEdt(() -> cond.getAsBoolean())) {
                return;
            }
            // The deadline is checked after the condition, so a condition that becomes true right
            // at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; windows: " + describeWindows());
            }
            pause(50);
        }
    }

    /** Waits for a visible window of the given type (the newest one when there are several). */
    static <W extends Window> W waitFor(Class<W> type) {
        // Every showing match overwrites found[0], so the last match in Window.getWindows order is
        // the one returned.
        Object[] found = new Object[1];
        waitUntil("a " + type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found[0] = w;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Waits for a message or question box (JOptionPane) and returns its dialog. */
    static Dialog waitForOptionPane() {
        Object[] found = new Object[1];
        waitUntil("a message box", () -> {
            for (Window w : Window.getWindows()) {
                // Any showing Dialog that contains a JOptionPane counts as a message box.
                if (w instanceof Dialog && w.isShowing() && find((Container) w, JOptionPane.class, p -> true) != null) {
                    found[0] = w;
                }
            }
            return found[0] != null;
        });
        return (Dialog) found[0];
    }

    /** Answers the newest message or question box with the button of the given option. */
    static String answer(int option) {
        Dialog d = waitForOptionPane();
        return onEdt(() -> {
            JOptionPane p = find(d, JOptionPane.class, x -> true);
            // The message is read before setValue, because setting the value closes the box.
            String msg = String.valueOf(p.getMessage());
            // Setting the pane's value closes the box shown by JOptionPane, and the show call then
            // returns this option, for example YES_OPTION.
            p.setValue(Integer.valueOf(option));
            return msg;
        });
    }

    /** Waits for an error dialog, closes it and returns its text. */
    static String waitForError() {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (true) {
            // The dialog is disposed here without throwing, which makes the error an expected
            // result rather than a failure.
            String text = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof OscarErrorDialog && w.isShowing()) {
                        String s = texts(w);
                        w.dispose();
                        return s;
                    }
                }
                return null;
            });
            if (text != null) {
                return text;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no error dialog; windows: " + describeWindows());
            }
            pause(50);
        }
    }

    static void waitClosed(Window w) {
        // Because this goes through waitUntil, an error dialog that appears while waiting still
        // fails the test.
        waitUntil(w.getClass().getSimpleName() + " to close", () -> !w.isShowing());
    }

    static void failOnErrorDialog() {
        String text = onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof OscarErrorDialog && w.isShowing()) {
                    String s = texts(w);
                    // get throws an AssertionError when the dialog has no field called
                    // "throwable". The stack trace is printed so the cause of the error shows in
                    // the test output.
                    Throwable t = (Throwable) get(w, "throwable");
                    w.dispose();
                    if (t != null) {
                        t.printStackTrace();
                    }
                    return s;
                }
            }
            return null;
        });
        if (text != null) {
            throw new AssertionError("error dialog: " + text);
        }
    }

    /**
     * A depth-first search that checks each child before its own children and returns the first
     * match.
     */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && p.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T t = find((Container) c, type, p);
                if (t != null) {
                    return t;
                }
            }
        }
        // A JMenu's items are held in its popup menu rather than among its components, so the
        // search continues there.
        if (root instanceof javax.swing.JMenu) {
            return find(((javax.swing.JMenu) root).getPopupMenu(), type, p);
        }
        return null;
    }

    static JButton button(Container root, String text) {
        // Matches on the exact button text.
        JButton b = onEdt(() -> find(root, JButton.class, x -> text.equals(x.getText())));
        if (b == null) {
            throw new AssertionError("no button " + text + " in " + texts(root));
        }
        return b;
    }

    static JMenuItem menuItem(Container root, String text) {
        JMenuItem m = onEdt(() -> find(root, JMenuItem.class,
                x -> !(x instanceof javax.swing.JMenu) && x.getText() != null && x.getText().startsWith(text)));
        if (m == null) {
            throw new AssertionError("no menu item " + text);
        }
        return m;
    }

    /** Clicks an item of a node's popup menu, as after a right click on the node. */
    static void popup(JPopupMenu menu, String text) {
        JMenuItem m = menuItem(menu, text);
        // A disabled item would ignore doClick, leaving the test to wait until timeout, so this
        // fails at once instead.
        if (!onEdt(() -> m.isEnabled())) {
            throw new AssertionError("menu item disabled: " + text);
        }
        click(m);
    }

    static Object get(Object o, String name) {
        // getDeclaredField only sees a class's own fields, so the superclasses are searched in
        // turn, and the first class that declares the name wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + o.getClass());
    }

    static void setText(Object o, String field, String text) {
        // The text is set on the event thread.
        edt(() -> ((JTextComponent) get(o, field)).setText(text));
    }

    /** Closes every window but the main frame, so no modal dialog is left waiting. */
    static void closeDialogs() {
        edt(() -> {
            for (Window w : Window.getWindows()) {
                // Only Dialogs are disposed, which covers message boxes and error dialogs; Frames
                // such as the help window stay open.
                if (w instanceof Dialog && w.isShowing()) {
                    w.dispose();
                }
            }
        });
    }

    static String texts(Container root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out.toString();
    }

    private static void collect(Component c, List<String> out) {
        // A label with null text adds nothing, while a text component adds its text even when
        // empty.
        if (c instanceof JLabel && ((JLabel) c).getText() != null) {
            out.add(((JLabel) c).getText());
        } else if (c instanceof JTextComponent) {
            out.add(((JTextComponent) c).getText());
        } else if (c instanceof JOptionPane) {
            out.add(String.valueOf(((JOptionPane) c).getMessage()));
        }
        // Children are visited for every component, so the labels inside an option pane are listed
        // after its message.
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                collect(k, out);
            }
        }
    }

    /**
     * Used in timeout messages: each showing window's class name followed by its texts.
     */
    static String describeWindows() {
        StringBuilder sb = new StringBuilder();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                sb.append(w.getClass().getSimpleName()).append(texts(w)).append(' ');
            }
        }
        return sb.toString();
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so that callers can still see it; the polling loop
            // itself keeps going.
            Thread.currentThread().interrupt();
        }
    }
}

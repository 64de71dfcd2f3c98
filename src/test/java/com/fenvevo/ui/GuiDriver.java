package com.fenvevo.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the migration tool's Swing windows in tests: runs code on the event thread, finds
 * components, and answers modal dialogs from a second thread so that no test waits on a click.
 */
public final class GuiDriver {

    private GuiDriver() {
    }

    private static Path home;

    /**
     * An installation folder like dist: bin/ (the working folder) beside ocommon/. One per test
     * JVM, since the tool keeps the path of its project list once it has read it.
     */
    public static synchronized Path install() throws Exception {
        if (home != null) {
            return home;
        }
        home = Files.createTempDirectory("miggui");
        final Path created = home;
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try (java.util.stream.Stream<Path> all = Files.walk(created)) {
                all.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (Exception e) {
                // left for the system's temp cleaning
            }
        }));
        Path bin = Files.createDirectories(home.resolve("bin"));
        Files.write(bin.resolve("migration_java.lax"),
                ("lax.nl.java.option.java.heap.size.initial=268435456\n"
                        + "lax.nl.java.option.java.heap.size.max=1073741824\n").getBytes(StandardCharsets.ISO_8859_1));
        System.setProperty("user.dir", bin.toString());
        return home;
    }

    private static com.fenvevo.ui.main.MigMainFrame window;

    /**
     * The tool's window, opened once per test JVM as MigApplication.main opens it (the wizard
     * page inside it is a single instance).
     */
    public static synchronized com.fenvevo.ui.main.MigMainFrame window() throws Exception {
        install();
        if (window == null) {
            window = onEdt(() -> {
                com.fenvevo.ui.main.MigMainFrame f = new com.fenvevo.ui.main.MigMainFrame(new MigApplication());
                f.init();
                f.setVisible(true);
                return f;
            });
        }
        return window;
    }

    public static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    failure.set(e);
                }
            });
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    public static void onEdt(Runnable run) throws Exception {
        onEdt(() -> {
            run.run();
            return null;
        });
    }

    /** Runs a click that may open a modal dialog, without waiting for it to close. */
    public static void later(Runnable run) {
        SwingUtilities.invokeLater(run);
    }

    public static <T extends Component> List<T> find(Container root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<T>();
        collect(root, type, test, found);
        return found;
    }

    private static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> test, List<T> found) {
        if (type.isInstance(c) && test.test(type.cast(c))) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, type, test, found);
            }
        }
    }

    public static <T extends Component> T first(Container root, Class<T> type, Predicate<T> test) {
        List<T> all = find(root, type, test);
        if (all.isEmpty()) {
            throw new AssertionError("no " + type.getSimpleName() + " found in " + root);
        }
        return all.get(0);
    }

    public static AbstractButton button(Container root, String text) {
        return first(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** Types into a field as a user does: the text, then a key release the page listens to. */
    public static void type(javax.swing.text.JTextComponent field, String text) {
        field.setText(text);
        field.dispatchEvent(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_RELEASED,
                System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_UNDEFINED, 'x'));
    }

    /** The item of a menu in the bar, by its text. */
    public static javax.swing.JMenuItem menuItem(javax.swing.JMenuBar bar, String text) {
        for (int i = 0; i < bar.getMenuCount(); i++) {
            javax.swing.JMenu menu = bar.getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText())) {
                    return menu.getItem(j);
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Waits (up to 30 s) for a showing window of the type that passes the test. */
    public static <T extends Window> T waitWindow(Class<T> type, Predicate<T> test) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            T w = onEdt(() -> {
                for (Window win : Window.getWindows()) {
                    if (type.isInstance(win) && win.isShowing() && test.test(type.cast(win))) {
                        return type.cast(win);
                    }
                }
                return null;
            });
            if (w != null) {
                return w;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " appeared");
    }

    /** Waits for a message box, returns its message and closes it. */
    public static String answerMessage() throws Exception {
        JDialog d = waitWindow(JDialog.class, w -> !find(w, JOptionPane.class, p -> true).isEmpty());
        return onEdt(() -> {
            JOptionPane pane = first(d, JOptionPane.class, p -> true);
            String message = String.valueOf(pane.getMessage());
            d.dispose();
            return message;
        });
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(onEdt(condition))) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("condition not met in time");
    }
}

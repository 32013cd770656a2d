package com.misalio.retromap;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the running program as a user does: menus, choosers, buttons. Surefire runs each test
 * class in a JVM of its own, in target/test-work, so each class starts the program once.
 */
public final class GuiDriver {

    /** What was thrown on the event thread and not caught, since the program started. */
    public static final List<Throwable> UNCAUGHT = new ArrayList<Throwable>();

    private GuiDriver() {
    }

    /** A file of the project (stubs, samples of the tests). */
    public static File project(String path) {
        return new File(System.getProperty("basedir", "."), path).getAbsoluteFile();
    }

    /** Writes rmcfg with the given lines into the working directory and starts RetroMap. */
    public static RetroMapGui startRetroMap(String... rmcfg) throws Exception {
        File cfg = new File(System.getProperty("user.dir"), "rmcfg");
        cfg.delete();
        if (rmcfg.length > 0) {
            Files.write(cfg.toPath(), List.of(rmcfg));
        }
        // the trace in the log shows where a test's UNCAUGHT entry came from
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            e.printStackTrace();
            UNCAUGHT.add(e);
        });
        RetroMapGui.main(new String[0]);
        RetroMapGui gui = window(RetroMapGui.class);
        idle();
        return gui;
    }

    /** Polls until the call gives a value other than null or false, for at most 60 s. */
    public static <T> T waitFor(Callable<T> call) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            T[] box = (T[]) new Object[1];
            SwingUtilities.invokeAndWait(() -> {
                try {
                    box[0] = call.call();
                } catch (Exception e) {
                    box[0] = null;
                }
            });
            if (box[0] != null && !Boolean.FALSE.equals(box[0])) {
                return box[0];
            }
            Thread.sleep(50);
        }
        fail("timed out waiting");
        return null;
    }

    /** Lets the event thread finish what is queued. */
    public static void idle() throws Exception {
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> { });
            Thread.sleep(100);
        }
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Clicks on the event thread without waiting, for buttons that open modal dialogs. */
    public static void clickLater(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    public static void click(AbstractButton b) throws Exception {
        onEdt(b::doClick);
        idle();
    }

    /** A click at (x, y) of the component through its own mouse listeners; right is button 3, a popup trigger. */
    public static void mouse(Component c, int x, int y, boolean right) throws Exception {
        onEdt(mouseClick(c, x, y, right));
        idle();
    }

    /** The same click, without waiting, for clicks that open modal dialogs. */
    public static void mouseLater(Component c, int x, int y) {
        SwingUtilities.invokeLater(mouseClick(c, x, y, false));
    }

    static Runnable mouseClick(Component c, int x, int y, boolean right) {
        int mods = right ? java.awt.event.InputEvent.BUTTON3_DOWN_MASK : java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
        int button = right ? java.awt.event.MouseEvent.BUTTON3 : java.awt.event.MouseEvent.BUTTON1;
        return () -> {
            long now = System.currentTimeMillis();
            c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_PRESSED, now, mods, x, y, 1, right, button));
            c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_RELEASED, now, mods, x, y, 1, false, button));
            c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_CLICKED, now, mods, x, y, 1, false, button));
        };
    }

    /** The menu item at the path of texts, e.g. "File", "Import". */
    public static JMenuItem menu(JMenuBar bar, String... path) {
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu m = bar.getMenu(i);
            if (m != null && m.getText().equals(path[0])) {
                JMenuItem item = m;
                for (int p = 1; p < path.length; p++) {
                    JMenu cur = (JMenu) item;
                    item = null;
                    for (int j = 0; j < cur.getItemCount(); j++) {
                        JMenuItem it = cur.getItem(j);
                        if (it != null && it.getText().startsWith(path[p])) {
                            item = it;
                        }
                    }
                }
                if (item != null) {
                    return item;
                }
            }
        }
        fail("no menu item " + String.join(" > ", path));
        return null;
    }

    /** Every component of the type below root, depth first, that passes the test. */
    public static <T> List<T> findAll(Component root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root) && test.test(type.cast(root))) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                found.addAll(findAll(c, type, test));
            }
        }
        return found;
    }

    public static <T> T find(Component root, Class<T> type, Predicate<T> test) {
        List<T> all = findAll(root, type, test);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The list of the map (or of the component) whose rows are of the type. */
    public static JList list(Component in, Class<?> rowType) {
        return find(in, JList.class, l -> l.getModel().getSize() > 0 && rowType.isInstance(l.getModel().getElementAt(0)));
    }

    /** Clicks the child of the type in the row of the list, as a user does. */
    public static void clickInRow(JList l, int row, Class<? extends Component> child) throws Exception {
        Point at = rowPoint(l, row, child);
        mouse(l, at.x, at.y, false);
    }

    public static Point rowPoint(JList l, int row, Class<? extends Component> child) throws Exception {
        Point[] at = new Point[1];
        onEdt(() -> {
            // the row is laid out in its cell, as the list's renderer lays it out
            Rectangle r = l.getCellBounds(row, row);
            Component cell = (Component) l.getModel().getElementAt(row);
            cell.setBounds(r);
            cell.validate();
            Component c = find(cell, child, x -> true);
            at[0] = new Point(r.x + c.getX() + c.getWidth() / 2, r.y + c.getY() + c.getHeight() / 2);
        });
        return at[0];
    }

    /** The showing window of the type. */
    public static <T extends Window> T window(Class<T> type) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            return null;
        });
    }

    /** A button with the text in any showing window. */
    public static AbstractButton button(String text) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    AbstractButton b = find(w, AbstractButton.class, x -> text.equals(x.getText()) && x.isShowing());
                    if (b != null) {
                        return b;
                    }
                }
            }
            return null;
        });
    }

    /** The chooser of the showing file dialog. */
    public static JFileChooser chooser() throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JFileChooser fc = find(w, JFileChooser.class, x -> true);
                    if (fc != null) {
                        return fc;
                    }
                }
            }
            return null;
        });
    }

    /** Picks the file in the showing file dialog and approves it. */
    public static void choose(File f) throws Exception {
        JFileChooser fc = chooser();
        onEdt(() -> {
            fc.setSelectedFile(f);
            fc.approveSelection();
        });
        idle();
    }

    /** The message of the showing option pane, which is then closed with its first button. */
    public static String answerMessage() throws Exception {
        JOptionPane pane = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane p = find(w, JOptionPane.class, x -> true);
                    if (p != null) {
                        return p;
                    }
                }
            }
            return null;
        });
        String msg = String.valueOf(pane.getMessage());
        click(find(pane, AbstractButton.class, x -> true));
        return msg;
    }

    /** The texts of the labels of the main window's status bar. */
    public static String status(RetroMapGui gui) throws Exception {
        StringBuilder sb = new StringBuilder();
        onEdt(() -> {
            for (JLabel l : findAll(gui.getStatusBar(), JLabel.class, x -> true)) {
                sb.append(l.getText()).append(" | ");
            }
        });
        return sb.toString();
    }

    /** File > Import of the file, through the chooser and, for BLAST files, the options dialog. */
    public static void importFile(RetroMapGui gui, File f, boolean blast) throws Exception {
        clickLater(menu(gui.getJMenuBar(), "File", "Import"));
        choose(f);
        if (blast) {
            click(button("OK"));
        }
    }

    /** Waits until the status bar shows the text. */
    public static void waitForStatus(RetroMapGui gui, String text) throws Exception {
        waitFor(() -> {
            StringBuilder sb = new StringBuilder();
            for (JLabel l : findAll(gui.getStatusBar(), JLabel.class, x -> true)) {
                sb.append(l.getText()).append(" | ");
            }
            return sb.toString().contains(text);
        });
        idle();
    }

    /** A copy of a test resource in a fresh temporary folder. */
    public static File resource(String name) throws IOException {
        File dir = Files.createTempDirectory("rm").toFile();
        File f = new File(dir, new File(name).getName());
        Files.copy(GuiDriver.class.getResourceAsStream("/" + name), f.toPath());
        return f;
    }
}

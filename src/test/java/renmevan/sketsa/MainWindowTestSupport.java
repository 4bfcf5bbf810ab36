package renmevan.sketsa;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.w3c.dom.svg.SVGDocument;

/**
 * The program as MainWindow joins it, for tests. WindowManager is made once per JVM, so the first
 * caller makes the MainWindow and every test shares it, in any order. Modal dialogs are answered
 * from a timer, as a user would answer them.
 */
public class MainWindowTestSupport {

    /** Answers a showing dialog; returns false to leave it to older dialogs */
    public interface User {
        boolean answer(JDialog dialog);
    }

    /** Returns the one WindowManager, its MainWindow shown so canvas windows get activated */
    public static synchronized WindowManager windowManager() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (WindowManager.getInstance() == null) {
                    new MainWindow();
                }
                WindowManager.getInstance().getApplicationFrame().setVisible(true);
            }
        });
        return WindowManager.getInstance();
    }

    /** Returns the main window's menu named text */
    private static JMenu menu(String text) {
        JMenuBar bar = WindowManager.getInstance().getApplicationFrame().getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (bar.getMenu(i).getText().equals(text)) {
                return bar.getMenu(i);
            }
        }
        return null;
    }

    /** Returns the item named item of the main window's menu named menu */
    public static JMenuItem menuItem(String menu, String item) {
        JMenu m = menu(menu);
        for (int i = 0; i < m.getItemCount(); i++) {
            if (m.getItem(i) != null && m.getItem(i).getText().equals(item)) {
                return m.getItem(i);
            }
        }
        return null;
    }

    /** Returns the Window menu item of doc, or null */
    public static JMenuItem windowMenuItem(SVGDocument doc) {
        JMenu m = menu("Window");
        for (int i = 0; i < m.getItemCount(); i++) {
            JMenuItem mi = m.getItem(i);
            if (mi != null && mi.getAction() != null && mi.getAction().getValue("SVGDOCUMENT") == doc) {
                return mi;
            }
        }
        return null;
    }

    /** Returns the first component of the given type under c, or null */
    public static Component find(Container c, Class type) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                return children[i];
            }
            if (children[i] instanceof Container) {
                Component found = find((Container) children[i], type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Returns the button under c whose text is text, blanks trimmed, or null */
    private static AbstractButton button(Container c, String text) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AbstractButton
                    && text.equals(((AbstractButton) children[i]).getText().trim())) {
                return (AbstractButton) children[i];
            }
            if (children[i] instanceof Container) {
                AbstractButton found = button((Container) children[i], text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Presses the button named text of dialog once the timer tick is over, so a dialog the press
     * opens is answered by the next ticks.
     */
    public static boolean press(JDialog dialog, String text) {
        final AbstractButton b = button(dialog.getContentPane(), text);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
        return true;
    }

    /** Picks file in the file chooser of dialog and approves it; false when dialog has none */
    public static boolean choose(JDialog dialog, File file) {
        JFileChooser fc = (JFileChooser) find(dialog.getContentPane(), JFileChooser.class);
        if (fc == null) {
            return false;
        }
        fc.setSelectedFile(file);
        fc.approveSelection();
        return true;
    }

    /** Runs action on the event thread while user, if any, answers the dialogs, newest first */
    public static void perform(final Runnable action, final User user) throws Exception {
        Timer timer = new Timer(100, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Window[] windows = Window.getWindows();
                for (int i = windows.length - 1; i >= 0; i--) {
                    if (user != null && windows[i] instanceof JDialog && windows[i].isShowing()
                            && user.answer((JDialog) windows[i])) {
                        return;
                    }
                }
            }
        });
        timer.start();
        try {
            SwingUtilities.invokeAndWait(action);
        } finally {
            timer.stop();
        }
    }

    /** Clicks item on the event thread while user answers the dialogs it opens */
    public static void click(final AbstractButton item, User user) throws Exception {
        perform(new Runnable() {
            public void run() {
                item.doClick();
            }
        }, user);
    }

    /** Closes the window of doc, not saving a changed doc */
    public static void close(SVGDocument doc) throws Exception {
        final CanvasWindow cw = WindowManager.getInstance().getCanvasWindow(doc);
        if (cw == null) {
            return;
        }
        perform(new Runnable() {
            public void run() {
                cw.doDefaultCloseAction();
            }
        }, new User() {
            public boolean answer(JDialog dialog) {
                return "Save document?".equals(dialog.getTitle()) && press(dialog, "No");
            }
        });
    }

    /** Opens svg from a file, as File > Open does, and activates its canvas window */
    public static SVGDocument open(String svg) throws Exception {
        WindowManager wm = windowManager();
        File file = File.createTempFile("drawing", ".svg");
        file.deleteOnExit();
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        out.write(svg);
        out.close();
        SVGDocument doc = DocumentManager.getInstance().openDocument(file);
        wm.getCanvasWindow(doc).setSelected(true);
        return doc;
    }
}

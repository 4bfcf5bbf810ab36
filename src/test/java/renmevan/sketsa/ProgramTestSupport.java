package renmevan.sketsa;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import renmevan.swing.statusbar.StatusBarItem;

import org.w3c.dom.svg.SVGDocument;

/**
 * The started program for the palette tests: one main window per JVM, made as Sketsa makes it
 * (it creates the WindowManager and opens the palettes), documents opened in canvas windows, and
 * a guard that answers the dialogs an action opens.
 */
public class ProgramTestSupport {

    /**
     * Returns the WindowManager; the first call shows the main window, which creates it. Tests of
     * one JVM share it.
     */
    public static synchronized WindowManager windowManager() {
        if (WindowManager.getInstance() == null) {
            new MainWindow().setVisible(true);
        }
        return WindowManager.getInstance();
    }

    /** Opens the drawing from a file, as File > Open does, and activates its canvas window */
    public static CanvasWindow open(String svg) throws Exception {
        WindowManager wm = windowManager();
        File file = File.createTempFile("drawing", ".svg");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        out.write(svg);
        out.close();
        SVGDocument doc = DocumentManager.getInstance().openDocument(file);
        CanvasWindow cw = wm.getCanvasWindow(doc);
        cw.setSelected(true);
        return cw;
    }

    /** Closes the canvas window by its close box, not saving a changed document */
    public static void close(final CanvasWindow cw) {
        answering("No", new Runnable() {
            public void run() {
                cw.doDefaultCloseAction();
            }
        });
    }

    /** The text of the canvas window's status bar */
    public static String status(CanvasWindow cw) {
        return ((StatusBarItem) find(cw.getContentPane(), StatusBarItem.class).get(0)).getText();
    }

    /** The components of the type inside the container, in layout order */
    public static List find(Container c, Class type) {
        List found = new ArrayList();
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component x = c.getComponent(i);
            if (type.isInstance(x)) {
                found.add(x);
            }
            if (x instanceof Container) {
                found.addAll(find((Container) x, type));
            }
        }
        return found;
    }

    /**
     * Runs the action while a watcher presses the button of this text in each dialog it opens, or
     * closes a dialog that has none; returns the titles of the dialogs, one per line.
     */
    public static String answering(final String answer, Runnable action) {
        final StringBuffer titles = new StringBuffer();
        Thread watcher = new Thread() {
            public void run() {
                List answered = new ArrayList();
                while (!isInterrupted()) {
                    Window[] windows = Window.getWindows();
                    for (int i = 0; i < windows.length; i++) {
                        if (windows[i] instanceof JDialog && windows[i].isShowing() && !answered.contains(windows[i])) {
                            final JDialog d = (JDialog) windows[i];
                            answered.add(d);
                            titles.append(d.getTitle()).append('\n');
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    List buttons = find(d.getContentPane(), AbstractButton.class);
                                    for (int j = 0; j < buttons.size(); j++) {
                                        AbstractButton b = (AbstractButton) buttons.get(j);
                                        if (answer.equals(b.getText())) {
                                            b.doClick();
                                            return;
                                        }
                                    }
                                    d.dispose();
                                }
                            });
                        }
                    }
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        watcher.setDaemon(true);
        watcher.start();
        try {
            action.run();
        } finally {
            watcher.interrupt();
        }
        return titles.toString();
    }
}

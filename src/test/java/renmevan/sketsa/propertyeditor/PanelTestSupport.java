package renmevan.sketsa.propertyeditor;

import java.awt.Window;
import java.io.StringReader;
import java.lang.reflect.Field;

import javax.swing.JDialog;
import javax.swing.JTextField;

import renmevan.sketsa.canvas.VectorCanvas;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;

/**
 * Shared by the property and resource panel tests: a canvas with a test document, the panels'
 * private widgets, and a guard that closes the modal dialogs the panels open.
 */
public class PanelTestSupport {

    public static VectorCanvas canvas(String svg) throws Exception {
        SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
        VectorCanvas canvas = new VectorCanvas();
        canvas.setSVGDocument(f.createSVGDocument("file:/test.svg", new StringReader(svg)));
        return canvas;
    }

    /** A private field of a panel, looked up in its class and superclasses */
    public static Object get(Object panel, String name) throws Exception {
        for (Class c = panel.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(panel);
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Types the text into the named field and presses Enter */
    public static void type(Object panel, String field, String text) throws Exception {
        JTextField f = (JTextField) get(panel, field);
        f.setText(text);
        f.postActionEvent();
    }

    public static String text(Object panel, String field) throws Exception {
        return ((JTextField) get(panel, field)).getText();
    }

    /**
     * Runs the action while a watcher disposes every dialog it opens; returns the titles of the
     * dialogs closed.
     */
    public static String closingDialogs(Runnable action) {
        final StringBuffer titles = new StringBuffer();
        Thread closer = new Thread() {
            public void run() {
                while (!isInterrupted()) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            titles.append(((JDialog) w).getTitle());
                            w.dispose();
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
        closer.setDaemon(true);
        closer.start();
        try {
            action.run();
        } finally {
            closer.interrupt();
        }
        return titles.toString();
    }
}

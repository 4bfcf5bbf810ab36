/*
 * Tests the source editor pane on a real SVG document opened through the shared DocumentManager.
 * Before each test, a small file with one rect is written to a temporary folder, opened, shown in
 * the pane, and a listener is added that records documentReplaced events. The tests edit the
 * pane's text model directly and then call apply(). A valid edit must produce a new document
 * announced by the event, and broken source must show an error dialog each time while leaving the
 * original document in place.
 */
package renmevan.sketsa.xmleditor;

import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.text.Document;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.svg.SVGDocument;

import renmevan.sketsa.DocumentManager;
import renmevan.sketsa.event.DocumentAdapter;
import renmevan.sketsa.event.DocumentEvent;

public class SourceEditorPaneTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The manager is a single shared instance, so anything the test registers with it must be
     * undone in close().
     */
    private DocumentManager dm = DocumentManager.getInstance();
    private SVGDocument doc;
    private SourceEditorPane pane = new SourceEditorPane();
    /**
     * Stays null unless apply() replaced the document; close() uses it to decide which document is
     * still open.
     */
    private DocumentEvent replaced;
    private DocumentAdapter listener = new DocumentAdapter() {
        public void documentReplaced(DocumentEvent e) {
            replaced = e;
        }
    };

    @Before
    public void open() throws Exception {
        File file = folder.newFile("source.svg");
        FileWriter out = new FileWriter(file);
        out.write("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"100\" height=\"100\">\n"
                  + "  <rect id=\"r\" x=\"0\" y=\"0\" width=\"10\" height=\"10\"/>\n</svg>\n");
        out.close();
        doc = dm.openDocument(file);
        pane.setSVGDocument(doc);
        dm.addDocumentListener(listener);
    }

    @After
    public void close() {
        dm.removeDocumentListener(listener);
        // Closes whichever document the manager now holds: the replacement if apply() succeeded,
        // otherwise the one opened in open().
        dm.closeDocument(replaced == null ? doc : replaced.getSVGDocument());
    }

    private Document text() {
        // Relies on the pane's first child being a scroll pane whose view is the editor, and edits
        // that editor's text model directly.
        JScrollPane scroll = (JScrollPane)pane.getComponent(0);
        return ((JEditorPane)scroll.getViewport().getView()).getDocument();
    }

    @Test
    public void applyReplacesTheDocument() throws Exception {
        String source = text().getText(0, text().getLength());
        // The closing quote in the search string skips the svg's width="100" and finds the rect's
        // width. Adding 7, the length of width=", lands on the two digits "10", which are then
        // replaced with "25".
        int width = source.indexOf("width=\"10\"") + 7;
        text().remove(width, 2);
        text().insertString(width, "25", null);
        assertTrue(pane.isModified());

        // The returned object must be the document carried by the event, and the event must also
        // name the original document as the one replaced.
        Object applied = pane.apply();
        assertSame(applied, replaced.getSVGDocument());
        assertSame(doc, replaced.getReplacedSVGDocument());
        assertEquals("25", replaced.getSVGDocument().getElementById("r").getAttribute("width"));
        // relative references resolve against the same base
        assertEquals(doc.getURL(), replaced.getSVGDocument().getURL());
        // A successful apply clears the modified flag.
        assertFalse(pane.isModified());
    }

    /**
     * The timeout stops the test if a modal dialog is never closed and apply() blocks.
     */
    @Test(timeout = 20000)
    public void brokenSourceKeepsTheDocument() throws Exception {
        // the error dialog is modal: count it when it opens, close it when it shows
        final int[] shown = {0};
        // A toolkit-wide listener counts each dialog as it opens.
        AWTEventListener counter = e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog) {
                shown[0]++;
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(counter, AWTEvent.WINDOW_EVENT_MASK);
        // Every 100 ms on the event thread, any showing dialog is disposed, which lets the modal
        // error dialog return control to apply().
        Timer closer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    w.dispose();
                }
            }
        });
        closer.start();
        // The finally block removes the global listener and stops the timer even when an assertion
        // fails.
        try {
            // malformed XML, then a root element SVG does not know
            text().insertString(text().getLength(), "<", null);
            assertNull(pane.apply());
            text().remove(0, text().getLength());
            text().insertString(0, "<foo xmlns=\"http://www.w3.org/2000/svg\"/>", null);
            assertNull(pane.apply());
        } finally {
            closer.stop();
            Toolkit.getDefaultToolkit().removeAWTEventListener(counter);
        }
        // One dialog opens for each failed apply, so exactly two are counted.
        assertEquals(2, shown[0]);
        assertNull(replaced);
        assertTrue(pane.isModified());
        // No replacement event fired, the text still counts as modified, and the original document
        // is still registered with the manager.
        assertNotNull(dm.getDocumentFilename(doc));
    }
}

/*
 * Exercises the shared DocumentManager through plain and gzip-packed SVG files written to a
 * temporary folder: opening, saving and reopening the saved copy, replacing a document by its
 * copy, and tracking the modified flag. One listener gathers every notification the manager sends
 * during a test into the events list. That listener is added before each test and removed after
 * it. Assertions read the newest event of a given type from that list.
 */
package renmevan.sketsa;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.svg.SVGDocument;

import renmevan.sketsa.event.DocumentEvent;
import renmevan.sketsa.event.DocumentListener;

/**
 *  Opening, creating, saving, replacing and closing documents through the
 *  DocumentManager, as the menu actions do.
 */
public class DocumentManagerTest {

    /**
     * SVG and XLink namespace URIs; saved files are checked to declare both on the root.
     */
    static final String SVG_NS = "http://www.w3.org/2000/svg";
    static final String XLINK_NS = "http://www.w3.org/1999/xlink";
    /**
     * Test drawing: a comment, an attribute with escaped quotes and ampersand, text split across a
     * tspan with escaped characters, and an xlink:href image, separated by indented line breaks
     * whose whitespace text the tests expect dropped on open.
     */
    static final String SOURCE = "<?xml version=\"1.0\"?>\n"
        + "<svg xmlns=\"" + SVG_NS + "\" xmlns:xlink=\"" + XLINK_NS + "\" width=\"40\">\n"
        + "  <!-- note -->\n"
        + "  <rect id=\"r\" width=\"10\" height=\"5\" title=\"a &quot;b&quot; &amp; c\"/>\n"
        + "  <text id=\"t\">x &lt; y <tspan>&amp; z</tspan></text>\n"
        + "  <image id=\"i\" width=\"1\" height=\"1\" xlink:href=\"p.png\"/>\n"
        + "</svg>\n";

    /**
     * Gives each test a fresh folder, deleted after it, for the files written and saved.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The manager is one instance for the whole JVM, while JUnit makes a new test object per test,
     * so events only ever holds this test's notifications.
     */
    DocumentManager dm = DocumentManager.getInstance();
    List events = new ArrayList();
    /**
     * Records every kind of notification in arrival order; tests filter by type afterwards.
     */
    DocumentListener listener = new DocumentListener() {
        public void documentOpened(DocumentEvent e) { events.add(e); }
        public void documentClosed(DocumentEvent e) { events.add(e); }
        public void documentSaved(DocumentEvent e) { events.add(e); }
        public void documentActivated(DocumentEvent e) { events.add(e); }
        public void documentModified(DocumentEvent e) { events.add(e); }
        public void documentReplaced(DocumentEvent e) { events.add(e); }
    };

    @Before
    public void addListener() {
        dm.addDocumentListener(listener);
    }

    @After
    public void removeListener() {
        dm.removeDocumentListener(listener);
    }

    /**
     * Scans from the end so the newest event of the type wins, e.g. the second file's open inside
     * a loop. fail throws, so the return after it is never reached.
     */
    DocumentEvent lastEvent(int type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            DocumentEvent e = (DocumentEvent) events.get(i);
            if (e.getType() == type) return e;
        }
        fail("no event of type " + type);
        return null;
    }

    /**
     * Writes SOURCE as UTF-8, through gzip when asked; closing the outer stream writes the gzip
     * trailer and closes the file.
     */
    File writeSource(String name, boolean gzip) throws Exception {
        File file = new File(folder.getRoot(), name);
        OutputStream out = new FileOutputStream(file);
        if (gzip) out = new GZIPOutputStream(out);
        out.write(SOURCE.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * Reads the file, unpacked when gzip is true, into one 64 KiB buffer: each read fills the
     * space left, and the loop ends when read gives -1 at end of stream or 0 once the buffer is
     * full.
     */
    String readFile(File file, boolean gzip) throws Exception {
        InputStream in = new FileInputStream(file);
        if (gzip) in = new GZIPInputStream(in);
        byte[] buffer = new byte[65536];
        int n, length = 0;
        while ((n = in.read(buffer, length, buffer.length - length)) > 0) length += n;
        in.close();
        return new String(buffer, 0, length, "UTF-8");
    }

    @Test
    public void opensSvgAndSvgzWithoutWhitespaceText() throws Exception {
        // The second name is the gzip one, matched by i == 1 below.
        String[] names = {"plain.svg", "packed.svgz"};
        for (int i = 0; i < names.length; i++) {
            // Opening must fire DOCUMENT_OPENED carrying the same document and the bare file name.
            SVGDocument doc = dm.openDocument(writeSource(names[i], i == 1));
            DocumentEvent e = lastEvent(DocumentEvent.DOCUMENT_OPENED);
            assertSame(doc, e.getSVGDocument());
            assertEquals(names[i], e.getDocumentName());
            Element root = doc.getDocumentElement();
            // With whitespace text dropped, the root's children are exactly comment, rect, text
            // and image, so the rect follows the comment directly and the count is 4.
            assertEquals(Node.COMMENT_NODE, root.getFirstChild().getNodeType());
            assertEquals("rect", root.getFirstChild().getNextSibling().getNodeName());
            assertEquals(4, root.getChildNodes().getLength());
            // A freshly opened document starts unmodified.
            assertFalse(dm.isModifiedDocument(doc));
            dm.closeDocument(doc);
        }
    }

    @Test
    public void savesSvgAndSvgzThatReopen() throws Exception {
        SVGDocument doc = dm.openDocument(writeSource("source.svg", false));
        // Changed once before saving, so each copy can be checked for the new x.
        doc.getElementById("r").setAttributeNS(null, "x", "3");
        // The upper-case SVGZ extension must still produce gzip output.
        String[] names = {"copy.svg", "copy.SVGZ"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder.getRoot(), names[i]);
            // Saving fires DOCUMENT_SAVED with the new name and moves the document's stored
            // filename to the saved path.
            dm.saveDocument(doc, file.getPath());
            assertEquals(names[i], lastEvent(DocumentEvent.DOCUMENT_SAVED).getDocumentName());
            assertEquals(file.getPath(), dm.getDocumentFilename(doc));

            FileInputStream in = new FileInputStream(file);
            // Detects gzip by its two magic bytes 0x1f 0x8b; && skips the second read when the
            // first byte differs.
            boolean gzip = in.read() == 0x1f && in.read() == 0x8b;
            in.close();
            assertEquals(i == 1, gzip);
            String text = readFile(file, gzip);
            // Checks the written text itself: a UTF-8 declaration, both namespaces on the root and
            // two-space indentation before child elements.
            assertTrue(text, text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
            assertTrue(text, text.contains("<svg xmlns=\"" + SVG_NS + "\""));
            assertTrue(text, text.contains("xmlns:xlink=\"" + XLINK_NS + "\""));
            assertTrue(text, text.contains("\n  <rect "));
            // Batik's unspecified defaults stay out of the file
            assertFalse(text, text.contains("zoomAndPan"));
            assertFalse(text, text.contains("contentScriptType"));
            assertFalse(text, text.contains("xlink:show"));

            // Reopening checks the round trip of the changed x, the escaped quotes and ampersand,
            // text joined across the tspan, the namespaced href and the comment with its spaces.
            SVGDocument copy = dm.openDocument(file);
            Element rect = copy.getElementById("r");
            assertEquals("3", rect.getAttribute("x"));
            assertEquals("a \"b\" & c", rect.getAttribute("title"));
            assertEquals("x < y & z", copy.getElementById("t").getTextContent());
            assertEquals("p.png", copy.getElementById("i").getAttributeNS(XLINK_NS, "href"));
            assertEquals(" note ", copy.getDocumentElement().getFirstChild().getNodeValue());
            dm.closeDocument(copy);
        }
        // The original stayed open across both saves and is closed last.
        dm.closeDocument(doc);
    }

    @Test
    public void replaceHandsOnTheFileName() throws Exception {
        SVGDocument oldDoc = dm.openDocument(writeSource("drawing.svg", false));
        SVGDocument newDoc = dm.copyDocument(oldDoc);
        // The replace event names both documents, and the file name and path pass from the old
        // document to its copy, which counts as modified.
        dm.replaceDocument(oldDoc, newDoc);
        DocumentEvent e = lastEvent(DocumentEvent.DOCUMENT_REPLACED);
        assertSame(newDoc, e.getSVGDocument());
        assertSame(oldDoc, e.getReplacedSVGDocument());
        assertEquals("drawing.svg", e.getDocumentName());
        assertEquals(new File(folder.getRoot(), "drawing.svg").getPath(),
                     dm.getDocumentFilename(newDoc));
        assertTrue(dm.isModifiedDocument(newDoc));
        dm.closeDocument(newDoc);
    }

    @Test
    public void changesMarkSavedAndUntitledDocumentsModified() throws Exception {
        // Untitled 10 by 10 document; its first attribute change marks it modified.
        SVGDocument doc = dm.newDocument(null, "10", "10");
        assertFalse(dm.isModifiedDocument(doc));
        doc.getDocumentElement().setAttributeNS(null, "width", "20");
        assertTrue(dm.isModifiedDocument(doc));

        // Saving clears the flag, and a later change sets it again.
        dm.saveDocument(doc, new File(folder.getRoot(), "saved.svg").getPath());
        assertFalse(dm.isModifiedDocument(doc));
        doc.getDocumentElement().setAttributeNS(null, "height", "20");
        assertTrue(dm.isModifiedDocument(doc));

        // text typed into an existing text node, as the Text tool and the DOM Editor do
        Text text = (Text) doc.getDocumentElement().appendChild(doc.createTextNode("a"));
        // Saved again so the flag is clear, leaving the edit of existing character data alone to
        // set it.
        dm.saveDocument(doc, new File(folder.getRoot(), "saved.svg").getPath());
        text.insertData(1, "b");
        assertTrue(dm.isModifiedDocument(doc));
        dm.closeDocument(doc);
    }
}

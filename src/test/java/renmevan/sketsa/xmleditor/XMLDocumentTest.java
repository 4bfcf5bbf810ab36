/*
 * Checks XMLDocument.getScannerStart: for every offset, rescanning from the returned restart point
 * and context must give each character the same context as one scan of the whole text from offset
 * 0. The reference contexts come from XMLScannerTest.contexts. The check is repeated after edits
 * that shift context over long stretches, such as opening a comment or an attribute value.
 */
package renmevan.sketsa.xmleditor;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class XMLDocumentTest {

    /** Scanning on from the scanner start of every offset gives the contexts of a scan from 0. */
    private void assertScannerStarts(XMLDocument doc) throws Exception {
        String text = doc.getText(0, doc.getLength());
        int[] full = XMLScannerTest.contexts(text);
        XMLScanner scanner = new XMLScanner();
        for (int p = 0; p < text.length(); p++) {
            XMLToken token = doc.getScannerStart(p);
            int start = token.getStartOffset();
            // A restart point may lie at or before the offset, never after it.
            assertTrue(start <= p);
            scanner.setString(text.substring(start));
            scanner.reset();
            int context = token.getContext();
            int offset = start;
            // Scans run by run until the offset is passed, checking every character in each run
            // against the full scan.
            while (offset <= p) {
                int next = scanner.scan(context) + start;
                for (int q = offset; q < next; q++) {
                    assertEquals("context at " + q + " from " + start, full[q], context);
                }
                offset = next;
                context = scanner.getScanValue();
            }
        }
    }

    @Test
    public void scannerStartAgreesWithScanFromStartAfterEdits() throws Exception {
        XMLDocument doc = new XMLDocument();
        // Six copies make the text long enough that the last character's restart point lies past
        // 0, which the next line checks.
        for (int i = 0; i < 6; i++) {
            doc.insertString(doc.getLength(), XMLScannerTest.SAMPLE + "\n", null);
        }
        assertTrue(doc.getScannerStart(doc.getLength() - 1).getStartOffset() > 0);
        assertScannerStarts(doc);
        // an opened comment turns the text up to the next "-->" into a comment
        int svg = doc.getText(0, doc.getLength()).indexOf("<svg");
        doc.insertString(svg, "<!--", null);
        assertScannerStarts(doc);
        doc.remove(svg, 4);
        assertScannerStarts(doc);
        // an unterminated attribute value, then a removal across several marks
        doc.insertString(svg + 7, "\"", null);
        assertScannerStarts(doc);
        // Starts 20 characters before the svg tag and removes 250 characters.
        doc.remove(svg - 20, 250);
        assertScannerStarts(doc);
        doc.insertString(0, "t<", null);
        assertScannerStarts(doc);
        // Removes the inserted "t<" and the first character of the XML declaration, leaving a
        // broken construct at the start.
        doc.remove(0, 3);
        assertScannerStarts(doc);
    }
}

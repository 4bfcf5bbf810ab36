/*
 * Tests XMLScanner's context scanning. Each scan(context) call returns the offset where the run
 * scanned in that context ends, and getScanValue() then gives the context for the next run, so
 * callers loop until the end of the text. contexts() runs this loop and records a context for each
 * character, and XMLDocumentTest compares against it. One test fixes the exact runs for SAMPLE,
 * and the other checks that scanning always advances, even on cut text or in an unsuitable
 * context.
 */
package renmevan.sketsa.xmleditor;

import static org.junit.Assert.*;
import static renmevan.sketsa.xmleditor.XMLScanner.*;

import org.junit.Test;

public class XMLScannerTest {

    /**
     * SAMPLE covers an XML declaration, a DOCTYPE whose internal subset has ">" inside an entity
     * value, a comment, double- and single-quoted attribute values, text, and CDATA that contains
     * markup.
     */
    static final String SAMPLE = "<?xml version=\"1.0\"?>\n<!DOCTYPE svg [<!ENTITY a \">\">]>\n"
        + "<!-- c -->\n<svg a=\"1\" b='2'>t<![CDATA[<x>]]></svg>";

    /** The context of each character when scanning from the start. */
    static int[] contexts(String text) {
        XMLScanner scanner = new XMLScanner();
        scanner.setString(text);
        scanner.reset();
        int[] result = new int[text.length()];
        int context = scanner.getScanValue();
        int offset = 0;
        while (offset < text.length()) {
            int next = scanner.scan(context);
            // Without this assertion, a scan that returned its start offset would loop forever.
            assertTrue("scan advances", next > offset);
            java.util.Arrays.fill(result, offset, next, context);
            offset = next;
            context = scanner.getScanValue();
        }
        return result;
    }

    @Test
    public void scansEveryConstructInItsContext() {
        XMLScanner scanner = new XMLScanner();
        scanner.setString(SAMPLE);
        scanner.reset();
        StringBuffer runs = new StringBuffer();
        int offset = 0;
        int context = scanner.getScanValue();
        while (offset < SAMPLE.length()) {
            int next = scanner.scan(context);
            runs.append(context).append(SAMPLE.substring(offset, next)).append('|');
            offset = next;
            context = scanner.getScanValue();
        }
        // Each run is written as its context number, its text and "|". The ">" inside the entity
        // value stays in the DOCTYPE run numbered 7, and the "<x>" inside CDATA stays in the run
        // numbered 5.
        assertEquals("6<?xml version=\"1.0\"?>|0\n|7<!DOCTYPE svg [<!ENTITY a \">\">]>|0\n|"
            + "4<!-- c -->|0\n|1<svg |2a|1=|3\"1\"|1 |2b|1=|3'2'|1>|0t|5<![CDATA[<x>]]>|1</svg>|",
            runs.toString());
    }

    @Test
    public void alwaysAdvancesShortOfTheEnd() {
        // every cut leaves some construct unterminated at the end
        for (int cut = 0; cut <= SAMPLE.length(); cut++) {
            contexts(SAMPLE.substring(0, cut));
        }
        // also in a context that does not fit the text
        XMLScanner scanner = new XMLScanner();
        for (int start = 0; start < SAMPLE.length(); start++) {
            // Each suffix is scanned once in every context from CHARACTER_DATA_CONTEXT to
            // DOCTYPE_CONTEXT, including contexts that do not match the text. Because start is
            // below the length, no suffix is empty, and the first scan must still move forward.
            for (int context = CHARACTER_DATA_CONTEXT; context <= DOCTYPE_CONTEXT; context++) {
                scanner.setString(SAMPLE.substring(start));
                scanner.reset();
                assertTrue(scanner.scan(context) > 0);
            }
        }
    }
}

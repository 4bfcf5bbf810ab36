/*
 * Opens each drawing in the main window and runs Tools > Duplicate ID Finder on it. A User
 * callback reads the dialog's text area and then presses Close. The document is closed in a
 * finally block, so a failed lookup still closes it.
 */
package renmevan.sketsa.misc;

import static org.junit.Assert.*;
import static renmevan.sketsa.MainWindowTestSupport.*;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.Test;
import org.w3c.dom.svg.SVGDocument;

/** Tools > Duplicate ID Finder lists what the active document carries more than once */
public class DuplicateIdFinderTest {

    /** The report the dialog shows for a drawing with body, read before Close is pressed */
    private static String report(String body) throws Exception {
        SVGDocument doc = open("<svg xmlns='http://www.w3.org/2000/svg' width='100' height='100'>"
            + body + "</svg>");
        // A one-element array lets the anonymous callback hand the text back out.
        final String[] text = {null};
        try {
            click(menuItem("Tools", "Duplicate ID Finder"), new User() {
                public boolean answer(JDialog dialog) {
                    text[0] = ((JTextArea) find(dialog.getContentPane(), JTextArea.class)).getText();
                    return press(dialog, "Close");
                }
            });
        } finally {
            close(doc);
        }
        return text[0];
    }

    @Test(timeout = 60000)
    public void listsEachIdCarriedMoreThanOnce() throws Exception {
        // Ids are listed in document order along with the tag of each holder. The two empty ids
        // are not reported and the unique id b is not listed; each line ends with a newline.
        assertEquals("id \"a\": linearGradient, rect, ellipse\nid \"c\": circle, text\n",
            report("<defs><linearGradient id='a'/></defs><rect id='a' width='1' height='1'/><g id='b'>"
                + "<circle id='c' r='1'/><text id='c'>t</text><line id=''/><line id=''/></g><ellipse id='a' rx='1' ry='1'/>"));
        // When there are no duplicates, the message has no trailing newline.
        assertEquals("No duplicate id found.", report("<line id='a'/><line id='b'/><line/>"));
    }
}

/*
 * Writes a small SVG file, opens it through DocumentManager and shows it in a modal
 * SourceEditorWindow. First it paints the content pane into an image and searches it for the
 * element syntax colour, then closes the window with no prompt. Then it edits the text and closes
 * twice: once dismissing the prompt from its title bar, which leaves the window open, and once
 * pressing Discard, which closes it. The document is closed again at the end.
 */
package renmevan.sketsa;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JDialog;
import javax.swing.JEditorPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.svg.SVGDocument;

import renmevan.sketsa.xmleditor.XMLContext;
import renmevan.sketsa.xmleditor.XMLScanner;

public class SourceEditorWindowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 20000)
    public void showsTheColouredSourceAndClosesAsAnswered() throws Exception {
        File file = folder.newFile("window.svg");
        FileWriter out = new FileWriter(file);
        out.write("<svg xmlns=\"http://www.w3.org/2000/svg\"><rect width=\"10\" height=\"10\"/></svg>");
        out.close();
        SVGDocument doc = DocumentManager.getInstance().openDocument(file);

        SourceEditorWindow window = new SourceEditorWindow(null, true);
        window.setSVGDocument(doc);
        window.pack();
        Container content = window.getContentPane();
        // pack has given the content pane its size; without it width and height would be 0 and the
        // BufferedImage constructor would throw.
        BufferedImage image = new BufferedImage(content.getWidth(), content.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        content.paint(g);
        g.dispose();
        // element names are drawn in the element colour
        int element = new XMLContext().getSyntaxForeground(XMLScanner.ELEMENT_CONTEXT).getRGB();
        boolean found = false;
        // Only the top-left 200 by 60 pixels are scanned, and both loops stop at the first pixel
        // exactly equal to the element colour.
        for (int x = 0; x < 200 && !found; x++) {
            for (int y = 0; y < 60 && !found; y++) {
                found = image.getRGB(x, y) == element;
            }
        }
        assertTrue(found);

        // The text is unchanged, so no User is given for a prompt, and closing must dispose the
        // window.
        close(window, null);
        assertFalse(window.isDisplayable());

        // an edit, then the prompt closed by its title bar: the window stays, as on Cancel
        window = new SourceEditorWindow(null, true);
        window.setSVGDocument(doc);
        window.pack();
        JEditorPane text = (JEditorPane) MainWindowTestSupport.find(window.getContentPane(), JEditorPane.class);
        // Inserting one space at the start changes the text, so the next close asks what to do
        // with the edit.
        text.getDocument().insertString(0, " ", null);
        close(window, new MainWindowTestSupport.User() {
            public boolean answer(JDialog dialog) {
                // Sending WINDOW_CLOSING to the prompt closes it as its title bar would; the
                // source window must then still be displayable.
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
                return true;
            }
        });
        assertTrue(window.isDisplayable());
        close(window, new MainWindowTestSupport.User() {
            public boolean answer(JDialog dialog) {
                return MainWindowTestSupport.press(dialog, "Discard");
            }
        });
        assertFalse(window.isDisplayable());
        DocumentManager.getInstance().closeDocument(doc);
    }

    /** Closes window as its title bar does, while user answers the prompt */
    static void close(final SourceEditorWindow window, MainWindowTestSupport.User user) throws Exception {
        // onWindowClosing gets a null event here, so the closing handler may not read its
        // argument.
        MainWindowTestSupport.perform(new Runnable() {
            public void run() {
                window.onWindowClosing(null);
            }
        }, user);
    }
}

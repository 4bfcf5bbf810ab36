/*
 * Drives File > Export on a new 120 by 80 document holding a red rectangle over its left half,
 * answering dialogs from a timer. Each file chooser gets the same base name, and the option window
 * exports PNG, JPEG and TIFF in turn, then is closed. The files are read back with ImageIO for
 * size and colour, and the canvas is then checked to still repaint an edit of the document.
 */
package renmevan.sketsa;

import static org.junit.Assert.*;
import static renmevan.sketsa.MainWindowTestSupport.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;

import renmevan.sketsa.canvas.VectorCanvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

public class ExportImageOptionWindowTest {

    @Rule
    public Timeout timeout = Timeout.seconds(60);

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** File > Export writes each format; the canvas goes on following edits of the document */
    @Test
    public void exportWritesEachFormatAndCanvasStillFollowsEdits() throws Exception {
        WindowManager wm = windowManager();
        SVGDocument doc = DocumentManager.getInstance().newDocument(null, "120", "80");
        try {
            Element rect = doc.createElementNS("http://www.w3.org/2000/svg", "rect");
            rect.setAttributeNS(null, "width", "60");
            rect.setAttributeNS(null, "height", "80");
            rect.setAttributeNS(null, "fill", "red");
            VectorCanvas canvas = wm.getCanvasWindow(doc).getCanvas();
            // Appended through the canvas model, the rectangle covers x 0 to 60, so sample point
            // (30, 40) lies inside it.
            canvas.getModel().appendChild(rect);

            final String[] formats = {"PNG", "JPEG", "TIFF"};
            // One-element array so the anonymous answerer can advance the format index between
            // ticks.
            final int[] next = {0};
            final File file = new File(dir.getRoot(), "drawing");
            click(menuItem("File", "Export"), new User() {
                public boolean answer(JDialog dialog) {
                    if (choose(dialog, file)) {
                        return true;
                    }
                    // Any other dialog is left alone by returning false.
                    if (!(dialog instanceof ExportImageOptionWindow)) {
                        return false;
                    }
                    if (next[0] == formats.length) {
                        return press(dialog, "Close");
                    }
                    ((JComboBox) find(dialog.getContentPane(), JComboBox.class)).setSelectedItem(formats[next[0]++]);
                    return press(dialog, "Export");
                }
            });

            // Each format adds its own extension to the base name drawing.
            String[] names = {"drawing.png", "drawing.jpg", "drawing.tif"};
            for (int i = 0; i < names.length; i++) {
                BufferedImage image = ImageIO.read(new File(dir.getRoot(), names[i]));
                assertEquals(names[i], 120, image.getWidth());
                assertEquals(names[i], 80, image.getHeight());
                Color left = new Color(image.getRGB(30, 40));
                // Thresholds rather than exact red, since JPEG is lossy.
                assertTrue(names[i] + " " + left, left.getRed() > 200 && left.getGreen() < 60);
            }

            rect.setAttributeNS(null, "fill", "blue");
            canvas.refresh();
            // After recolouring and refreshing, the canvas must show pure blue at the same point.
            assertEquals(0x0000ff, ViewMenuTest.pixel(canvas, 30, 40));
        } finally {
            close(doc);
        }
    }
}

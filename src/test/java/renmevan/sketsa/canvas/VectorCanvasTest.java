/*
 * Exercises VectorCanvas on documents parsed straight from strings, without the main window. It
 * covers the preferred size from width and height or viewBox and zoom, the selection border and
 * its handles, focus on a mouse press with Escape clearing the selection, and grid painting.
 * DRAWING, parse and load are public, so other tests open the same drawing. Canvases that are not
 * in a window are sized to their preferred size before painting, since nothing lays them out.
 */
package renmevan.sketsa.canvas;

import static org.junit.Assert.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import renmevan.sketsa.prefs.CanvasPreferences;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

public class VectorCanvasTest {

    /** A failed load opens a modal dialog: never let it hang the build. */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    /**
     * back and front overlap where x runs 30 to 40 and y 40 to 60; the group moves its circle to
     * centre 150, 50, in the right half of the 200 by 100 area.
     */
    public static final String DRAWING =
        "<svg xmlns='http://www.w3.org/2000/svg' width='200' height='100'>"
        + "<rect id='back' x='10' y='20' width='30' height='40' fill='blue'/>"
        + "<rect id='front' x='30' y='40' width='30' height='40' fill='red'/>"
        + "<g id='group' transform='translate(100,0)'><circle cx='50' cy='50' r='10'/></g>"
        + "</svg>";

    public static SVGDocument parse(String svg) throws Exception {
        SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
        // The file URI serves only as the document's base address; the content is read from the
        // string.
        return f.createSVGDocument("file:/test.svg", new StringReader(svg));
    }

    public static VectorCanvas load(String svg) throws Exception {
        VectorCanvas canvas = new VectorCanvas();
        canvas.setSVGDocument(parse(svg));
        return canvas;
    }

    private static BufferedImage paint(VectorCanvas canvas) {
        // Outside a window the canvas is never laid out, so without setSize its width and height
        // would be 0 and the BufferedImage constructor would throw.
        canvas.setSize(canvas.getPreferredSize());
        BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        canvas.paint(image.createGraphics());
        return image;
    }

    private static Rectangle2D box(VectorCanvas canvas) {
        // Key "0" of the border map holds the bounding box; keys such as "1" and "9" hold 6 by 6
        // handle rectangles.
        return (Rectangle2D) canvas.getCanvasSelection().getBorder().get("0");
    }

    private static Element element(VectorCanvas canvas, String id) {
        return canvas.getSVGDocument().getElementById(id);
    }

    @Test
    public void sizeFromDocumentViewBoxAndZoom() throws Exception {
        VectorCanvas canvas = load(DRAWING);
        assertEquals(new java.awt.Dimension(200, 100), canvas.getPreferredSize());
        canvas.zoom(2);
        assertEquals(new java.awt.Dimension(400, 200), canvas.getPreferredSize());

        canvas = load("<svg xmlns='http://www.w3.org/2000/svg' viewBox='0 0 300 150'/>");
        assertEquals(new java.awt.Dimension(300, 150), canvas.getPreferredSize());
    }

    @Test
    public void selectionBoxFollowsElementsAndZoom() throws Exception {
        VectorCanvas canvas = load(DRAWING);
        CanvasSelection selection = canvas.getCanvasSelection();
        // With nothing selected the box is an empty rectangle at 0, 0.
        assertEquals(new Rectangle2D.Double(), box(canvas));

        List list = new ArrayList();
        list.add(element(canvas, "back"));
        // The null entry is dropped, so the list keeps only back, as the size check shows.
        list.add(null);
        selection.setSelectionList(list);
        assertEquals(1, selection.getSelectionList().size());
        assertEquals(new Rectangle2D.Double(10, 20, 30, 40), box(canvas));
        // Handle 9 is centred on back's bottom-right corner, 10 + 30 by 20 + 40, which is 40, 60,
        // so it starts 3 pixels earlier at 37, 57.
        assertEquals(new Rectangle2D.Double(37, 57, 6, 6), selection.getBorder().get("9"));

        element(canvas, "back").setAttributeNS(null, "x", "0");
        // refresh reads the changed x; the box then starts at 0.
        canvas.refresh();
        assertEquals(new Rectangle2D.Double(0, 20, 30, 40), box(canvas));
        canvas.zoom(2);
        // Zoom 2 doubles the box 0, 20, 30, 40 to 0, 40, 60, 80, and handle 1 is centred on its
        // top-left corner 0, 40, giving -3, 37.
        assertEquals(new Rectangle2D.Double(0, 40, 60, 80), box(canvas));
        assertEquals(new Rectangle2D.Double(-3, 37, 6, 6), selection.getBorder().get("1"));
    }

    @Test
    public void selectionBoundsInUserUnits() throws Exception {
        VectorCanvas canvas = load("<svg xmlns='http://www.w3.org/2000/svg' width='400' height='200' viewBox='0 0 200 100'>"
                + "<rect id='r' x='10' y='20' width='30' height='40'/></svg>");
        List list = new ArrayList();
        list.add(element(canvas, "r"));
        canvas.getCanvasSelection().setSelectionList(list);
        // A width of 400 over a viewBox width of 200 scales by 2, so the border box is in canvas
        // pixels, while getSelectionBounds2D(true) gives the user units 10, 20, 30, 40.
        assertEquals(new Rectangle2D.Double(20, 40, 60, 80), box(canvas));
        assertEquals(new Rectangle2D.Double(10, 20, 30, 40), canvas.getCanvasSelection().getSelectionBounds2D(true));
    }

    @Test
    public void pressGivesFocusAndEscapeClears() throws Exception {
        VectorCanvas canvas = load(DRAWING);
        List list = new ArrayList();
        list.add(element(canvas, "front"));
        canvas.getCanvasSelection().setSelectionList(list);

        JFrame frame = new JFrame();
        JTextField field = new JTextField();
        frame.getContentPane().add(field, java.awt.BorderLayout.NORTH);
        frame.getContentPane().add(canvas);
        frame.pack();
        frame.setVisible(true);
        try {
            field.requestFocus();
            // Focus moves asynchronously, so the loop polls up to 100 times, 20 ms apart, before
            // the assertion.
            for (int i = 0; i < 100 && !field.isFocusOwner(); i++) Thread.sleep(20);
            assertTrue(field.isFocusOwner());

            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            // The press at 5, 5 must move focus from the field to the canvas so that the posted
            // key reaches it.
            for (int i = 0; i < 100 && !canvas.isFocusOwner(); i++) Thread.sleep(20);

            // a posted key event goes to the focus owner, as a typed key does
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(canvas,
                    KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            // This empty task returns only after the event thread has handled the key event posted
            // before it, so the selection can be checked right after.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
            assertTrue(canvas.getCanvasSelection().getSelectionList().isEmpty());
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void gridWithAndWithoutDocument() throws Exception {
        // The grid settings are made before any canvas is created: green lines of BasicStroke's
        // default width 1, every 25 units.
        CanvasPreferences prefs = CanvasPreferences.getInstance();
        prefs.setGridColor(Color.GREEN);
        prefs.setGridSize(25);
        prefs.setGridStroke(new BasicStroke());

        VectorCanvas canvas = new VectorCanvas();
        canvas.setGridVisible(true);
        canvas.setPreferredSize(new java.awt.Dimension(100, 100));
        // With no document nothing green is painted at 25, 5, although the grid is on and x 25 is
        // a grid position.
        assertNotEquals(0x00ff00, paint(canvas).getRGB(25, 5) & 0xffffff);

        canvas = load(DRAWING);
        // The grid has not been turned on yet, so 175, 5, on the line at 7 times 25, is not green.
        assertNotEquals(0x00ff00, paint(canvas).getRGB(175, 5) & 0xffffff);
        canvas.setGridVisible(true);
        BufferedImage image = paint(canvas);
        assertEquals(0x00ff00, image.getRGB(175, 5) & 0xffffff);
        assertEquals(0x00ff00, image.getRGB(190, 50) & 0xffffff);
        canvas.zoom(2);
        image = paint(canvas);
        assertNotEquals(0x00ff00, image.getRGB(375, 5) & 0xffffff);
        // At zoom 2 the 25-unit spacing becomes 50 pixels: 350 is 7 times 50 and gets a line,
        // while 375 falls halfway between lines.
        assertEquals(0x00ff00, image.getRGB(350, 5) & 0xffffff);
    }
}

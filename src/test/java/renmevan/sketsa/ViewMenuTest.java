/*
 * Drives the View menu of the running program on a document opened from VectorCanvasTest's
 * drawing. It covers palettes closed and brought back from their menu items, the grid toggle, zoom
 * steps, Refresh, the preview window and the DOM editor. Each test opens its document first and
 * closes it in a finally block, so a failing assertion still leaves no document open. The helpers
 * paint the canvas into an image and look up showing windows by type and title.
 */
package renmevan.sketsa;

import static org.junit.Assert.*;
import static renmevan.sketsa.MainWindowTestSupport.*;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;

import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.canvas.VectorCanvasTest;
import renmevan.sketsa.domeditor.DOMTree;

import org.apache.batik.swing.JSVGCanvas;
import org.junit.Test;
import org.w3c.dom.svg.SVGDocument;

/** The View menu on the active canvas window of the started program */
public class ViewMenuTest {

    /** What the canvas shows */
    static BufferedImage paint(VectorCanvas canvas) {
        BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        // print skips the RepaintManager's shared buffer, which the event thread may be painting
        // the program's windows through at the same time
        canvas.print(image.createGraphics());
        return image;
    }

    /** The colour the canvas shows at x, y */
    static int pixel(VectorCanvas canvas, int x, int y) {
        // The mask drops the top byte, so results compare with plain 0xRRGGBB values such as
        // 0x0000ff.
        return paint(canvas).getRGB(x, y) & 0xffffff;
    }

    /** The first showing window of type, with the title if one is given, or null */
    static Window showing(Class type, String title) {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (type.isInstance(windows[i]) && windows[i].isShowing()
                    && (title == null || title.equals(((Frame) windows[i]).getTitle()))) {
                return windows[i];
            }
        }
        return null;
    }

    @Test(timeout = 60000)
    public void palettesGridZoomAndRefresh() throws Exception {
        MainWindow main = (MainWindow) windowManager().getApplicationFrame();
        SVGDocument doc = open(VectorCanvasTest.DRAWING);
        try {
            // each palette closed from its title bar comes back from its menu item
            Class[] palettes = {ToolboxWindow.class, PropertyEditorWindow.class, DefsEditorWindow.class};
            String[] items = {"Toolbox", "Property", "Resource"};
            for (int i = 0; i < palettes.length; i++) {
                final JInternalFrame palette = (JInternalFrame) find(main.getCanvasAreaPane(), palettes[i]);
                perform(new Runnable() {
                    public void run() {
                        // doDefaultCloseAction is the action of the frame's close button; no
                        // dialog is expected, hence the null User.
                        palette.doDefaultCloseAction();
                    }
                }, null);
                assertFalse(items[i], palette.isVisible());
                click(menuItem("View", items[i]), null);
                assertTrue(items[i], palette.isVisible());
            }

            VectorCanvas canvas = WindowManager.getInstance().getCanvasWindow(doc).getCanvas();
            click(menuItem("View", "Show Grid"), null);
            assertTrue(canvas.isGridVisible());
            click(menuItem("View", "Show Grid"), null);
            assertFalse(canvas.isGridVisible());

            // Item 3 of the Zoom submenu makes the 200 by 100 drawing 400 by 200; item 2 is chosen
            // next, and setSize applies its preferred size at once so the images below have the
            // zoomed dimensions.
            click(((JMenu) menuItem("View", "Zoom")).getItem(3), null);
            assertEquals(new Dimension(400, 200), canvas.getPreferredSize());
            click(((JMenu) menuItem("View", "Zoom")).getItem(2), null);
            canvas.setSize(canvas.getPreferredSize());

            // the canvas keeps its rendering until Refresh
            assertEquals(0x0000ff, pixel(canvas, 15, 25));
            // Point 15, 25 lies inside back (x 10 to 40, y 20 to 60) and outside front, which
            // starts at 30, 40. It stays blue after this DOM change and turns lime, 0x00ff00, only
            // after Refresh.
            doc.getElementById("back").setAttributeNS(null, "fill", "lime");
            assertEquals(0x0000ff, pixel(canvas, 15, 25));
            click(menuItem("View", "Refresh"), null);
            assertEquals(0x00ff00, pixel(canvas, 15, 25));
        } finally {
            close(doc);
        }
    }

    @Test(timeout = 60000)
    public void previewShowsTheActiveDocument() throws Exception {
        SVGDocument doc = open(VectorCanvasTest.DRAWING);
        try {
            click(menuItem("View", "Preview"), null);
            PreviewWindow preview = (PreviewWindow) showing(PreviewWindow.class, null);
            JSVGCanvas svgCanvas = (JSVGCanvas) find(preview.getContentPane(), JSVGCanvas.class);
            // The preview draws on its own, so the loop polls every 50 ms until an offscreen image
            // exists; the test's timeout bounds the wait.
            while (svgCanvas.getOffScreen() == null) {
                Thread.sleep(50);
            }
            // a copy of the document, drawn
            assertNotSame(doc, svgCanvas.getSVGDocument());
            assertNotNull(svgCanvas.getSVGDocument().getElementById("front"));
            // Point 45, 70 lies in front (x 30 to 60, y 40 to 80) and below back, which ends at y
            // 60, so it must be red.
            assertEquals(0xff0000, svgCanvas.getOffScreen().getRGB(45, 70) & 0xffffff);
            preview.dispose();
        } finally {
            close(doc);
        }
    }

    @Test(timeout = 60000)
    public void domEditorSelectsTheCanvasSelection() throws Exception {
        SVGDocument doc = open(VectorCanvasTest.DRAWING);
        try {
            // front is selected on the canvas first, so the DOM editor must open on the same
            // document with that node selected.
            WindowManager.getInstance().getCanvasWindow(doc).getCanvas().getCanvasSelection()
                .setSelectionList(Arrays.asList(new Object[] {doc.getElementById("front")}));
            click(menuItem("View", "DOM Editor"), null);
            DOMEditorWindow window = (DOMEditorWindow) showing(DOMEditorWindow.class, null);
            DOMTree tree = (DOMTree) find(window.getContentPane(), DOMTree.class);
            assertSame(doc, tree.getSVGDocument());
            assertSame(doc.getElementById("front"), tree.getLastSelectedDOMNode());
            window.setVisible(false);
        } finally {
            close(doc);
        }
    }
}

/*
 * Drives the selection tool by calling the canvas's first mouse and mouse motion listeners
 * directly with press, drag and release events, so no window has to be shown. The selection list
 * is fetched once and read after each drag, so it must be the live list that the tool updates. A
 * drag whose two ends are equal acts as a click on a shape. A wide drag selects by band, and a
 * click on empty canvas clears the selection.
 */
package renmevan.sketsa.tool;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;

import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.canvas.VectorCanvasTest;

import org.junit.Test;

public class SelectionToolTest {

    /**
     * Always sends one drag event at the end point, so even a zero-length drag runs the full
     * press, drag and release sequence.
     */
    private static void drag(VectorCanvas canvas, int x1, int y1, int x2, int y2) {
        MouseListener ml = canvas.getMouseListeners()[0];
        MouseMotionListener mml = canvas.getMouseMotionListeners()[0];
        ml.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, x1, y1, 1, false));
        mml.mouseDragged(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, 0, x2, y2, 1, false));
        ml.mouseReleased(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y2, 1, false));
    }

    @Test(timeout = 60000)
    public void selectsByClickAndByBand() throws Exception {
        VectorCanvas canvas = VectorCanvasTest.load(VectorCanvasTest.DRAWING);
        canvas.setTool(new SelectionTool());
        List selection = canvas.getCanvasSelection().getSelectionList();

        drag(canvas, 35, 45, 35, 45);
        assertEquals(1, selection.size());
        assertEquals("front", ((org.w3c.dom.Element) selection.get(0)).getAttribute("id"));
        assertTrue(canvas.getCanvasSelection().isVisible());

        // The band from (0, 0) to (200, 100) encloses three elements of the drawing.
        drag(canvas, 0, 0, 200, 100);
        assertEquals(3, selection.size());

        drag(canvas, 5, 5, 5, 5);
        assertTrue(selection.isEmpty());
    }
}

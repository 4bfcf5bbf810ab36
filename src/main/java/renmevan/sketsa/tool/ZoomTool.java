package renmevan.sketsa.tool;

import java.awt.Cursor;
import java.awt.Graphics2D;

import renmevan.sketsa.canvas.VectorCanvas;

/**
 * Base of the zoom tools. The selection is hidden while zooming; the subclasses set their own
 * cursor after <code>startTool</code> and change the zoom factor on mouse release.
 */
public abstract class ZoomTool extends AbstractTool {

    protected VectorCanvas canvas;

    /** A zoom tool paints nothing */
    public void paint(Graphics2D g) {
    }

    /**
     * Set the canvas for this tool
     *
     * @param canvas the VectorCanvas
     */
    public void setCanvas(VectorCanvas canvas) {
        this.canvas = canvas;
    }

    /** do whatever needed to start this tool session */
    public void startTool() {
        canvas.getCanvasSelection().setEnabledVisible(false, false);
    }

    /** do whatever needed to end this tool session */
    public void endTool() {
        canvas.getCanvasSelection().setEnabledVisible(true, true);
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}

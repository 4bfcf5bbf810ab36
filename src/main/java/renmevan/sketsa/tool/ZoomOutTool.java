package renmevan.sketsa.tool;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import renmevan.sketsa.event.MessageEvent;

public class ZoomOutTool extends ZoomTool {

    private Cursor zoomOutCursor;

    public ZoomOutTool() {

        // create cursor
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        try {
            Dimension cursorSize = toolkit.getBestCursorSize(32, 32);
            // A zero size means custom cursors are not supported. The throw routes to the
            // default-cursor fallback.
            if (cursorSize.getWidth() == 0.0 || cursorSize.getHeight() == 0.0) {
                throw new RuntimeException("doesn't support custom cursor");
            }

            zoomOutCursor = toolkit.createCustomCursor(
            toolkit.getImage(getClass().getResource("resources/zoom_out_cursor.png")),
            new Point(8,8), "ZOOM_OUT_CURSOR");

        } catch (Exception ex) {
            // fall back to the default cursor when the custom cursor can't be created
            zoomOutCursor = Cursor.getDefaultCursor();
        }

    }

    public void startTool() {
        super.startTool();
        canvas.setCursor(zoomOutCursor);
        fireMessageReceived(MessageEvent.INFORMATION_MESSAGE, "Click on canvas to zoom out");
    }

    /** Invoked when a mouse button has been released on a component. This implement zoom out of the canvas */
    public void mouseReleased(MouseEvent e) {
        // Each release takes 0.1 off the zoom factor, never below 0.1.
        double zoom = canvas.getZoomFactor() - 0.1;
        if (zoom < 0.1) zoom = 0.1;
        canvas.zoom(zoom);
    }

}

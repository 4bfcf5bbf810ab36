package renmevan.sketsa.tool;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import renmevan.sketsa.event.MessageEvent;

public class ZoomInTool extends ZoomTool {
  
    private Cursor zoomInCursor;
    
    public ZoomInTool() {
        
        // create cursor
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        try {
            Dimension cursorSize = toolkit.getBestCursorSize(32, 32);
            // A zero size means custom cursors are not supported. The throw routes to the
            // default-cursor fallback.
            if (cursorSize.getWidth() == 0.0 || cursorSize.getHeight() == 0.0) {
                throw new RuntimeException("doesn't support custom cursor");
            }
            
            // Hotspot at (8,8) in the image.
            zoomInCursor = toolkit.createCustomCursor(
            toolkit.getImage(getClass().getResource("resources/zoom_in_cursor.png")),
            new Point(8,8), "ZOOM_OUT_CURSOR");
            
        } catch (Exception ex) {
            // fall back to the default cursor when the custom cursor can't be created
            zoomInCursor = Cursor.getDefaultCursor();
        }
        
    }
    
    public void startTool() {
        super.startTool();
        canvas.setCursor(zoomInCursor);
        fireMessageReceived(MessageEvent.INFORMATION_MESSAGE, "Click on canvas to zoom in");
    }
    
    /** Invoked when a mouse button has been released on a component. This implement zoom in of the canvas */
    public void mouseReleased(MouseEvent e) {
        // Each release adds 0.1 to the zoom factor, capped at 4.0. For example, 3.95 becomes 4.0.
        double zoom = canvas.getZoomFactor() + 0.1;
        if (zoom > 4) zoom = 4.0;
        canvas.zoom(zoom);
    }
    
}

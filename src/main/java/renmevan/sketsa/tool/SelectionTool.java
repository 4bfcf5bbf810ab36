/*
 * Selects SVG elements by a click or by a dragged rectangle on the canvas. A press hides the
 * canvas selection and starts an empty rectangle, and each drag stretches it and repaints. The
 * release asks the model for the elements under the point or inside the rectangle, stores them as
 * the selection and shows it again. setCanvas must run before any other call.
 */
package renmevan.sketsa.tool;

import java.awt.BasicStroke;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.List;

import renmevan.sketsa.canvas.CanvasModel;
import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.event.MessageEvent;

public class SelectionTool extends AbstractTool {
    private VectorCanvas canvas;
    /**
     * Drag rectangle in canvas pixels, always with non-negative width and height.
     */
    private Rectangle2D rect;
    private Stroke stroke;
 
    private int startX;
    private int startY;
    private int newX;
    private int newY;
    
    public SelectionTool() {
        rect = new Rectangle2D.Double();

        float dash[] = {4.0f};
        stroke = new BasicStroke(1.0f,
                                 BasicStroke.CAP_BUTT,
                                 BasicStroke.JOIN_MITER,
                                 10.0f, dash, 0.0f);        
    }
    
    public void paint(Graphics2D g) {
        // The canvas selection is hidden only between press and release, so the rectangle is drawn
        // only during a drag.
        if (canvas.getCanvasSelection().isVisible())  {
            return;
        }
        
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        
        g.setPaint(canvas.getCanvasSelection().getStrokePaint());
        g.setStroke(stroke);
        g.draw(rect);
        
        g.setPaint(oldPaint);
        g.setStroke(oldStroke);
    }
    
    public void setCanvas(VectorCanvas canvas) {
        this.canvas = canvas;
    }
    
    public void startTool() {
        if (canvas.getCursor().getType() != Cursor.DEFAULT_CURSOR) {
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
        }
        
        // Clears any rectangle left from an earlier use.
        rect.setRect(0.0, 0.0, 0.0, 0.0);
        fireMessageReceived(MessageEvent.INFORMATION_MESSAGE, "Draw rectangular selection. Press escape to clear selection");
    }

    public void endTool() {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        startX = e.getX();
        startY = e.getY();
        newX = e.getX();
        newY = e.getY();
        rect.setRect(startX, startY, 0, 0);
        
        canvas.getCanvasSelection().setEnabledVisible(false, false);
        
        canvas.repaint();
    }

    public void mouseReleased(MouseEvent e) {
        newX = e.getX();
        newY = e.getY();
        updateRect();
        
        CanvasModel model = canvas.getModel();
        List list;
        // isEmpty is true when width or height is zero, so a click, or a drag along a straight
        // horizontal or vertical line, becomes a point hit test at the release point.
        if (rect.isEmpty()) {
            list = model.getSVGElementAt(canvas.getTransform(), e.getPoint());
            // a plain click selects only the first element found
            if (list.size() > 1) {
                Object topElement = list.get(0);
                list.clear();
                list.add(topElement);
            }
        } else {
            // Passes the rectangle in canvas pixels together with the canvas transform.
            list = model.getSVGElementAt(canvas.getTransform(), rect);
        }
        
        canvas.getCanvasSelection().setSelectionList(list);
        canvas.getCanvasSelection().setEnabledVisible(true, true);
        
        canvas.repaint();
    }

    public void mouseDragged(MouseEvent e) {
        newX = e.getX();
        newY = e.getY();
        updateRect();
        canvas.repaint();
    }

    public void mouseMoved(MouseEvent e) {
    }
    
    /**
     * Turns the press point and the current point into a rectangle with non-negative size. A press
     * at (50,40) dragged to (20,60) gives x 20, y 40, width 30 and height 20.
     */
    private void updateRect() {
        double x;
        double width;
        double y;
        double height;

        if (newX >= startX) {
            x = startX;
            width = newX - startX;
        } else {
            x = newX;
            width = startX - newX;
        }

        if (newY >= startY) {
            y = startY;
            height = newY - startY;
        } else {
            y = newY;
            height = startY - newY;
        }
        rect.setRect(x, y, width, height);
    }
}

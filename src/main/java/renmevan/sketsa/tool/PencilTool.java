package renmevan.sketsa.tool;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.svg.SVGElement;

/**
 * PencilTool used to draw a freehand path through the pointer positions of a drag
 */
public class PencilTool extends DrawingTool {

    /** the pointer positions of the current drag, in canvas coordinates */
    private List pointList;
    /** the rubber band through pointList */
    private GeneralPath path;

    public PencilTool() {
        super("Click and drag to draw freehand path");
        pointList = new ArrayList();
        path = new GeneralPath();
    }

    /** paint the rubber band of the current drag */
    protected void paintRubberBand(Graphics2D g) {
        g.draw(path);
    }

    protected void reset() {
        pointList.clear();
        path.reset();
    }

    /** Invoked when a mouse button has been pressed on a component */
    public void mousePressed(MouseEvent e) {
        reset();
        pointList.add(e.getPoint());
        path.moveTo(e.getX(), e.getY());
        canvas.repaint();
    }

    /** Invoked when a mouse button is pressed on a component and then dragged */
    public void mouseDragged(MouseEvent e) {
        pointList.add(e.getPoint());
        path.lineTo(e.getX(), e.getY());
        canvas.repaint();
    }

    /** Invoked when a mouse button has been released on a component */
    public void mouseReleased(MouseEvent e) {
        List points = new ArrayList(pointList);
        reset();

        // a click without a drag draws nothing
        if (points.size() < 2) {
            canvas.repaint();
            return;
        }

        // the points in document space
        AffineTransform xform = getInverseTransform();
        StringBuffer d = new StringBuffer();
        for (int i = 0; i < points.size(); i++) {
            Point2D point = xform.transform((Point2D) points.get(i), null);
            d.append(i == 0 ? "M " : " L ");
            d.append((float) point.getX()).append(' ').append((float) point.getY());
        }

        SVGElement element = createSVGElement("path");
        element.setAttributeNS(null, "d", d.toString());
        appendSVGElement(element);
    }
}

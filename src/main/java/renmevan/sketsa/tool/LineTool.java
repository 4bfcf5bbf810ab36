package renmevan.sketsa.tool;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import org.w3c.dom.svg.SVGElement;

/**
 * LineTool used to draw a line from the press point to the release point
 */
public class LineTool extends DrawingTool {

    /** the dragged line in canvas coordinates; null while nothing is dragged */
    private Line2D line;

    public LineTool() {
        super("Click and drag to draw line");
    }

    /** paint the rubber band of the dragged line */
    protected void paintRubberBand(Graphics2D g) {
        if (line != null) {
            g.draw(line);
        }
    }

    protected void reset() {
        line = null;
    }

    /** Invoked when a mouse button has been pressed on a component */
    public void mousePressed(MouseEvent e) {
        line = new Line2D.Double(e.getPoint(), e.getPoint());
        canvas.repaint();
    }

    /** Invoked when a mouse button is pressed on a component and then dragged */
    public void mouseDragged(MouseEvent e) {
        line.setLine(line.getP1(), e.getPoint());
        canvas.repaint();
    }

    /** Invoked when a mouse button has been released on a component */
    public void mouseReleased(MouseEvent e) {
        line.setLine(line.getP1(), e.getPoint());
        double[] points = {line.getX1(), line.getY1(), line.getX2(), line.getY2()};
        line = null;

        // a line of zero length draws nothing
        if (points[0] == points[2] && points[1] == points[3]) {
            canvas.repaint();
            return;
        }

        // both ends in document space
        getInverseTransform().transform(points, 0, points, 0, 2);

        SVGElement element = createSVGElement("line");
        element.setAttributeNS(null, "x1", Float.toString((float) points[0]));
        element.setAttributeNS(null, "y1", Float.toString((float) points[1]));
        element.setAttributeNS(null, "x2", Float.toString((float) points[2]));
        element.setAttributeNS(null, "y2", Float.toString((float) points[3]));
        appendSVGElement(element);
    }
}

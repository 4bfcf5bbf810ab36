package renmevan.sketsa.tool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;
import java.util.List;

import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.event.MessageEvent;

import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGStylable;

/**
 * LineTool used to draw a line from the press point to the release point
 */
public class LineTool extends AbstractTool {

    private VectorCanvas canvas;
    /** the dragged line in canvas coordinates; null while nothing is dragged */
    private Line2D line;
    private Stroke stroke;

    public LineTool() {
        super();
        stroke = new BasicStroke(1f);
    }

    /** paint the rubber band of the dragged line */
    public void paint(Graphics2D g) {
        if (line == null) {
            return;
        }
        Paint p = g.getPaint();
        Stroke s = g.getStroke();

        g.setPaint(Color.BLACK);
        g.setStroke(stroke);
        g.draw(line);

        g.setPaint(p);
        g.setStroke(s);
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
        line = null;
        canvas.getCanvasSelection().setEnabledVisible(false, false);
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        fireMessageReceived(MessageEvent.INFORMATION_MESSAGE, "Click and drag to draw line");
    }

    /** do whatever needed to end this tool session */
    public void endTool() {
        canvas.getCanvasSelection().setEnabledVisible(true, true);
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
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

        // both ends in document space, from the inverse of the canvas transform
        AffineTransform xform = canvas.getTransform();
        try {
            xform = xform.createInverse();
        } catch (NoninvertibleTransformException nte) {
        }
        xform.transform(points, 0, points, 0, 2);

        SVGElement element = (SVGElement) canvas.getModel().getSVGDocument().createElementNS("http://www.w3.org/2000/svg", "line");
        CSSStyleDeclaration style = ((SVGStylable) element).getStyle();
        style.setProperty("stroke", "#000000", "");
        style.setProperty("fill", "none", "");
        element.setAttributeNS(null, "x1", Float.toString((float) points[0]));
        element.setAttributeNS(null, "y1", Float.toString((float) points[1]));
        element.setAttributeNS(null, "x2", Float.toString((float) points[2]));
        element.setAttributeNS(null, "y2", Float.toString((float) points[3]));
        canvas.getModel().appendChild(element);

        List list = new ArrayList(1);
        list.add(element);
        canvas.getCanvasSelection().setSelectionList(list);
        canvas.refresh();
    }
}

package renmevan.sketsa.tool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.event.MessageEvent;

import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGStylable;

/**
 * PencilTool used to draw a freehand path through the pointer positions of a drag
 */
public class PencilTool extends AbstractTool {

    private VectorCanvas canvas;
    /** the pointer positions of the current drag, in canvas coordinates */
    private List pointList;
    /** the rubber band through pointList */
    private GeneralPath path;
    private Stroke stroke;

    public PencilTool() {
        super();
        pointList = new ArrayList();
        path = new GeneralPath();
        stroke = new BasicStroke(1f);
    }

    /** paint the rubber band of the current drag */
    public void paint(Graphics2D g) {
        Paint p = g.getPaint();
        Stroke s = g.getStroke();

        g.setPaint(Color.BLACK);
        g.setStroke(stroke);
        g.draw(path);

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
        pointList.clear();
        path.reset();
        canvas.getCanvasSelection().setEnabledVisible(false, false);
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        fireMessageReceived(MessageEvent.INFORMATION_MESSAGE, "Click and drag to draw freehand path");
    }

    /** do whatever needed to end this tool session */
    public void endTool() {
        canvas.getCanvasSelection().setEnabledVisible(true, true);
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /** Invoked when a mouse button has been pressed on a component */
    public void mousePressed(MouseEvent e) {
        pointList.clear();
        pointList.add(e.getPoint());
        path.reset();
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
        pointList.clear();
        path.reset();

        // a click without a drag draws nothing
        if (points.size() < 2) {
            canvas.repaint();
            return;
        }

        // the points in document space, from the inverse of the canvas transform
        AffineTransform xform = canvas.getTransform();
        try {
            xform = xform.createInverse();
        } catch (NoninvertibleTransformException nte) {
        }

        StringBuffer d = new StringBuffer();
        for (int i = 0; i < points.size(); i++) {
            Point2D point = xform.transform((Point2D) points.get(i), null);
            d.append(i == 0 ? "M " : " L ");
            d.append((float) point.getX()).append(' ').append((float) point.getY());
        }

        SVGElement element = (SVGElement) canvas.getModel().getSVGDocument().createElementNS("http://www.w3.org/2000/svg", "path");
        CSSStyleDeclaration style = ((SVGStylable) element).getStyle();
        style.setProperty("stroke", "#000000", "");
        style.setProperty("fill", "none", "");
        element.setAttributeNS(null, "d", d.toString());
        canvas.getModel().appendChild(element);

        List list = new ArrayList(1);
        list.add(element);
        canvas.getCanvasSelection().setSelectionList(list);
        canvas.refresh();
    }
}

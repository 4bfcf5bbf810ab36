package renmevan.sketsa.tool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.event.MessageEvent;

import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGStylable;

/**
 * EllipseTool used to draw an ellipse filling the dragged box
 */
public class EllipseTool extends AbstractTool {

    private VectorCanvas canvas;
    /** the ellipse in the dragged box in canvas coordinates, empty while nothing is dragged */
    private Ellipse2D ellipse;
    private Stroke stroke;
    private int startX;
    private int startY;

    public EllipseTool() {
        super();
        ellipse = new Ellipse2D.Double();
        stroke = new BasicStroke(1f);
    }

    /** paint the rubber band of the dragged ellipse */
    public void paint(Graphics2D g) {
        Paint p = g.getPaint();
        Stroke s = g.getStroke();

        g.setPaint(Color.BLACK);
        g.setStroke(stroke);
        g.draw(ellipse);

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
        ellipse.setFrame(0, 0, 0, 0);
        canvas.getCanvasSelection().setEnabledVisible(false, false);
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        fireMessageReceived(MessageEvent.INFORMATION_MESSAGE, "Click and drag to draw ellipse");
    }

    /** do whatever needed to end this tool session */
    public void endTool() {
        canvas.getCanvasSelection().setEnabledVisible(true, true);
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /** Invoked when a mouse button has been pressed on a component */
    public void mousePressed(MouseEvent e) {
        startX = e.getX();
        startY = e.getY();
        ellipse.setFrame(startX, startY, 0, 0);
        canvas.repaint();
    }

    /** Invoked when a mouse button is pressed on a component and then dragged */
    public void mouseDragged(MouseEvent e) {
        // setFrameFromDiagonal keeps width and height positive whatever the drag direction
        ellipse.setFrameFromDiagonal(startX, startY, e.getX(), e.getY());
        canvas.repaint();
    }

    /** Invoked when a mouse button has been released on a component */
    public void mouseReleased(MouseEvent e) {
        ellipse.setFrameFromDiagonal(startX, startY, e.getX(), e.getY());

        // a box without width or height draws nothing
        if (ellipse.isEmpty()) {
            ellipse.setFrame(0, 0, 0, 0);
            canvas.repaint();
            return;
        }

        // the box of the ellipse in document space, from the inverse of the canvas transform
        AffineTransform xform = canvas.getTransform();
        try {
            xform = xform.createInverse();
        } catch (NoninvertibleTransformException nte) {
        }
        Rectangle2D r = xform.createTransformedShape(ellipse.getFrame()).getBounds2D();
        ellipse.setFrame(0, 0, 0, 0);

        SVGElement element = createSVGElement("ellipse");
        element.setAttributeNS(null, "cx", Float.toString((float) r.getCenterX()));
        element.setAttributeNS(null, "cy", Float.toString((float) r.getCenterY()));
        element.setAttributeNS(null, "rx", Float.toString((float) (r.getWidth() / 2)));
        element.setAttributeNS(null, "ry", Float.toString((float) (r.getHeight() / 2)));
        canvas.getModel().appendChild(element);

        List list = new ArrayList(1);
        list.add(element);
        canvas.getCanvasSelection().setSelectionList(list);
        canvas.refresh();
    }

    /**
     * Create an SVG element with black stroke and no fill
     */
    private SVGElement createSVGElement(String name) {
        SVGElement element = (SVGElement) canvas.getModel().getSVGDocument().createElementNS("http://www.w3.org/2000/svg", name);
        CSSStyleDeclaration style = ((SVGStylable) element).getStyle();
        style.setProperty("stroke", "#000000", "");
        style.setProperty("fill", "none", "");
        return element;
    }
}

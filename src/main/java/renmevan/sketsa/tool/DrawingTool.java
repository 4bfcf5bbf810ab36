package renmevan.sketsa.tool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;
import java.util.List;

import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.event.MessageEvent;

import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGStylable;

/**
 * Base of the tools that draw a new element: RectangleTool, EllipseTool, LineTool, PencilTool and
 * PenTool. While such a tool is on, the selection handles are hidden and the cursor is a
 * crosshair. It paints its rubber band in black; the element it draws has a black stroke and no
 * fill, and becomes the selection.
 */
public abstract class DrawingTool extends AbstractTool {

    protected VectorCanvas canvas;
    private Stroke stroke;
    /** the hint sent when the tool starts */
    private String message;

    /**
     * @param message the hint sent when the tool starts
     */
    protected DrawingTool(String message) {
        super();
        this.message = message;
        stroke = new BasicStroke(1f);
    }

    /** paint the rubber band in black */
    public void paint(Graphics2D g) {
        Paint p = g.getPaint();
        Stroke s = g.getStroke();

        g.setPaint(Color.BLACK);
        g.setStroke(stroke);
        paintRubberBand(g);

        g.setPaint(p);
        g.setStroke(s);
    }

    /** paint what is drawn so far, in canvas coordinates */
    protected abstract void paintRubberBand(Graphics2D g);

    /** forget what is drawn so far */
    protected abstract void reset();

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
        reset();
        canvas.getCanvasSelection().setEnabledVisible(false, false);
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        fireMessageReceived(MessageEvent.INFORMATION_MESSAGE, message);
    }

    /** do whatever needed to end this tool session */
    public void endTool() {
        canvas.getCanvasSelection().setEnabledVisible(true, true);
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /** the inverse of the canvas transform, which maps canvas coordinates to document space */
    protected AffineTransform getInverseTransform() {
        AffineTransform xform = canvas.getTransform();
        try {
            xform = xform.createInverse();
        } catch (NoninvertibleTransformException nte) {
        }
        return xform;
    }

    /**
     * Create an SVG element with black stroke and no fill
     */
    protected SVGElement createSVGElement(String name) {
        SVGElement element = (SVGElement) canvas.getModel().getSVGDocument().createElementNS("http://www.w3.org/2000/svg", name);
        CSSStyleDeclaration style = ((SVGStylable) element).getStyle();
        style.setProperty("stroke", "#000000", "");
        style.setProperty("fill", "none", "");
        return element;
    }

    /**
     * Append the drawn element to the document and make it the selection
     */
    protected void appendSVGElement(SVGElement element) {
        canvas.getModel().appendChild(element);

        List list = new ArrayList(1);
        list.add(element);
        canvas.getCanvasSelection().setSelectionList(list);
        canvas.refresh();
    }
}

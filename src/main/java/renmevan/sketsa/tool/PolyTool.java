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
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.event.MessageEvent;
import renmevan.sketsa.util.ColorConvertion;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGPoint;
import org.w3c.dom.svg.SVGPointList;
import org.w3c.dom.svg.SVGPolygonElement;
import org.w3c.dom.svg.SVGPolylineElement;
import org.w3c.dom.svg.SVGSVGElement;
import org.w3c.dom.svg.SVGStylable;

/**
 * PolyTool used to create a polyline or a polygon
 */
public class PolyTool extends AbstractTool {

    protected VectorCanvas canvas;
    protected Line2D line;
    protected Paint strokePaint;
    protected Paint fillPaint;
    protected Stroke stroke;
    protected float strokeWidth = 1f;
    /**
     * Current and previous pointer positions; every mouse handler shifts x, y into lastX, lastY
     * before reading the event, so mouseDragged can take the delta.
     */
    private int x;
    private int y;
    private int lastX;
    private int lastY;
    /**
     * Square marking the first vertex. It is null until the first press, and a release inside it
     * closes the shape.
     */
    private Rectangle2D initMark;
    private int markSize;
    private SVGElement element;

    public PolyTool() {
        super();

        stroke = new BasicStroke(strokeWidth);
        strokePaint = Color.BLACK;
        fillPaint = null;
        // Half the side of the start mark, so the mark is 6 by 6 pixels.
        markSize = 3;
        reset();
    }

    /** paint any graphics object associated with this tool */
    public void paint(Graphics2D g) {

        Paint p = g.getPaint();
        Stroke s = g.getStroke();

        g.setPaint(this.strokePaint);
        g.setStroke(this.stroke);

        if (initMark != null) {
            g.fill(initMark);
        }

        g.draw(line);

        // Restore the caller's paint and stroke so later canvas painting is not affected.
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

    /**
     * Set stroke color
     * 
     * @param strokePaint the stroking Paint object, null for none
     */
    public void setStrokePaint(Paint strokePaint) {
        this.strokePaint = strokePaint;
    }

    /**
     * Set fill color
     * 
     * @param fillPaint the filling Paint object, null for none
     */
    public void setFillPaint(Paint fillPaint) {
        this.fillPaint = fillPaint;
    }

    /**
     * Set Stroke, only applicable for stroking the path
     *
     * @param stroke the stroke to be set
     */
    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    /** 
     * do whatever needed to end this tool session 
     */
    public void endTool() {
        canvas.getCanvasSelection().setEnabledVisible(true, true);
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    /** 
     * do whatever needed to start this tool session 
     */
    public void startTool() {
        /** reset any changes */
        reset();
        canvas.getCanvasSelection().setEnabledVisible(false, false);
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        fireMessageReceived(MessageEvent.INFORMATION_MESSAGE, "Click and drag to draw polyline. Click on initial point to draw polygon");
    }    

    /** reset this tool */
    private void reset() {
        initMark = null;
        line = new Line2D.Float();
        element = null;
    }

    /* MouseListener */
    
    /** Invoked when the mouse has been clicked on a component. */
    public void mouseClicked(MouseEvent e) {
        
        lastX = x;
        lastY = y;
        x = e.getX();
        y = e.getY();
    }

    /** Invoked when a mouse button is pressed on a component and then dragged */
    public void mouseDragged(MouseEvent e) {
        
        lastX = x;
        lastY = y;
        x = e.getX();
        y = e.getY();

        // Only the end point moves, by the pointer delta since the last event; the start stays on
        // the previous vertex.
        line.setLine(line.getX1(), line.getY1(), line.getX2() + x - lastX, line.getY2() + y - lastY);
        canvas.repaint();
    }

    /** Invoked when the mouse cursor has been moved onto a component but no buttons are pushed */
    public void mouseMoved(MouseEvent e) {
        
        lastX = x;
        lastY = y;
        x = e.getX();
        y = e.getY();
    }

    /** Invoked when a mouse button has been pressed on a component */
    public void mousePressed(MouseEvent e) {
        
        lastX = x;
        lastY = y;
        
        x = e.getX();
        y = e.getY();
        
        if (initMark == null) {
            initMark = new Rectangle2D.Float();
            // setFrameFromCenter takes a corner, so a press at (50,50) gives the square from
            // (47,47) to (53,53).
            initMark.setFrameFromCenter(x, y, x-markSize, y-markSize);
            line.setLine(x, y, x, y);
        } else {
            // Each later segment starts where the previous one ended, so the vertices stay
            // connected.
            line.setLine(line.getX2(), line.getY2(), x, y);
        }
        
        canvas.repaint();
    }

    /** Invoked when a mouse button has been released on a component */
    public void mouseReleased(MouseEvent e) {
        lastX = x;
        lastY = y;

        x = e.getX();
        y = e.getY();

        // A press released without dragging leaves a zero-length segment and adds no point.
        if (line.getP1().equals(line.getP2())) {
            return; // do nothing
        }

        List list = new ArrayList(1);
        if (!initMark.contains(e.getPoint())) {
            // if the two ends of the current line differ, create elements and append the points
            if (!line.getP1().equals(line.getP2())) {
                if (element == null) {
                    // The first segment also supplies the first vertex, because later releases
                    // only add end points.
                    element = createSVGElement();
                    addPoint((float) line.getX1(), (float) line.getY1());
                    canvas.getModel().appendChild(element);
                }
            }

            // addPoint does nothing while no element exists.
            addPoint((float) line.getX2(), (float) line.getY2());
            list.add(element);

        } else {
            // we hit the end, check to see if there is a polyline element
            if (element == null) {
                return;
            }
            // Both must run before reset(), which clears element.
            convertToPolygon();
            list.add(element);
            reset(); // re initialize
        }

        canvas.getCanvasSelection().setSelectionList(list);
        canvas.refresh();
    }

    /**
     * Create the polyline SVGElement with the current stroke and fill
     */
    protected SVGElement createSVGElement() {
        SVGElement element ;
        
        // Created in the SVG namespace so the document yields an SVG polyline element; the casts
        // here and in addPoint depend on it.
        element = (SVGElement) canvas.getModel().getSVGDocument().createElementNS("http://www.w3.org/2000/svg", "polyline");
        CSSStyleDeclaration style = ((SVGStylable)element).getStyle();        
        // A null paint is written as "none"; a Paint that is not a Color leaves the property
        // unset.
        if (strokePaint != null) {
            if (strokePaint instanceof Color) {
                style.setProperty("stroke", ColorConvertion.toHexString((Color)strokePaint), "");
            }
        } else {
            style.setProperty("stroke", "none", "");
        }
        
        if (fillPaint != null) {
            if (fillPaint instanceof Color) {
                style.setProperty("fill", ColorConvertion.toHexString((Color)fillPaint), "");
            }
        } else {
            style.setProperty("fill", "none", "");
        }
        
        return element;
    }
    
    /** 
     * Convert polyline to polygon 
     */
    private void convertToPolygon() {
        SVGPolylineElement polyline = (SVGPolylineElement) element;
        SVGDocument document = canvas.getModel().getSVGDocument();
        String svgNS = "http://www.w3.org/2000/svg";
        
        SVGPolygonElement polygon = (SVGPolygonElement) document.createElementNS(svgNS, "polygon"); 
        NamedNodeMap attributes = polyline.getAttributes(); 
        for (int i=0; i < attributes.getLength(); i++) {
            Attr attrib = (Attr) attributes.item(i);
            // Each attribute is cloned because a DOM Attr can belong to only one element. The
            // copies carry the points and style over to the polygon.
            Attr clone = (Attr) attrib.cloneNode(true);
            polygon.setAttributeNode(clone);
        }
        
        // replace polyline element with polygon  
        Node parent = polyline.getParentNode();  
        // Replacing in place keeps the shape at the same position among its siblings.
        parent.replaceChild(polygon, polyline); 
        element = polygon;
    }
    
    /**
     * Add point to existing Polyine or Polygon SVGElement
     */
    private void addPoint(float x, float y) {
        if (element == null) {
            return;
        }
        
        SVGPointList points = null;
        
        // Anything that is not a polyline is treated as a polygon.
        if (element instanceof SVGPolylineElement ) {
            points = ((SVGPolylineElement) element).getPoints();
        } else {
            points = ((SVGPolygonElement) element).getPoints();
        }
        
        SVGDocument document = canvas.getModel().getSVGDocument();
        SVGSVGElement svgRoot = document.getRootElement();
        
        // Apply transform (if any): capture mouse location and use 
        // the inverse transform matrix to convert it to something meaningful.
        double [] src = new double[2] ;
        double [] dest = new double[2] ;
        src[0] = x;  src[1] = y ;
        // Mouse positions are in canvas space. The inverse canvas transform maps them into
        // document space, so with a canvas scaled by 2, (100,40) becomes (50,20).
        AffineTransform xform = canvas.getTransform();
        try {
        	xform = xform.createInverse();
        }
        catch (NoninvertibleTransformException nte) {}
        xform.transform(src, 0, dest, 0, 1) ;

        SVGPoint svgPoint = svgRoot.createSVGPoint();
        svgPoint.setX((float)dest[0]);
        svgPoint.setY((float)dest[1]);
        points.appendItem(svgPoint);
    }
}

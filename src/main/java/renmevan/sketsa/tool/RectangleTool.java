package renmevan.sketsa.tool;

import java.awt.geom.Rectangle2D;

import org.w3c.dom.svg.SVGElement;

/**
 * RectangleTool used to draw a rectangle by dragging its box
 */
public class RectangleTool extends BoxTool {

    public RectangleTool() {
        super(new Rectangle2D.Double(), "Click and drag to draw rectangle");
    }

    /** the rect of the dragged box */
    protected SVGElement createBoxElement(Rectangle2D r) {
        SVGElement element = createSVGElement("rect");
        element.setAttributeNS(null, "x", Float.toString((float) r.getX()));
        element.setAttributeNS(null, "y", Float.toString((float) r.getY()));
        element.setAttributeNS(null, "width", Float.toString((float) r.getWidth()));
        element.setAttributeNS(null, "height", Float.toString((float) r.getHeight()));
        return element;
    }
}

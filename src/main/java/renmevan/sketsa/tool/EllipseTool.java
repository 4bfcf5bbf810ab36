/*
 * Builds an SVG ellipse that fills a given box, centred on the box centre with each radius half of
 * that side; the constructor hands the superclass an empty Java2D ellipse and the start hint.
 */
package renmevan.sketsa.tool;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import org.w3c.dom.svg.SVGElement;

/**
 * EllipseTool used to draw an ellipse filling the dragged box
 */
public class EllipseTool extends BoxTool {

    public EllipseTool() {
        super(new Ellipse2D.Double(), "Click and drag to draw ellipse");
    }

    /** the ellipse filling the dragged box */
    protected SVGElement createBoxElement(Rectangle2D r) {
        SVGElement element = createSVGElement("ellipse");
        // A box at (10, 20) sized 40 by 30 gives cx 30.0, cy 35.0, rx 20.0 and ry 15.0; the float
        // casts print fewer digits than doubles would.
        element.setAttributeNS(null, "cx", Float.toString((float) r.getCenterX()));
        element.setAttributeNS(null, "cy", Float.toString((float) r.getCenterY()));
        element.setAttributeNS(null, "rx", Float.toString((float) (r.getWidth() / 2)));
        element.setAttributeNS(null, "ry", Float.toString((float) (r.getHeight() / 2)));
        return element;
    }
}

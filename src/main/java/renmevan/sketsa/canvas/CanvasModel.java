package renmevan.sketsa.canvas;

import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import renmevan.sketsa.prefs.CanvasPreferences;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGRect;
import org.w3c.dom.svg.SVGSVGElement;

/**
 * <code>CanvasModel</code> holds the SVG document of one canvas and the
 * GVT tree Batik builds from it. The bridge context is kept alive in
 * dynamic mode, so DOM edits update the GVT tree at once.
 */
public class CanvasModel {

    /** The SVG document */
    private SVGDocument svgDocument;

    /** The bridge context, alive while the document is shown */
    private BridgeContext bridgeContext;

    /** The root of the GVT tree */
    private GraphicsNode root;

    /** Creates a new instance of CanvasModel */
    public CanvasModel() {
    }

    /**
     * Sets the SVG document and builds its GVT tree
     * @param svgDocument the SVG document
     */
    public void setSVGDocument(SVGDocument svgDocument) {
        // The document is kept first, so the window showing it can be found even when building
        // the tree fails.
        this.svgDocument = svgDocument;

        CanvasUserAgent userAgent = new CanvasUserAgent();
        DocumentLoader loader = new DocumentLoader(userAgent);
        bridgeContext = new BridgeContext(userAgent, loader);
        bridgeContext.setDynamicState(BridgeContext.DYNAMIC);

        GVTBuilder builder = new GVTBuilder();
        root = builder.build(bridgeContext, svgDocument);
    }

    /**
     * Returns the SVG document
     * @return the SVG document
     */
    public SVGDocument getSVGDocument() {
        return svgDocument;
    }

    /**
     * Returns the root of the GVT tree
     * @return the root of the GVT tree
     */
    public GraphicsNode getRoot() {
        return root;
    }

    /**
     * Returns the document width in pixels
     * @return the document width
     */
    public double getSVGWidth() {
        return bridgeContext.getDocumentSize().getWidth();
    }

    /**
     * Returns the document height in pixels
     * @return the document height
     */
    public double getSVGHeight() {
        return bridgeContext.getDocumentSize().getHeight();
    }

    /**
     * Returns the root <code>svg</code> element
     * @return the root <code>svg</code> element
     */
    public SVGSVGElement getSVGSVGElement() {
        return svgDocument.getRootElement();
    }

    /**
     * Returns the <code>GraphicsNode</code> of the element
     * @param element the element
     * @return the <code>GraphicsNode</code>, or null when the element has none
     */
    public GraphicsNode getGraphicsNode(Element element) {
        return bridgeContext.getGraphicsNode(element);
    }

    /**
     * Appends the element to the root <code>svg</code> element. Its graphics
     * node exists as soon as this returns.
     * @param element the element to append
     */
    public void appendChild(Element element) {
        getSVGSVGElement().appendChild(element);
    }

    /**
     * Releases the document and its bridge context
     */
    public void dispose() {
        if (bridgeContext != null) {
            bridgeContext.dispose();
        }
        bridgeContext = null;
        root = null;
        svgDocument = null;
    }

    /**
     * Returns the elements under the point, topmost first
     * @param at the transform from document to canvas coordinates
     * @param point the point in canvas coordinates
     * @return a new list of the children of the root <code>svg</code> element under the point
     */
    public List getSVGElementAt(AffineTransform at, Point2D point) {
        List list = new ArrayList();
        Node child = getSVGSVGElement().getLastChild();
        while (child != null) {
            Shape shape = getCanvasShape(at, child);
            if (shape != null && shape.contains(point)) {
                list.add(child);
            }
            child = child.getPreviousSibling();
        }
        return list;
    }

    /**
     * Returns the elements hit by the rectangle, topmost first
     * @param at the transform from document to canvas coordinates
     * @param rect the rectangle in canvas coordinates
     * @return a new list of the children of the root <code>svg</code> element hit by the rectangle
     */
    public List getSVGElementAt(AffineTransform at, Rectangle2D rect) {
        List list = new ArrayList();
        Node child = getSVGSVGElement().getLastChild();
        while (child != null) {
            Shape shape = getCanvasShape(at, child);
            if (shape != null && shape.intersects(rect)) {
                list.add(child);
            }
            child = child.getPreviousSibling();
        }
        return list;
    }

    /**
     * Maps the bounds of the node's graphics node by <code>at</code> times its global transform.
     * Returns null for a node that has no graphics node or no bounds.
     */
    private Shape getCanvasShape(AffineTransform at, Node node) {
        if (!(node instanceof Element)) {
            return null;
        }
        GraphicsNode gn = getGraphicsNode((Element) node);
        if (gn == null) {
            return null;
        }
        Rectangle2D bounds = gn.getBounds();
        if (bounds == null) {
            return null;
        }
        AffineTransform transform = (AffineTransform) at.clone();
        transform.concatenate(gn.getGlobalTransform());
        return transform.createTransformedShape(bounds);
    }

    /**
     * The user agent of the canvas. Batik's default viewport is 1x1, which
     * would be the size of a document that gives only a <code>viewBox</code>
     * or a percentage size.
     */
    private class CanvasUserAgent extends UserAgentAdapter {

        /**
         * Returns the <code>viewBox</code> size, else the new document size of the preferences
         */
        public Dimension2D getViewportSize() {
            SVGSVGElement svg = svgDocument.getRootElement();
            if (svg.hasAttributeNS(null, "viewBox")) {
                SVGRect rect = svg.getViewBox().getBaseVal();
                return new ViewportSize(rect.getWidth(), rect.getHeight());
            }
            CanvasPreferences prefs = CanvasPreferences.getInstance();
            return new ViewportSize(prefs.getNewDocumentWidth(), prefs.getNewDocumentHeight());
        }
    }

    /**
     * A <code>Dimension2D</code> in doubles, so a fractional viewport size is kept.
     */
    private static class ViewportSize extends Dimension2D {
        private double width;
        private double height;

        private ViewportSize(double width, double height) {
            setSize(width, height);
        }

        public double getWidth() {
            return width;
        }

        public double getHeight() {
            return height;
        }

        public void setSize(double width, double height) {
            this.width = width;
            this.height = height;
        }
    }
}

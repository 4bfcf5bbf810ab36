package renmevan.sketsa.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.batik.util.SVGConstants;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

/**
 *  A NodeFilter base that knows the SVG 1.1 element categories.
 */
public abstract class SVGNodeFilter implements NodeFilter {

    private static final Set CONTAINER_ELEMENTS = new HashSet(Arrays.asList(new String[] {
        "a", "defs", "glyph", "g", "marker", "mask", "missing-glyph", "pattern", "svg",
        "switch", "symbol"}));

    private static final Set GRAPHICS_ELEMENTS = new HashSet(Arrays.asList(new String[] {
        "circle", "ellipse", "image", "line", "path", "polygon", "polyline", "rect", "text",
        "use"}));

    /** true for an SVG container element (a, defs, g, svg, symbol ...) */
    public boolean isContainerElement(Node n) {
        return isSVGElement(n) && CONTAINER_ELEMENTS.contains(n.getLocalName());
    }

    /** true for an SVG graphics element (circle, path, rect, text, use ...) */
    public boolean isGraphicsElement(Node n) {
        return isSVGElement(n) && GRAPHICS_ELEMENTS.contains(n.getLocalName());
    }

    private static boolean isSVGElement(Node n) {
        return n.getNodeType() == Node.ELEMENT_NODE
            && SVGConstants.SVG_NAMESPACE_URI.equals(n.getNamespaceURI());
    }
}

package renmevan.sketsa.misc;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import renmevan.sketsa.canvas.VectorCanvas;

import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.ShapeNode;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Converts the selected basic shapes (rect, circle, ellipse, line, polyline, polygon) into
 * <code>path</code> elements that draw the same outline.
 */
public class ConvertToPath {

    /** SVG namespace */
    private static final String SVG_NS = "http://www.w3.org/2000/svg";

    /** Tag names that are converted, each with the geometry attributes the path replaces */
    private static final String [][] SHAPES = {
        {"rect", "x", "y", "width", "height", "rx", "ry"},
        {"circle", "cx", "cy", "r"},
        {"ellipse", "cx", "cy", "rx", "ry"},
        {"line", "x1", "y1", "x2", "y2"},
        {"polyline", "points"},
        {"polygon", "points"}
    };

    /** Creates a new instance of ConvertToPath */
    public ConvertToPath() {
    }

    /**
     * Replaces each selected shape, at the same place in the tree, by a path. The outline is taken
     * from the shape's graphics node, so units, percentages and rounded corners come out as Batik
     * draws them. All other attributes (id, style, transform, presentation attributes) are copied.
     * Elements of other kinds, and shapes that have no outline, stay as they are and stay selected.
     */
    public void convert(VectorCanvas canvas) {
        List selection = canvas.getCanvasSelection().getSelectionList();
        List newSelection = new ArrayList();

        for (int i = 0; i < selection.size(); i++) {
            Element element = (Element) selection.get(i);
            String [] geometry = getGeometryAttributes(element);
            Shape shape = null;
            if (geometry != null) {
                GraphicsNode node = canvas.getModel().getGraphicsNode(element);
                if (node instanceof ShapeNode) {
                    shape = ((ShapeNode) node).getShape();
                }
            }

            if (shape == null) {
                newSelection.add(element);
                continue;
            }

            Element path = element.getOwnerDocument().createElementNS(SVG_NS, "path");
            List skip = Arrays.asList(geometry).subList(1, geometry.length);
            NamedNodeMap attributes = element.getAttributes();
            for (int j = 0; j < attributes.getLength(); j++) {
                Attr attrib = (Attr) attributes.item(j);
                if (attrib.getNamespaceURI() == null && skip.contains(attrib.getNodeName())) {
                    continue;
                }
                // A DOM Attr can belong to only one element, so each is cloned.
                path.setAttributeNode((Attr) attrib.cloneNode(true));
            }
            path.setAttributeNS(null, "d", toPathData(shape));

            Node parent = element.getParentNode();
            parent.replaceChild(path, element);
            newSelection.add(path);
        }

        canvas.getCanvasSelection().setSelectionList(newSelection);
        canvas.refresh();
    }

    /**
     * Returns the row of SHAPES for the element's tag name, or null when it is not converted.
     */
    private String [] getGeometryAttributes(Element element) {
        if (!SVG_NS.equals(element.getNamespaceURI())) {
            return null;
        }
        for (int i = 0; i < SHAPES.length; i++) {
            if (SHAPES[i][0].equals(element.getLocalName())) {
                return SHAPES[i];
            }
        }
        return null;
    }

    /**
     * Writes the shape's outline as path data with absolute M, L, Q, C and Z commands.
     */
    private String toPathData(Shape shape) {
        StringBuffer d = new StringBuffer();
        float [] coords = new float[6];
        PathIterator it = shape.getPathIterator(null);
        while (!it.isDone()) {
            int type = it.currentSegment(coords);
            int count = 0;
            switch (type) {
                case PathIterator.SEG_MOVETO:
                    d.append('M');
                    count = 1;
                    break;
                case PathIterator.SEG_LINETO:
                    d.append('L');
                    count = 1;
                    break;
                case PathIterator.SEG_QUADTO:
                    d.append('Q');
                    count = 2;
                    break;
                case PathIterator.SEG_CUBICTO:
                    d.append('C');
                    count = 3;
                    break;
                case PathIterator.SEG_CLOSE:
                    d.append('Z');
                    break;
            }
            for (int i = 0; i < count * 2; i++) {
                d.append(i == 0 ? "" : " ").append(Float.toString(coords[i]));
            }
            d.append(' ');
            it.next();
        }
        return d.toString().trim();
    }
}

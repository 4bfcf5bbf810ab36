/*
 * Converts a rounded, styled and translated rect, a circle, a line, a polygon and a text, all
 * selected together, by running ConvertToPath on the canvas. Each shape's geometry bounds are
 * recorded beforehand from the canvas model's graphics nodes. The test then checks that every
 * shape except the text became a path holding the same id, in the same place in the tree and at
 * the same position in the selection. It also checks that the bounds match within 0.01 and that
 * presentation attributes are kept while the shape-specific ones are dropped.
 */
package renmevan.sketsa.misc;

import static org.junit.Assert.*;

import java.awt.geom.Rectangle2D;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import renmevan.sketsa.canvas.VectorCanvas;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

public class ConvertToPathTest {

    @Test
    public void selectedShapesBecomePathsWithTheSameOutline() throws Exception {
        SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
        SVGDocument doc = f.createSVGDocument("file:/test.svg", new StringReader(
            "<svg xmlns='http://www.w3.org/2000/svg' width='200' height='200'>"
            + "<rect id='r' x='10' y='10' width='50' height='30' rx='5' style='fill:red' transform='translate(5,0)'/>"
            + "<circle id='c' cx='100' cy='100' r='20' fill='blue'/>"
            + "<line id='l' x1='0' y1='150' x2='80' y2='190' stroke='black'/>"
            + "<polygon id='p' points='120,10 180,10 180,60'/>"
            + "<text id='t' x='10' y='190'>text</text>"
            + "</svg>"));
        VectorCanvas canvas = new VectorCanvas();
        canvas.setSVGDocument(doc);

        String[] ids = {"r", "c", "l", "p", "t"};
        List selection = new ArrayList();
        Rectangle2D[] before = new Rectangle2D[ids.length];
        for (int i = 0; i < ids.length; i++) {
            Element e = doc.getElementById(ids[i]);
            selection.add(e);
            // Bounds are taken before conversion, because afterwards the id may belong to a
            // different element.
            before[i] = canvas.getModel().getGraphicsNode(e).getGeometryBounds();
        }
        canvas.getCanvasSelection().setSelectionList(selection);

        new ConvertToPath().convert(canvas);

        List after = canvas.getCanvasSelection().getSelectionList();
        // Text is the one case expected to keep its tag.
        String[] tags = {"path", "path", "path", "path", "text"};
        for (int i = 0; i < ids.length; i++) {
            // The tag can change, so the element is looked up again by id; this also checks that
            // the id was carried over to the path.
            Element e = doc.getElementById(ids[i]);
            assertEquals(tags[i], e.getLocalName());
            // same place in the tree, and selected
            assertSame(e, doc.getRootElement().getElementsByTagNameNS("*", "*").item(i));
            assertSame(e, after.get(i));
            Rectangle2D bounds = canvas.getModel().getGraphicsNode(e).getGeometryBounds();
            assertEquals(before[i].getX(), bounds.getX(), 0.01);
            assertEquals(before[i].getY(), bounds.getY(), 0.01);
            assertEquals(before[i].getWidth(), bounds.getWidth(), 0.01);
            assertEquals(before[i].getHeight(), bounds.getHeight(), 0.01);
        }

        Element rect = doc.getElementById("r");
        // Whitespace is stripped because the style may be rewritten with spaces; only its content
        // has to survive.
        assertEquals("fill:red", rect.getAttributeNS(null, "style").replaceAll("\\s", ""));
        assertEquals("translate(5,0)", rect.getAttributeNS(null, "transform"));
        // Neither the corner radius nor the size remains as an attribute on the converted rect.
        assertFalse(rect.hasAttributeNS(null, "rx") || rect.hasAttributeNS(null, "width"));
        assertEquals("blue", doc.getElementById("c").getAttributeNS(null, "fill"));
        // The closed polygon ends its path data with Z, and its points attribute is removed.
        assertTrue(doc.getElementById("p").getAttributeNS(null, "d").endsWith("Z"));
        assertFalse(doc.getElementById("p").hasAttributeNS(null, "points"));
    }
}

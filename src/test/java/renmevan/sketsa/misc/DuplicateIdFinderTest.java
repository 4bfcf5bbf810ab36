package renmevan.sketsa.misc;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DuplicateIdFinderTest {

    private static Document parse(String body) throws Exception {
        SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
        return f.createSVGDocument("file:/test.svg", new StringReader(
            "<svg xmlns='http://www.w3.org/2000/svg' width='100' height='100'>" + body + "</svg>"));
    }

    private static String tags(List elements) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < elements.size(); i++) {
            sb.append(((Element) elements.get(i)).getTagName()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void findsEachIdCarriedMoreThanOnce() throws Exception {
        Document doc = parse("<defs><linearGradient id='a'/></defs><rect id='a'/>"
            + "<g id='b'><circle id='c'/><text id='c'>t</text><line id=''/><line id=''/></g><ellipse id='a'/>");
        Map found = DuplicateIdFinder.findDuplicateIds(doc);
        assertEquals(Arrays.asList(new Object[] {"a", "c"}), Arrays.asList(found.keySet().toArray()));
        assertEquals("linearGradient rect ellipse", tags((List) found.get("a")));
        assertEquals("circle text", tags((List) found.get("c")));

        assertTrue(DuplicateIdFinder.findDuplicateIds(parse("<rect id='a'/><rect id='b'/><rect/>")).isEmpty());
    }
}

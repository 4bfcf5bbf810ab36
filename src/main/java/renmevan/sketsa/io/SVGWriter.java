package renmevan.sketsa.io;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

/**
 *  SVGWriter writes an SVG document as XML text (UTF-8).
 *  Only the specified attributes are written, not the defaults Batik adds.
 *  The root declares the SVG namespace, and the XLink namespace when an
 *  xlink attribute is written. Element-only content is indented, because
 *  opening a document strips its whitespace-only text; an element holding
 *  text is written as it is, so no text content changes.
 */
public class SVGWriter {

    private static final String SVG_NAMESPACE_URI = "http://www.w3.org/2000/svg";
    private static final String XLINK_NAMESPACE_URI = "http://www.w3.org/1999/xlink";
    private static final String XMLNS_NAMESPACE_URI = "http://www.w3.org/2000/xmlns/";
    private static final String INDENT = "  ";

    /** write the document
     * @param document the document we want to write
     * @param writer the target, encoding UTF-8
     */
    public static void write(Document document, Writer writer)
        throws IOException {

        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        for (Node node = document.getFirstChild(); node != null;
             node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element root = (Element) node;
                // the namespace declarations the root always carries
                String declarations = " xmlns=\"" + SVG_NAMESPACE_URI + "\"";
                Attr xlink = root.getAttributeNodeNS(XMLNS_NAMESPACE_URI, "xlink");
                if (hasXLinkAttribute(root)
                    && (xlink == null || !xlink.getSpecified())) {
                    declarations += " xmlns:xlink=\"" + XLINK_NAMESPACE_URI + "\"";
                }
                writeElement(root, writer, "", false, declarations);
            } else {
                // comments and processing instructions around the root;
                // the document type is left out
                writeNode(node, writer, "", false);
            }
            writer.write("\n");
        }
    }

    /** write a node and its content
     * @param indent the indent of the node's line
     * @param inline true when no whitespace may be added to the content
     */
    private static void writeNode(Node node, Writer writer, String indent,
        boolean inline) throws IOException {

        switch (node.getNodeType()) {
        case Node.ELEMENT_NODE:
            writeElement((Element) node, writer, indent, inline, null);
            break;
        case Node.TEXT_NODE:
            writer.write(escape(node.getNodeValue(), false));
            break;
        case Node.CDATA_SECTION_NODE:
            writer.write("<![CDATA[" + node.getNodeValue() + "]]>");
            break;
        case Node.COMMENT_NODE:
            writer.write("<!--" + node.getNodeValue() + "-->");
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            ProcessingInstruction pi = (ProcessingInstruction) node;
            String data = pi.getData();
            writer.write("<?" + pi.getTarget()
                         + (data == null || data.length() == 0 ? "" : " " + data)
                         + "?>");
            break;
        }
    }

    /** write an element, its specified attributes and its content
     * @param declarations namespace declarations for the root, otherwise null
     */
    private static void writeElement(Element element, Writer writer,
        String indent, boolean inline, String declarations)
        throws IOException {

        String name = element.getNodeName();
        writer.write("<" + name);
        if (declarations != null) {
            writer.write(declarations);
        }
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attr = (Attr) attributes.item(i);
            // the root's own xmlns is replaced by the declaration above
            if (!attr.getSpecified()
                || (declarations != null && attr.getNodeName().equals("xmlns"))) {
                continue;
            }
            writer.write(" " + attr.getNodeName() + "=\""
                         + escape(attr.getValue(), true) + "\"");
        }

        Node child = element.getFirstChild();
        if (child == null) {
            writer.write("/>");
            return;
        }
        writer.write(">");
        // whitespace between the children of a text element is laid out as
        // a space, so its content is not indented either
        boolean inlineContent = inline || hasCharacterData(element)
            || (SVG_NAMESPACE_URI.equals(element.getNamespaceURI())
                && "text".equals(element.getLocalName()));
        String childIndent = indent + INDENT;
        for (; child != null; child = child.getNextSibling()) {
            if (!inlineContent) {
                writer.write("\n" + childIndent);
            }
            writeNode(child, writer, childIndent, inlineContent);
        }
        if (!inlineContent) {
            writer.write("\n" + indent);
        }
        writer.write("</" + name + ">");
    }

    /** return true if the element has a text or CDATA child */
    private static boolean hasCharacterData(Element element) {
        for (Node child = element.getFirstChild(); child != null;
             child = child.getNextSibling()) {
            short type = child.getNodeType();
            if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
                return true;
            }
        }
        return false;
    }

    /** return true if the element or one below it has a specified attribute
     *  in the XLink namespace
     */
    private static boolean hasXLinkAttribute(Element element) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attr = (Attr) attributes.item(i);
            if (attr.getSpecified()
                && XLINK_NAMESPACE_URI.equals(attr.getNamespaceURI())) {
                return true;
            }
        }
        for (Node child = element.getFirstChild(); child != null;
             child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE
                && hasXLinkAttribute((Element) child)) {
                return true;
            }
        }
        return false;
    }

    /** escape the markup characters; a carriage return, and in an attribute
     *  also a newline or tab, becomes a character reference so that reading
     *  the file back gives the same value
     */
    private static String escape(String text, boolean attribute) {
        StringBuffer buffer = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&') {
                buffer.append("&amp;");
            } else if (c == '<') {
                buffer.append("&lt;");
            } else if (c == '>') {
                buffer.append("&gt;");
            } else if (attribute && c == '"') {
                buffer.append("&quot;");
            } else if (c == '\r' || (attribute && (c == '\n' || c == '\t'))) {
                buffer.append("&#").append((int) c).append(';');
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}

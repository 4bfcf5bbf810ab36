/*
 * Stand-in for org.apache.batik.dom.svg.ExtensibleSVGDOMImplementation, which no published
 * Batik release provides with setInitializeAttribute(boolean) (Batik 1.7 has no such class).
 * It is Batik 1.7's SVGDOMImplementation that can leave out the attribute-initializer defaults.
 */
package org.apache.batik.dom.svg;

import java.lang.reflect.Method;

import org.apache.batik.dom.AbstractDocument;
import org.apache.batik.util.XMLConstants;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 *  SVG DOM implementation whose elements can be created without the default
 *  attributes Batik's attribute initializers give them (contentScriptType,
 *  zoomAndPan, version, xlink:type ...).
 */
public class ExtensibleSVGDOMImplementation extends SVGDOMImplementation {

    // the shared instance
    protected static final DOMImplementation DOM_IMPLEMENTATION =
        new ExtensibleSVGDOMImplementation();

    // false -- created elements get no initializer defaults
    protected boolean initializeAttribute = true;

    /** return the shared instance */
    public static DOMImplementation getDOMImplementation() {
        return DOM_IMPLEMENTATION;
    }

    /** set whether created elements get Batik's default attribute values
     * @param initialize false to leave them out
     */
    public void setInitializeAttribute(boolean initialize) {
        initializeAttribute = initialize;
    }

    /** create the element, without its default attributes when initializing
     *  is off; namespace declarations stay
     */
    public Element createElementNS(AbstractDocument document,
                                   String namespaceURI, String qualifiedName) {
        Element element = super.createElementNS(document, namespaceURI,
                                                qualifiedName);
        if (!initializeAttribute) {
            NamedNodeMap attributes = element.getAttributes();
            for (int i = attributes.getLength() - 1; i >= 0; i--) {
                Attr attr = (Attr) attributes.item(i);
                if (!attr.getSpecified()
                    && !XMLConstants.XMLNS_NAMESPACE_URI.equals(attr.getNamespaceURI())) {
                    removeDefault(attributes, attr);
                }
            }
        }
        return element;
    }

    /** take a default attribute out of the map; removeNamedItemNS would put
     *  the default straight back, so the map's own remove is used
     */
    private static void removeDefault(NamedNodeMap attributes, Attr attr) {
        try {
            Method remove = org.apache.batik.dom.AbstractElement.NamedNodeHashMap.class
                .getDeclaredMethod("remove", new Class[] {String.class, String.class});
            remove.setAccessible(true);
            // the map keys an attribute without namespace by its name
            String namespaceURI = attr.getNamespaceURI();
            remove.invoke(attributes, new Object[] {namespaceURI,
                namespaceURI == null ? attr.getNodeName() : attr.getLocalName()});
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }
}

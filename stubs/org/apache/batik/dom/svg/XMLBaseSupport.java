/*
 * Stand-in for org.apache.batik.dom.svg.XMLBaseSupport, which Batik 1.7 removed.
 * getCascadedXMLBase hands on to the element's DOM getBaseURI(), which Batik 1.7
 * computes from xml:base and the document URL.
 */
package org.apache.batik.dom.svg;

import org.w3c.dom.Element;

/**
 *  xml:base support.
 */
public class XMLBaseSupport {

    /** return the base URI in effect on the element (its xml:base
     *  cascaded over its ancestors and the document URL)
     */
    public static String getCascadedXMLBase(Element elt) {
        return elt.getBaseURI();
    }
}

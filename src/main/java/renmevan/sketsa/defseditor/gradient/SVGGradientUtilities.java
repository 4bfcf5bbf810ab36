package renmevan.sketsa.defseditor.gradient;

import renmevan.sketsa.util.SVGNodeFilter;

import org.apache.batik.css.engine.CSSEngine;
import org.apache.batik.css.engine.CSSStylableElement;
import org.apache.batik.css.engine.StyleMap;
import org.apache.batik.dom.svg.SVGOMDocument;
import org.apache.batik.dom.svg.XMLBaseSupport;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.ViewCSS;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGStylable;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

/**
 * Utilities for gradient elements.
 */
public class SVGGradientUtilities {
    
    /** The properties that can reference a gradient */
    private static final String[] PAINT_PROPERTIES = new String[] {"fill", "stroke"};
    
    private SVGGradientUtilities() {
    }
    
    /**
     * Sets the gradient's id and moves every fill and stroke reference from the old id to the new
     * one, in every container and graphics element of the document. Every referencing element is
     * touched even when the id is unchanged: that is what makes the canvas redraw a changed
     * gradient.
     * @param element the gradient element
     * @param newId the new id
     */
    public static void updateReferenceElement(SVGElement element, String newId) {
        String xmlbase = XMLBaseSupport.getCascadedXMLBase(element);
        // A missing xml:base becomes "", so the reference reads "url(#id)" rather than
        // "url(null#id)".
        if (xmlbase == null) {
            xmlbase = "";
        }
        // The old id must be read before setId overwrites it.
        String oldId = element.getId();
        
        element.setId(newId);
        
        Document doc = element.getOwnerDocument();
        DocumentTraversal traversal = (DocumentTraversal) doc;
        TreeWalker tw = traversal.createTreeWalker(doc, NodeFilter.SHOW_ELEMENT,
                                                   new ReferencingNode(), false);
        recursiveUpdate(tw, PAINT_PROPERTIES, xmlbase, oldId, newId);
    }
    
    /** Recursive update of the references below the walker's current node */
    private static void recursiveUpdate(TreeWalker tw, String[] properties, String xmlbase,
                                        String oldId, String newId) {
        Node node = tw.getCurrentNode();
        for (Node child = tw.firstChild(); child != null; child = tw.nextSibling()) {
            for (int i=0; i<properties.length; i++) {
                updateElement((Element) child, properties[i], xmlbase, oldId, newId);
            }
            recursiveUpdate(tw, properties, xmlbase, oldId, newId);
        }
        // reset to normal traversal
        tw.setCurrentNode(node);
    }
    
    /**
     * Update single element reference property. Only the element's own value counts: an inherited
     * one is rewritten on the ancestor that sets it.
     */
    private static void updateElement(Element element, String property, String xmlbase,
                                      String oldId, String newId) {
        Document doc = element.getOwnerDocument();
        ViewCSS viewCSS = (ViewCSS) doc.getDocumentElement();
        
        // The computed value reflects the presentation attribute, the inline style and style
        // sheets alike, with the url resolved against the base: url(<base>#<id>).
        CSSStyleDeclaration cssDecl = viewCSS.getComputedStyle(element, null);
        String value = cssDecl.getPropertyValue(property);
        if (!value.equalsIgnoreCase("url(" + xmlbase + "#" + oldId + ")")) {
            return;
        }
        
        CSSEngine engine = ((SVGOMDocument) doc).getCSSEngine();
        StyleMap styleMap = ((CSSStylableElement) element).getComputedStyleMap(null);
        if (styleMap.isInherited(engine.getPropertyIndex(property))) {
            return;
        }
        
        // Set through the inline style, via none, so the canvas sees a change even when the
        // reference text stays the same; then drop the presentation attribute.
        CSSStyleDeclaration style = ((SVGStylable) element).getStyle();
        style.setProperty(property, "none", "");
        style.setProperty(property, "url(#" + newId + ")", "");
        element.removeAttribute(property);
    }
    
    /** Walks container and graphics elements only */
    private static class ReferencingNode extends SVGNodeFilter {
        
        public short acceptNode(Node n) {
            // FILTER_SKIP, unlike FILTER_REJECT, still lets the walker descend into a skipped
            // node's children.
            if (isContainerElement(n) || isGraphicsElement(n)) {
                return NodeFilter.FILTER_ACCEPT;
            }
            return NodeFilter.FILTER_SKIP;
        }
    }
}

package renmevan.sketsa.defseditor.filterprimitive;

import javax.swing.JPanel;

import org.w3c.dom.svg.SVGElement;

/**
 * Base panel of the Filter Editor's property panels. FilterEditor shows one
 * for the selected node of the filter tree.
 */
public abstract class FilterPrimitiveProperty extends JPanel {
    
    /**
     * Set the element this panel edits
     * @param element the filter primitive, light source, feMergeNode or feFuncX element
     */
    public abstract void setSVGElement(SVGElement element);
    
    /**
     * Refresh this property from the element
     */
    public abstract void refreshProperty();
}

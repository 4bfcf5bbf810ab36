package renmevan.sketsa.defseditor.filterprimitive;

import org.w3c.dom.svg.SVGElement;

/**
 * Base of the filter property panels. It keeps the edited element and
 * shows its values as soon as it is set.
 */
public abstract class AbstractCommonProperty extends FilterPrimitiveProperty {
    
    protected SVGElement element;
    
    public void setSVGElement(SVGElement element) {
        this.element = element;
        refreshProperty();
    }
}

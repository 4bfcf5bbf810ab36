package renmevan.sketsa.defseditor.filterprimitive;

import org.w3c.dom.svg.SVGFEMergeElement;

/**
 * Property panel for a feMerge filter primitive: the standard attributes only. Its inputs are
 * the feMergeNode children, each with a panel of its own.
 */
public class FEMergeProperty extends AbstractCommonProperty {

    /** Creates new form FEMergeProperty */
    public FEMergeProperty() {
        initPanel(140);
        addFiller(addStandardRows(false));
    }

    protected void readElement() {
        refreshStandardAttributes((SVGFEMergeElement) element, null);
    }

    protected void writeElement() {
        writeStandardAttributes();
    }
}

package renmevan.sketsa.defseditor.filterprimitive;

import org.w3c.dom.svg.SVGFEMergeNodeElement;

/**
 * Property panel for a feMergeNode of a feMerge: its in attribute only.
 */
public class FEMergeNodeProperty extends AbstractCommonProperty {

    /** Creates new form FEMergeNodeProperty */
    public FEMergeNodeProperty() {
        initPanel(50);
        inCombo = createInputCombo();
        addRow(this, 0, "in", inCombo);
        addFiller(1);
    }

    protected void readElement() {
        SVGFEMergeNodeElement e = (SVGFEMergeNodeElement) element;
        // On an editable combo, a value that is not in the list is still shown.
        inCombo.setSelectedItem(e.getIn1().getBaseVal());
    }

    protected void writeElement() {
        writeInput("in", inCombo);
    }
}

package renmevan.sketsa.defseditor.filterprimitive;

import org.w3c.dom.svg.SVGFEComponentTransferElement;

/**
 * Property panel for a feComponentTransfer filter primitive: the standard attributes and in.
 * Its transfer functions are child nodes with a panel of their own.
 */
public class FEComponentTransferProperty extends AbstractCommonProperty {

    /** Creates new form FEComponentTransferProperty */
    public FEComponentTransferProperty() {
        initPanel(160);
        addFiller(addStandardRows(true));
    }

    protected void readElement() {
        SVGFEComponentTransferElement e = (SVGFEComponentTransferElement) element;
        refreshStandardAttributes(e, e.getIn1());
    }

    protected void writeElement() {
        writeStandardAttributes();
    }
}

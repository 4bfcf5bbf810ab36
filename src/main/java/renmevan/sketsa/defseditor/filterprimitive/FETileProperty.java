package renmevan.sketsa.defseditor.filterprimitive;

import org.w3c.dom.svg.SVGFETileElement;

/**
 * Property panel for a feTile filter primitive: the standard attributes and in.
 */
public class FETileProperty extends AbstractCommonProperty {

    /** Creates new form FETileProperty */
    public FETileProperty() {
        initPanel(160);
        addFiller(addStandardRows(true));
    }

    protected void readElement() {
        SVGFETileElement e = (SVGFETileElement) element;
        refreshStandardAttributes(e, e.getIn1());
    }

    protected void writeElement() {
        writeStandardAttributes();
    }
}

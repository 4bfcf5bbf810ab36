package renmevan.sketsa.defseditor.filterprimitive;

import java.text.ParseException;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.svg.SVGFEGaussianBlurElement;

/**
 * Property panel for a feGaussianBlur filter primitive: the standard attributes, in and
 * stdDeviation, one number for both axes or two (x and y).
 */
public class FEGaussianBlurProperty extends AbstractCommonProperty {

    /** Creates new form FEGaussianBlurProperty */
    public FEGaussianBlurProperty() {
        initComponents();
    }

    private void initComponents() {
        initPanel(230);
        int row = addStandardRows(true);

        jPanel1 = addGroup("Gaussian Blur", row);
        stdDeviationField = new JTextField();
        stdDeviationField.setToolTipText("One number, or two numbers for x and y");
        addRow(jPanel1, 0, "Std Deviation", stdDeviationField);

        addFiller(row + 1);
    }

    protected void readElement() {
        SVGFEGaussianBlurElement e = (SVGFEGaussianBlurElement) element;
        refreshStandardAttributes(e, e.getIn1());
        refreshNumberOptional(stdDeviationField, "stdDeviation");
    }

    protected void writeElement() throws ParseException {
        writeStandardAttributes();
        writeNumberOptional("stdDeviation", stdDeviationField, "standard deviation");
    }

    // Variables declaration
    protected JTextField stdDeviationField;
    private JPanel jPanel1;
    // End of variables declaration
}

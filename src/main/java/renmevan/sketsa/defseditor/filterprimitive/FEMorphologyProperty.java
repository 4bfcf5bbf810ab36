package renmevan.sketsa.defseditor.filterprimitive;

import java.text.ParseException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.svg.SVGFEMorphologyElement;

/**
 * Property panel for a feMorphology filter primitive: the standard attributes, in, operator
 * and radius, one number for both axes or two (x and y).
 */
public class FEMorphologyProperty extends AbstractCommonProperty {

    /** Creates new form FEMorphologyProperty */
    public FEMorphologyProperty() {
        initComponents();
    }

    private void initComponents() {
        initPanel(250);
        int row = addStandardRows(true);

        jPanel1 = addGroup("Morphology", row);
        operatorCombo = new JComboBox();
        operatorCombo.setModel(new DefaultComboBoxModel(new String[] { "erode", "dilate" }));
        addRow(jPanel1, 0, "operator", operatorCombo);

        radiusField = new JTextField();
        radiusField.setToolTipText("One number, or two numbers for x and y");
        addRow(jPanel1, 1, "radius", radiusField);

        addFiller(row + 1);
    }

    protected void readElement() {
        SVGFEMorphologyElement e = (SVGFEMorphologyElement) element;
        refreshStandardAttributes(e, e.getIn1());
        selectItem(operatorCombo, "operator");
        refreshNumberOptional(radiusField, "radius");
    }

    protected void writeElement() throws ParseException {
        writeStandardAttributes();
        // "erode" is the SVG default, so that value removes the attribute.
        writeItem("operator", operatorCombo, "erode");
        writeNumberOptional("radius", radiusField, "radius");
    }

    // Variables declaration
    private JComboBox operatorCombo;
    protected JTextField radiusField;
    private JPanel jPanel1;
    // End of variables declaration
}

package renmevan.sketsa.defseditor.filterprimitive;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.w3c.dom.svg.SVGFEBlendElement;

/**
 * Property panel for a feBlend filter primitive: the standard attributes, in, in2 and mode.
 */
public class FEBlendProperty extends AbstractCommonProperty {

    /** Creates new form FEBlendProperty */
    public FEBlendProperty() {
        initComponents();
    }

    private void initComponents() {
        initPanel(250);
        int row = addStandardRows(true);

        jPanel1 = addGroup("Blend", row);
        in2Combo = createInputCombo();
        addRow(jPanel1, 0, "in2", in2Combo);

        // Not editable, so the mode can only be one of these five values.
        modeCombo = new JComboBox();
        modeCombo.setModel(new DefaultComboBoxModel(new String[] { "normal", "multiply", "screen", "darken", "lighten" }));
        addRow(jPanel1, 1, "mode", modeCombo);

        addFiller(row + 1);
    }

    protected void readElement() {
        SVGFEBlendElement e = (SVGFEBlendElement) element;
        refreshStandardAttributes(e, e.getIn1());

        in2Combo.setSelectedItem(e.getIn2().getBaseVal());
        selectItem(modeCombo, "mode");
    }

    protected void writeElement() {
        writeStandardAttributes();
        writeInput("in2", in2Combo);
        // "normal" is the SVG default, so that value removes the attribute.
        writeItem("mode", modeCombo, "normal");
    }

    // Variables declaration
    private JComboBox in2Combo;
    private JComboBox modeCombo;
    private JPanel jPanel1;
    // End of variables declaration
}

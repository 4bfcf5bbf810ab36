package renmevan.sketsa.defseditor.filterprimitive;

import java.util.StringTokenizer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import renmevan.sketsa.util.DataTypeUtilities;

import org.w3c.dom.svg.SVGComponentTransferFunctionElement;

/**
 * Property panel for a transfer function (feFuncR, feFuncG, feFuncB or feFuncA) of a
 * feComponentTransfer. It has no standard attributes.
 */
public class FEComponentTransferFunctionProperty extends AbstractCommonProperty {

    /** Creates new form FEComponentTransferFunctionProperty */
    public FEComponentTransferFunctionProperty() {
        initComponents();
    }

    private void initComponents() {
        typeCombo = new JComboBox();
        // type decides which of the fields below apply.
        typeCombo.setModel(new DefaultComboBoxModel(new String[] { "identity", "table", "discrete", "linear", "gamma" }));
        tableValuesField = new JTextField();
        slopeField = new JTextField();
        interceptField = new JTextField();
        amplitudeField = new JTextField();
        exponentField = new JTextField();
        offsetField = new JTextField();

        initPanel(170);
        addRow(this, 0, "type", typeCombo);
        addRow(this, 1, "tableValues", tableValuesField);
        addRow(this, 2, "slope", slopeField);
        addRow(this, 3, "intercept", interceptField);
        addRow(this, 4, "amplitude", amplitudeField);
        addRow(this, 5, "exponent", exponentField);
        addRow(this, 6, "offset", offsetField);
        addFiller(7);
    }

    protected void readElement() {
        SVGComponentTransferFunctionElement e = (SVGComponentTransferFunctionElement) element;

        selectItem(typeCombo, "type");

        // Batik does not implement getTableValues, so the list is shown as it is written.
        tableValuesField.setText(e.getAttributeNS(null, "tableValues").trim());

        // Float.toString shows whole numbers with a fraction, e.g. 2 appears as "2.0".
        slopeField.setText(Float.toString(e.getSlope().getBaseVal()));
        interceptField.setText(Float.toString(e.getIntercept().getBaseVal()));
        amplitudeField.setText(Float.toString(e.getAmplitude().getBaseVal()));
        exponentField.setText(Float.toString(e.getExponent().getBaseVal()));

        // Batik's getOffset reads the exponent attribute, so offset is read here. An absent
        // offset is 0.
        String offset = e.getAttributeNS(null, "offset").trim();
        if (offset.length() == 0) {
            offset = "0";
        }
        offsetField.setText(DataTypeUtilities.validateNumber(offset).toString());
    }

    protected void writeElement() {
        // type has no default value, so it is always written.
        element.setAttributeNS(null, "type", typeCombo.getSelectedItem().toString().trim());

        String value = tableValuesField.getText().trim();
        // Each item of the list, separated by spaces or commas, must be a number.
        StringTokenizer st = new StringTokenizer(value, " ,\t\r\n");
        while (st.hasMoreTokens()) {
            DataTypeUtilities.validateNumber(st.nextToken());
        }
        // An empty list is the SVG default, so it removes the attribute.
        writeAttribute("tableValues", value, value.length() == 0);

        writeNumber("slope", slopeField, "1");
        writeNumber("intercept", interceptField, "0");
        writeNumber("amplitude", amplitudeField, "1");
        writeNumber("exponent", exponentField, "1");
        writeNumber("offset", offsetField, "0");
    }

    // Variables declaration
    private JComboBox typeCombo;
    protected JTextField tableValuesField;
    protected JTextField slopeField;
    protected JTextField interceptField;
    protected JTextField amplitudeField;
    protected JTextField exponentField;
    protected JTextField offsetField;
    // End of variables declaration
}

package renmevan.sketsa.defseditor.filterprimitive;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import renmevan.sketsa.util.DataTypeUtilities;

import org.w3c.dom.svg.SVGComponentTransferFunctionElement;

/**
 * Property panel for a transfer function (feFuncR, feFuncG, feFuncB or feFuncA) of a
 * feComponentTransfer. It has no standard attributes.
 */
public class FEComponentTransferFunctionProperty extends AbstractCommonProperty {

    /**
     * True while fieldActionPerformed writes to the element. refreshProperty returns early during
     * that time so a DOM update cannot overwrite the fields being read.
     */
    private boolean editing = false;
    /**
     * True while refreshProperty fills the widgets. Filling them can fire action events (a combo's
     * setSelectedItem does), and this flag stops those events from writing the values back.
     */
    private boolean refreshing = false;

    /** Creates new form FEComponentTransferFunctionProperty */
    public FEComponentTransferFunctionProperty() {
        initComponents();
        initEventHandler();
    }

    private void initComponents() {
        JLabel typeLabel = new JLabel();
        typeCombo = new JComboBox();
        JLabel tableValuesLabel = new JLabel();
        tableValuesField = new JTextField();
        JLabel slopeLabel = new JLabel();
        slopeField = new JTextField();
        JLabel interceptLabel = new JLabel();
        interceptField = new JTextField();
        JLabel amplitudeLabel = new JLabel();
        amplitudeField = new JTextField();
        JLabel exponentLabel = new JLabel();
        exponentField = new JTextField();
        JLabel offsetLabel = new JLabel();
        offsetField = new JTextField();
        fillerPane = new JPanel();
        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());

        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        setPreferredSize(new Dimension(200, 170));
        typeLabel.setText("type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(typeLabel, gridBagConstraints);

        // type decides which of the fields below apply.
        typeCombo.setModel(new DefaultComboBoxModel(new String[] { "identity", "table", "discrete", "linear", "gamma" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        add(typeCombo, gridBagConstraints);

        tableValuesLabel.setText("tableValues");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(tableValuesLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(tableValuesField, gridBagConstraints);

        slopeLabel.setText("slope");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(slopeLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(slopeField, gridBagConstraints);

        interceptLabel.setText("intercept");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(interceptLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(interceptField, gridBagConstraints);

        amplitudeLabel.setText("amplitude");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(amplitudeLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(amplitudeField, gridBagConstraints);

        exponentLabel.setText("exponent");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(exponentLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(exponentField, gridBagConstraints);

        offsetLabel.setText("offset");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(offsetLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(offsetField, gridBagConstraints);

        // The empty filler takes all extra vertical space (weighty 1.0), keeping the rows above
        // packed at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        add(fillerPane, gridBagConstraints);
    }

    /**
     * One listener serves every field. Pressing Enter in any field, or changing a combo, writes
     * all the attributes, not only the one that changed.
     */
    private void initEventHandler() {
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fieldActionPerformed(e);
            }
        };

        typeCombo.addActionListener(listener);
        tableValuesField.addActionListener(listener);
        slopeField.addActionListener(listener);
        interceptField.addActionListener(listener);
        amplitudeField.addActionListener(listener);
        exponentField.addActionListener(listener);
        offsetField.addActionListener(listener);
    }

    /**
     * Copies the element's base values into the fields. It does nothing when no element is set or
     * while an edit is being written.
     */
    public void refreshProperty() {
        if (element == null) {
            return;
        }

        if (editing) {
            return;
        }

        refreshing = true;
        try {
            SVGComponentTransferFunctionElement e = (SVGComponentTransferFunctionElement) element;

            // getAttributeNS returns an empty string for an absent attribute. That matches no
            // item, so the combo keeps its previous selection, the default.
            String type = e.getAttributeNS(null, "type");
            for (int i = 0; i < typeCombo.getItemCount(); i++) {
                if (type.equalsIgnoreCase(typeCombo.getItemAt(i).toString())) {
                    typeCombo.setSelectedIndex(i);
                }
            }

            // Batik does not implement getTableValues, so the list is shown as it is written.
            String tableValues = e.getAttributeNS(null, "tableValues").trim();
            tableValuesField.setText(tableValues);

            float slope = e.getSlope().getBaseVal();
            // Float.toString shows whole numbers with a fraction, e.g. 2 appears as "2.0".
            slopeField.setText(Float.toString(slope));

            float intercept = e.getIntercept().getBaseVal();
            interceptField.setText(Float.toString(intercept));

            float amplitude = e.getAmplitude().getBaseVal();
            amplitudeField.setText(Float.toString(amplitude));

            float exponent = e.getExponent().getBaseVal();
            exponentField.setText(Float.toString(exponent));

            // Batik's getOffset reads the exponent attribute, so offset is read here. An absent
            // offset is 0.
            String offset = e.getAttributeNS(null, "offset").trim();
            if (offset.length() == 0) {
                offset = "0";
            }
            offsetField.setText(DataTypeUtilities.validateNumber(offset).toString());
        } finally {
            refreshing = false;
        }
    }

    /**
     * Writes every field back to the element in the order of the form. A rejected value stops
     * the write at that attribute: the attributes before it stay written, the ones after it are
     * left unchanged. The refresh then replaces rejected text with the element's values.
     */
    private void fieldActionPerformed(ActionEvent evt) {
        if (refreshing) {
            return;
        }

        SVGComponentTransferFunctionElement e = (SVGComponentTransferFunctionElement) element;

        editing = true;
        try {
            String attrName, attrValue;

            // type
            attrName = "type";
            attrValue = typeCombo.getSelectedItem().toString().trim();
            // type has no default value, so it is always written.
            e.setAttributeNS(null, attrName, attrValue);

            // tableValues
            attrName = "tableValues";
            attrValue = tableValuesField.getText().trim();
            // Each item of the list, separated by spaces or commas, must be a number.
            StringTokenizer st = new StringTokenizer(attrValue, " ,\t\r\n");
            while (st.hasMoreTokens()) {
                DataTypeUtilities.validateNumber(st.nextToken());
            }
            // An empty list is the SVG default, so it removes the attribute.
            if (attrValue.length() > 0) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // slope
            attrName = "slope";
            attrValue = slopeField.getText().trim();
            DataTypeUtilities.validateNumber(attrValue);
            if (!DataTypeUtilities.identicalLength(attrValue, "1")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // intercept
            attrName = "intercept";
            attrValue = interceptField.getText().trim();
            DataTypeUtilities.validateNumber(attrValue);
            if (!DataTypeUtilities.identicalLength(attrValue, "0")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // amplitude
            attrName = "amplitude";
            attrValue = amplitudeField.getText().trim();
            DataTypeUtilities.validateNumber(attrValue);
            if (!DataTypeUtilities.identicalLength(attrValue, "1")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // exponent
            attrName = "exponent";
            attrValue = exponentField.getText().trim();
            DataTypeUtilities.validateNumber(attrValue);
            if (!DataTypeUtilities.identicalLength(attrValue, "1")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // offset
            attrName = "offset";
            attrValue = offsetField.getText().trim();
            DataTypeUtilities.validateNumber(attrValue);
            if (!DataTypeUtilities.identicalLength(attrValue, "0")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            // editing is cleared first, or this refresh would return at once.
            editing = false;
            refreshProperty();
        }
    }

    // Variables declaration
    private JComboBox typeCombo;
    protected JTextField tableValuesField;
    protected JTextField slopeField;
    protected JTextField interceptField;
    protected JTextField amplitudeField;
    protected JTextField exponentField;
    protected JTextField offsetField;
    private JPanel fillerPane;
    // End of variables declaration
}

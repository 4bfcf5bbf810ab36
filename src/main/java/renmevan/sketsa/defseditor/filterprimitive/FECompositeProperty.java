/*
 * Provides a Swing property panel that mirrors the attributes of an SVG feComposite filter
 * primitive and writes user edits back to it. refreshProperty copies the region lengths, result,
 * both inputs, operator and k1 to k4 from the inherited element into the widgets.
 * fieldActionPerformed is wired to every text field and combo, and on any event it reads all
 * widgets back, setting or removing each attribute. Two flags keep these paths from feeding each
 * other: refreshing mutes the action events that filling the combos fires, and editing makes a
 * refresh requested during write-back do nothing. Each write-back ends with a refresh, so the
 * widgets then show what the element actually holds, whether the edit succeeded or not.
 */
package renmevan.sketsa.defseditor.filterprimitive;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import renmevan.sketsa.util.DataTypeUtilities;

import org.w3c.dom.svg.SVGFECompositeElement;
import org.w3c.dom.svg.SVGLength;

/**
 * Two-column grid panel with labels in column 0 and editors in column 1, plus a titled sub-panel
 * for the composite-specific settings; the edited element is the inherited element field, cast to
 * SVGFECompositeElement wherever it is used.
 */
public class FECompositeProperty extends AbstractCommonProperty {

    /**
     * True only while fieldActionPerformed is writing attributes; refreshProperty returns at once
     * while it is set, so widgets are not overwritten with half-written element state mid-edit.
     */
    private boolean editing = false;
    /**
     * True only while refreshProperty is filling widgets; programmatic combo selection fires
     * action events, and this flag makes fieldActionPerformed ignore them instead of writing
     * partially refreshed values back.
     */
    private boolean refreshing = false;
    /**
     * Empty panel in the last grid row that takes all spare vertical space, keeping the real rows
     * packed at the top.
     */
    private JPanel fillerPane;
    protected JTextField hField;
    private JComboBox in2Combo;
    private JComboBox inCombo;
    /**
     * Titled "Composite" sub-panel holding in2, operator and k1 to k4, laid out with its own
     * GridBagLayout.
     */
    private JPanel jPanel1;
    /**
     * k1 to k4 hold the arithmetic coefficients; they are always shown and written, whatever
     * operator is selected.
     */
    private JTextField k1Field;
    private JTextField k2Field;
    private JTextField k3Field;
    private JTextField k4Field;
    private JComboBox operatorCombo;
    protected JTextField resultField;
    protected JTextField wField;
    protected JTextField xField;
    protected JTextField yField;

    /** Creates new form FECompositeProperty */
    public FECompositeProperty() {
        // initComponents must run first: initEventHandler attaches listeners to the fields it
        // creates, and they are still null before it.
        initComponents();
        initEventHandler();
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {//GEN-BEGIN:initComponents
        JLabel xLabel = new JLabel();
        xField = new JTextField();
        JLabel yLabel = new JLabel();
        yField = new JTextField();
        JLabel widthLabel = new JLabel();
        wField = new JTextField();
        JLabel heightLabel = new JLabel();
        hField = new JTextField();
        JLabel inLabel = new JLabel();
        inCombo = new JComboBox<>();
        JLabel resultLabel = new JLabel();
        resultField = new JTextField();
        jPanel1 = new JPanel();
        JLabel in2Label = new JLabel();
        JLabel opLabel = new JLabel();
        in2Combo = new JComboBox<>();
        operatorCombo = new JComboBox<>();
        JLabel k1Label = new JLabel();
        JLabel k2Label = new JLabel();
        JLabel k3Label = new JLabel();
        JLabel k4Label = new JLabel();
        k1Field = new JTextField();
        k2Field = new JTextField();
        k3Field = new JTextField();
        k4Field = new JTextField();
        fillerPane = new JPanel();

        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        // Preferred size only; the GridBag weights below decide how extra space is shared when the
        // panel is larger.
        setPreferredSize(new Dimension(200, 360));

        xLabel.setText("x");
        // Row 0 leaves gridx and gridy at their RELATIVE defaults, so the label lands in column 0
        // and the next component added beside it lands in column 1.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(xLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Weight 1 on column 1 makes the editor column take all spare width; GridBagLayout uses
        // the largest weight in a column, so later rows need not repeat it.
        gridBagConstraints.weightx = 1.0;
        add(xField, gridBagConstraints);

        yLabel.setText("y");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(yLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(yField, gridBagConstraints);

        widthLabel.setText("width");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(widthLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(wField, gridBagConstraints);

        heightLabel.setText("height");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(heightLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(hField, gridBagConstraints);

        inLabel.setText("in");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(inLabel, gridBagConstraints);

        // Editable so that, besides the predefined input keywords, a user can type the result name
        // of another primitive.
        inCombo.setEditable(true);
        inCombo.setModel(new DefaultComboBoxModel<>(new String[] { "SourceGraphic", "SourceAlpha", "BackgroundImage", "BackgroundAlpha", "FillPaint", "StrokePaint" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(inCombo, gridBagConstraints);

        resultLabel.setText("result");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(resultLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(resultField, gridBagConstraints);

        // The sub-panel has its own grid, so its column widths are independent of the outer label
        // and field columns.
        jPanel1.setLayout(new GridBagLayout());
        jPanel1.setBorder(new CompoundBorder(new TitledBorder("Composite"), new EmptyBorder(new Insets(5, 5, 5, 5))));

        in2Label.setText("in2");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(in2Label, gridBagConstraints);

        opLabel.setText("op");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(opLabel, gridBagConstraints);

        in2Combo.setEditable(true);
        in2Combo.setModel(new DefaultComboBoxModel<>(new String[] { "SourceGraphic", "SourceAlpha", "BackgroundImage", "BackgroundAlpha", "FillPaint", "StrokePaint" }));
        in2Combo.setToolTipText("Input 2");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Weight on the in2 combo makes the sub-panel's field column stretch, just as in the outer
        // grid.
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(in2Combo, gridBagConstraints);

        // Not editable, so the operator can only be one of these six listed values.
        operatorCombo.setModel(new DefaultComboBoxModel<>(new String[] { "over", "in", "out", "atop", "xor", "arithmetic" }));
        operatorCombo.setToolTipText("Operator");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(operatorCombo, gridBagConstraints);

        k1Label.setText("k1");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(k1Label, gridBagConstraints);

        k2Label.setText("k2");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(k2Label, gridBagConstraints);

        k3Label.setText("k3");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(k3Label, gridBagConstraints);

        k4Label.setText("k4");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(k4Label, gridBagConstraints);

        // Hint only; nothing disables the k fields for other operators.
        k1Field.setToolTipText("Only applicable if operator=arithmetic");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(k1Field, gridBagConstraints);

        k2Field.setToolTipText("Only applicable if operator=arithmetic");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(k2Field, gridBagConstraints);

        k3Field.setToolTipText("Only applicable if operator=arithmetic");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(k3Field, gridBagConstraints);

        k4Field.setToolTipText("Only applicable if operator=arithmetic");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(k4Field, gridBagConstraints);

        // Sub-panel spans both outer columns and fills its cell in both directions.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(jPanel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The only vertical weight in the outer grid, so the filler absorbs all extra height.
        gridBagConstraints.weighty = 1.0;
        add(fillerPane, gridBagConstraints);

    }
    // </editor-fold>/GEN-END:initComponents

    private void initEventHandler() {
        // One listener shared by all twelve widgets; any one of them firing triggers a full
        // write-back of every attribute.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fieldActionPerformed(e);
            }
        };

        // Text fields fire an action event when the user presses Enter, not on each keystroke, so
        // typing alone changes nothing.
        xField.addActionListener(listener);
        yField.addActionListener(listener);
        wField.addActionListener(listener);
        hField.addActionListener(listener);
        resultField.addActionListener(listener);
        k1Field.addActionListener(listener);
        k2Field.addActionListener(listener);
        k3Field.addActionListener(listener);
        k4Field.addActionListener(listener);
        // Combos fire on every selection change, including setSelectedItem and setSelectedIndex
        // calls from refreshProperty, hence the refreshing guard.
        inCombo.addActionListener(listener);
        in2Combo.addActionListener(listener);
        operatorCombo.addActionListener(listener);
    }

    @Override
    public void refreshProperty() {
        // Nothing to show until an element has been assigned.
        if (element == null) {
            return;
        }

        // A refresh triggered while fieldActionPerformed is mid-write is skipped; that method
        // calls refreshProperty itself after clearing editing.
        if (editing == true) {
            return;
        }

        // Set before any combo is touched so their action events are ignored; the finally block
        // clears it even if a getter or cast throws.
        refreshing = true;

        try {
            // default attributes
            SVGFECompositeElement e = (SVGFECompositeElement) element;

            // x
            SVGLength xl = e.getX().getBaseVal();
            // Shows the base (non-animated) value as the element's own length string, keeping its
            // units.
            xField.setText(xl.getValueAsString());
            // y
            SVGLength yl = e.getY().getBaseVal();
            yField.setText(yl.getValueAsString());

            // width
            SVGLength wl = e.getWidth().getBaseVal();
            wField.setText(wl.getValueAsString());

            // height
            SVGLength hl = e.getHeight().getBaseVal();
            hField.setText(hl.getValueAsString());

            // result
            String result = e.getResult().getBaseVal();
            // Result text is copied as the element returns it; on write-back an empty field
            // removes the attribute.
            resultField.setText(result);

            // in1
            String input = e.getIn1().getBaseVal();
            // Because the combo is editable, a name that is not in the predefined list is still
            // shown as the selection.
            inCombo.setSelectedItem(input);

            // in2
            input = e.getIn2().getBaseVal();
            in2Combo.setSelectedItem(input);

            // operator
            String op = e.getAttributeNS(null, "operator");
            for (int i = 0; i < operatorCombo.getItemCount(); i++) {
                if (op.equalsIgnoreCase(operatorCombo.getItemAt(i).toString())) {
                    operatorCombo.setSelectedIndex(i);
                }
            }

            // k1
            float value = e.getK1().getBaseVal();
            // Coefficients are shown through Float.toString, so a stored 2 appears as "2.0".
            k1Field.setText(Float.toString(value));

            // k2
            value = e.getK2().getBaseVal();
            k2Field.setText(Float.toString(value));

            // k3
            value = e.getK3().getBaseVal();
            k3Field.setText(Float.toString(value));

            // k4
            value = e.getK4().getBaseVal();
            k4Field.setText(Float.toString(value));

        } finally {
            // Cleared in finally so a failed refresh cannot leave the panel ignoring all later
            // edits.
            refreshing = false;
        }
    }

    private void fieldActionPerformed(ActionEvent evt) {
        // Action events raised while the panel is being filled are echoes of element state, not
        // user edits.
        if (refreshing == true) {
            return;
        }

        SVGFECompositeElement e = (SVGFECompositeElement) element;

        // Set before any attribute changes so a refresh triggered by those changes does nothing
        // until the write-back is done.
        editing = true;
        try {

            // x
            String attrName = "x";
            String attrValue = xField.getText().trim();
            // When identicalLength reports the text matching "0%", the attribute is removed
            // instead of written; otherwise the trimmed text is stored as given.
            if (!DataTypeUtilities.identicalLength(attrValue, "0%")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // y
            attrName = "y";
            attrValue = yField.getText().trim();
            if (!DataTypeUtilities.identicalLength(attrValue, "0%")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // width
            attrName = "width";
            attrValue = wField.getText().trim();

            // validateLength's result is only checked for sign here, and it is checked before
            // anything is written, so a negative width throws and leaves the width unchanged; the
            // message appears in the error dialog.
            if (DataTypeUtilities.validateLength(attrValue).floatValue() < 0) {
                throw new RuntimeException("A negative width value is an error.");
            }

            // Text matching "100%" removes the attribute rather than storing that value.
            if (!DataTypeUtilities.identicalLength(attrValue, "100%")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // height
            attrName = "height";
            attrValue = hField.getText().trim();

            if (DataTypeUtilities.validateLength(attrValue).floatValue() < 0) {
                throw new RuntimeException("A negative height value is an error.");
            }

            if (!DataTypeUtilities.identicalLength(attrValue, "100%")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // result
            attrName = "result";
            attrValue = resultField.getText().trim();

            // For example "  blur1 " is stored as "blur1", while an empty or all-blank field
            // removes the result attribute.
            if (attrValue.length() > 0) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // in
            attrName = "in";
            // Reads the selected item, which in an editable combo may be text the user typed;
            // blank text removes the attribute.
            attrValue = inCombo.getSelectedItem().toString().trim();

            if (attrValue.length() > 0) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // in2
            attrName = "in2";
            attrValue = in2Combo.getSelectedItem().toString().trim();

            if (attrValue.length() > 0) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // operator
            attrName = "operator";
            attrValue = operatorCombo.getSelectedItem().toString().trim();

            // Always written, with no removal case, since the combo can only hold one of its six
            // listed values.
            e.setAttributeNS(null, attrName, attrValue);

            // k1
            attrName = "k1";
            attrValue = k1Field.getText().trim();

            // Only called for a possible failure: any exception it raises skips the rest of the
            // write-back and reaches the catch below.
            DataTypeUtilities.validateNumber(attrValue);

            // When identicalLength reports the text matching "0", the attribute is removed;
            // otherwise the trimmed text is stored.
            if (!DataTypeUtilities.identicalLength(attrValue, "0")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // k2
            attrName = "k2";
            attrValue = k2Field.getText().trim();

            DataTypeUtilities.validateNumber(attrValue);

            if (!DataTypeUtilities.identicalLength(attrValue, "0")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // k3
            attrName = "k3";
            attrValue = k3Field.getText().trim();

            DataTypeUtilities.validateNumber(attrValue);

            if (!DataTypeUtilities.identicalLength(attrValue, "0")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // k4
            attrName = "k4";
            attrValue = k4Field.getText().trim();

            DataTypeUtilities.validateNumber(attrValue);

            if (!DataTypeUtilities.identicalLength(attrValue, "0")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

        } catch (Exception ex) {
            // Attributes written before the failing step stay written; the dialog shows only the
            // exception's message.
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Cleared before the refresh, since refreshProperty returns early while editing is
            // true.
            editing = false;
            // Reloads every widget from the element, so after a rejected value the fields show
            // what the element really holds rather than the bad input.
            refreshProperty();
        }
    }
}

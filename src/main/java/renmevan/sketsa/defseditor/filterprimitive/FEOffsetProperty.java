/*
 * Edits an SVG feOffset filter primitive through a Swing form. refreshProperty copies the
 * inherited element's x, y, width, height, result, in, dx and dy base values into text fields and
 * an editable combo box. Pressing Enter in any field, or committing a combo choice, runs
 * fieldActionPerformed, which writes every control back to the element as an attribute and then
 * refreshes the form. Two flags keep the two directions apart: refreshing makes events raised
 * during a refresh do nothing, and editing makes refreshProperty return while a write is under
 * way.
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

import org.w3c.dom.svg.SVGFEOffsetElement;
import org.w3c.dom.svg.SVGLength;

public class FEOffsetProperty extends AbstractCommonProperty {

    /**
     * True only while fieldActionPerformed runs; refreshProperty returns early meanwhile, so a
     * re-read cannot overwrite the fields partway through writing them.
     */
    private boolean editing = false;
    /**
     * True only while refreshProperty fills the controls. inCombo.setSelectedItem can fire an
     * ActionEvent, and this flag makes fieldActionPerformed ignore it, so a half-filled form is
     * never written back.
     */
    private boolean refreshing = false;

    /** Creates new form FEOffsetProperty */
    public FEOffsetProperty() {
        // The components must exist before initEventHandler attaches listeners to them.
        initComponents();
        initEventHandler();
    }

    /**
     * Builds a two-column grid with labels in column 0 and editors in column 1. Rows 0 to 5 hold
     * x, y, width, height, in and result, row 6 holds the titled Offset panel with dx and dy, and
     * row 7 holds an empty filler.
     */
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
        inCombo = new JComboBox();
        JLabel resultLabel = new JLabel();
        resultField = new JTextField();
        jPanel1 = new JPanel();
        JLabel dxLabel = new JLabel();
        dxField = new JTextField();
        JLabel dyLabel = new JLabel();
        dyField = new JTextField();
        fillerPane = new JPanel();

        setLayout(new GridBagLayout());

        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        setPreferredSize(new Dimension(200, 250));
        xLabel.setText("x");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        add(xLabel, gridBagConstraints1);

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        // Weight is per column, so weightx 1.0 on this editor gives all extra width to column 1
        // and every editor in that column stretches with it.
        gridBagConstraints2.weightx = 1.0;
        add(xField, gridBagConstraints2);

        yLabel.setText("y");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints3.anchor = GridBagConstraints.NORTHEAST;
        add(yLabel, gridBagConstraints3);

        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 1;
        gridBagConstraints21.gridy = 1;
        gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints21.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints21.anchor = GridBagConstraints.NORTHWEST;
        add(yField, gridBagConstraints21);

        widthLabel.setText("width");
        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        gridBagConstraints31.gridx = 0;
        gridBagConstraints31.gridy = 2;
        gridBagConstraints31.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints31.anchor = GridBagConstraints.NORTHEAST;
        add(widthLabel, gridBagConstraints31);

        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 1;
        gridBagConstraints22.gridy = 2;
        gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints22.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints22.anchor = GridBagConstraints.NORTHWEST;
        add(wField, gridBagConstraints22);

        heightLabel.setText("height");
        GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
        gridBagConstraints32.gridx = 0;
        gridBagConstraints32.gridy = 3;
        gridBagConstraints32.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints32.anchor = GridBagConstraints.NORTHEAST;
        add(heightLabel, gridBagConstraints32);

        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 1;
        gridBagConstraints23.gridy = 3;
        gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints23.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints23.anchor = GridBagConstraints.NORTHWEST;
        add(hField, gridBagConstraints23);

        inLabel.setText("in");
        GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
        gridBagConstraints33.gridx = 0;
        gridBagConstraints33.gridy = 4;
        gridBagConstraints33.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints33.anchor = GridBagConstraints.NORTHEAST;
        add(inLabel, gridBagConstraints33);

        // Being editable lets any text be entered for in, not only the six listed keywords.
        inCombo.setEditable(true);
        inCombo.setModel(new DefaultComboBoxModel(new String[] {
            "SourceGraphic",
            "SourceAlpha",
            "BackgroundImage",
            "BackgroundAlpha",
            "FillPaint",
            "StrokePaint",
        }));
        GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 1;
        gridBagConstraints24.gridy = 4;
        gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints24.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints24.anchor = GridBagConstraints.NORTHWEST;
        add(inCombo, gridBagConstraints24);

        resultLabel.setText("result");
        GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
        gridBagConstraints34.gridx = 0;
        gridBagConstraints34.gridy = 5;
        gridBagConstraints34.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints34.anchor = GridBagConstraints.NORTHEAST;
        add(resultLabel, gridBagConstraints34);

        GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        gridBagConstraints25.gridx = 1;
        gridBagConstraints25.gridy = 5;
        gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints25.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints25.anchor = GridBagConstraints.NORTHWEST;
        add(resultField, gridBagConstraints25);

        jPanel1.setLayout(new GridBagLayout());

        // The dx and dy rows get their own nested grid, so their labels align with each other
        // rather than with the outer label column.
        jPanel1.setBorder(new CompoundBorder(new TitledBorder("Offset"), new EmptyBorder(new Insets(5, 5, 5, 5))));
        dxLabel.setText("dx");
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(dxLabel, gridBagConstraints4);

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 0;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints5.weightx = 1.0;
        jPanel1.add(dxField, gridBagConstraints5);

        dyLabel.setText("dy");
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(dyLabel, gridBagConstraints6);

        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 1;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints7.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(dyField, gridBagConstraints7);

        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 6;
        gridBagConstraints11.gridwidth = 2;
        gridBagConstraints11.fill = GridBagConstraints.BOTH;
        gridBagConstraints11.insets = new Insets(5, 0, 0, 0);
        add(jPanel1, gridBagConstraints11);

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 7;
        gridBagConstraints8.gridwidth = 2;
        gridBagConstraints8.fill = GridBagConstraints.BOTH;
        // The filler takes all spare vertical space, which keeps the rows above packed at the top
        // of the panel.
        gridBagConstraints8.weighty = 1.0;
        add(fillerPane, gridBagConstraints8);

    }//GEN-END:initComponents

    private void initEventHandler() {
        // One listener is shared by all eight controls. Whichever control fires, the whole form is
        // written back, not just the control that changed.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fieldActionPerformed(e);
            }
        };

        xField.addActionListener(listener);
        yField.addActionListener(listener);
        wField.addActionListener(listener);
        hField.addActionListener(listener);
        resultField.addActionListener(listener);
        dxField.addActionListener(listener);
        dyField.addActionListener(listener);
        inCombo.addActionListener(listener);
    }

    /**
     * Reads base values, not animated ones. Does nothing when no element is set, or while
     * fieldActionPerformed is writing.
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
            // Assumes the inherited element is an feOffset element; any other type makes this cast
            // throw.
            SVGFEOffsetElement e = (SVGFEOffsetElement) element;

            SVGLength xL = e.getX().getBaseVal();
            // getValueAsString keeps the unit as stored, so a width of 50% shows as "50%" rather
            // than as a bare number.
            xField.setText(xL.getValueAsString());

            SVGLength yL = e.getY().getBaseVal();
            yField.setText(yL.getValueAsString());

            SVGLength wL = e.getWidth().getBaseVal();
            wField.setText(wL.getValueAsString());

            SVGLength hL = e.getHeight().getBaseVal();
            hField.setText(hL.getValueAsString());

            String result = e.getResult().getBaseVal();
            resultField.setText(result);

            String in = e.getIn1().getBaseVal();
            // Because the combo is editable, a value outside the list can still be shown. Any
            // ActionEvent this raises is absorbed by the refreshing flag.
            inCombo.setSelectedItem(in);

            float dx = e.getDx().getBaseVal();
            // Float.toString shows whole numbers with a decimal, for example 3 as "3.0".
            dxField.setText(Float.toString(dx));

            float dy = e.getDy().getBaseVal();
            dyField.setText(Float.toString(dy));
        } finally {
            // Clearing the flag in finally matters because a cast or DOM error would otherwise
            // leave it set, and every later edit would then be ignored.
            refreshing = false;
        }
    }

    /**
     * Writes the attributes in the fixed order x, y, width, height, result, in, dx, dy. A value
     * matching its default is removed instead of set. The first invalid value throws and stops the
     * run: attributes before it are already written and those after it are not.
     */
    private void fieldActionPerformed(ActionEvent e) {
        if (refreshing) {
            return;
        }

        SVGFEOffsetElement element = (SVGFEOffsetElement) this.element;
        String attName, attValue;

        editing = true;

        try {
            // x
            attName = "x";
            attValue = xField.getText().trim();
            // When identicalLength says the text matches the default 0%, the attribute is dropped,
            // so the element falls back to that default instead of carrying it explicitly.
            if (!DataTypeUtilities.identicalLength(attValue, "0%")) {
                element.setAttributeNS(null, attName, attValue);
            } else {
                element.removeAttributeNS(null, attName);
            }

            // y
            attName = "y";
            attValue = yField.getText().trim();
            if (!DataTypeUtilities.identicalLength(attValue, "0%")) {
                element.setAttributeNS(null, attName, attValue);
            } else {
                element.removeAttributeNS(null, attName);
            }

            // width
            attName = "width";
            attValue = wField.getText().trim();
            // A width that validateLength parses as negative, such as "-10", throws here before
            // width is touched. Because x and y were already written, only they change.
            if (DataTypeUtilities.validateLength(attValue).floatValue() < 0) {
                throw new RuntimeException("A negative width value is an error.");
            }

            // For width and height the default compared against is 100%, not 0% as for x and y.
            if (!DataTypeUtilities.identicalLength(attValue, "100%")) {
                element.setAttributeNS(null, attName, attValue);
            } else {
                element.removeAttributeNS(null, attName);
            }

            //height
            attName = "height";
            attValue = hField.getText().trim();
            if (DataTypeUtilities.validateLength(attValue).floatValue() < 0) {
                throw new RuntimeException("A negative height value is an error.");
            }

            if (!DataTypeUtilities.identicalLength(attValue, "100%")) {
                element.setAttributeNS(null, attName, attValue);
            } else {
                element.removeAttributeNS(null, attName);
            }

            //result
            attName = "result";
            attValue = resultField.getText().trim();
            // Empty text removes result entirely rather than storing an empty name.
            if (attValue.length() > 0) {
                element.setAttributeNS(null, attName, attValue);
            } else {
                element.removeAttributeNS(null, attName);
            }

            //in
            attName = "in";
            // The combo's selected item is used, which for an editable combo can be typed text and
            // not one of the listed keywords.
            attValue = inCombo.getSelectedItem().toString().trim();
            if (attValue.length() > 0) {
                element.setAttributeNS(null, attName, attValue);
            } else {
                element.removeAttributeNS(null, attName);
            }

            //dx
            attName = "dx";
            attValue = dxField.getText().trim();
            // Called only so that non-numeric text throws; its return value is not used. For
            // example, "abc" stops the run here, before dx or dy are written.
            DataTypeUtilities.validateNumber(attValue);
            // The default compared against is "0", so text that identicalLength matches to "0"
            // removes dx.
            if (!DataTypeUtilities.identicalLength(attValue, "0")) {
                element.setAttributeNS(null, attName, attValue);
            } else {
                element.removeAttributeNS(null, attName);
            }

            //dy
            attName = "dy";
            attValue = dyField.getText().trim();
            DataTypeUtilities.validateNumber(attValue);
            if (!DataTypeUtilities.identicalLength(attValue, "0")) {
                element.setAttributeNS(null, attName, attValue);
            } else {
                element.removeAttributeNS(null, attName);
            }

        } catch (Exception ex) {
            // Every exception, from validation or from the DOM, ends up here. Its message is shown
            // in a modal dialog and no further attributes are written.
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            // editing must be cleared before the refresh, or refreshProperty would return at once.
            // The refresh then replaces rejected or normalised text with what the element now
            // holds.
            editing = false;
            refreshProperty();
        }
    }
    //GEN-BEGIN:variables
    protected JTextField xField;
    protected JTextField yField;
    protected JTextField wField;
    protected JTextField hField;
    protected JTextField resultField;
    /**
     * Its listed items are fixed keywords, but the editor accepts any text.
     */
    private JComboBox inCombo;
    private JTextField dxField;
    private JTextField dyField;
    private JPanel jPanel1;
    private JPanel fillerPane;
    //GEN-END:variables

}

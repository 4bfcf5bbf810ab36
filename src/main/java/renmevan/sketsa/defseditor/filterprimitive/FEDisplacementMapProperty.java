/*
 * Edits the attributes of an SVG feDisplacementMap filter primitive through a Swing form: the x,
 * y, width and height of its region, the result name, the in and in2 inputs, scale, and the x and
 * y channel selectors. refreshProperty reads the element's base values into the widgets.
 * fieldActionPerformed is reached from every field and combo through one shared listener; it
 * writes all the widgets back as attributes and then refreshes. Two flags shared by these methods
 * stop each from re-entering the other: refreshing silences the listener while widgets are filled,
 * and editing turns a refresh into a no-op while attributes are written. The constructor must
 * build the widgets before the listeners are attached.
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

import org.w3c.dom.svg.SVGAnimatedNumber;
import org.w3c.dom.svg.SVGAnimatedString;
import org.w3c.dom.svg.SVGFEDisplacementMapElement;
import org.w3c.dom.svg.SVGLength;

/**
 * A Component that provide properties for feDisplacementMap Element
 *
 */
public class FEDisplacementMapProperty extends AbstractCommonProperty {

    /**
     * Set while fieldActionPerformed writes attributes; while it is true, refreshProperty returns
     * at once so the widgets are not reloaded partway through an edit.
     */
    private boolean editing = false;
    /**
     * Set while refreshProperty fills the widgets; changing a combo's selection fires an action
     * event, and this flag makes the shared handler ignore it instead of writing the loaded values
     * straight back.
     */
    private boolean refreshing = false;

    /** Creates new form FEDisplacementMapProperty */
    public FEDisplacementMapProperty() {
        // Order matters: initEventHandler attaches listeners to widget fields that initComponents
        // creates, so swapping these calls would dereference null fields.
        initComponents();
        initEventHandler();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // The form is a two-column grid: labels sit in column 0 anchored right and editors in
        // column 1, a titled sub-panel holds the displacement settings, and a filler absorbs spare
        // height.
        JLabel xLabel = new JLabel();
        xField = new JTextField();
        JLabel yLabel = new JLabel();
        yField = new JTextField();
        JLabel wLabel = new JLabel();
        wField = new JTextField();
        JLabel hLabel = new JLabel();
        hField = new JTextField();
        JLabel inLabel = new JLabel();
        inCombo = new JComboBox();
        JLabel resultLabel = new JLabel();
        resultField = new JTextField();
        jPanel1 = new JPanel();
        JLabel in2Label = new JLabel();
        JLabel scaleLabel = new JLabel();
        JLabel xChannelLabel = new JLabel();
        JLabel yChannelLabel = new JLabel();
        in2Combo = new JComboBox();
        scaleField = new JTextField();
        xChannelCombo = new JComboBox();
        yChannelCombo = new JComboBox();
        fillerPane = new JPanel();
        setLayout(new GridBagLayout());

        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        setPreferredSize(new Dimension(200, 320));
        xLabel.setText("x");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        add(xLabel, gridBagConstraints1);

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        // Only this first editor sets weightx, which is enough for GridBagLayout to give column 1
        // all the extra width, so every editor in that column stretches.
        gridBagConstraints2.weightx = 1.0;
        add(xField, gridBagConstraints2);

        yLabel.setText("y");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints3.anchor = GridBagConstraints.NORTHEAST;
        add(yLabel, gridBagConstraints3);

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
        add(yField, gridBagConstraints4);

        wLabel.setText("width");
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 0;
        gridBagConstraints18.gridy = 2;
        gridBagConstraints18.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints18.anchor = GridBagConstraints.NORTHEAST;
        add(wLabel, gridBagConstraints18);

        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 1;
        gridBagConstraints19.gridy = 2;
        gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints19.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints19.anchor = GridBagConstraints.NORTHWEST;
        add(wField, gridBagConstraints19);

        hLabel.setText("height");
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 0;
        gridBagConstraints20.gridy = 3;
        gridBagConstraints20.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints20.anchor = GridBagConstraints.NORTHEAST;
        add(hLabel, gridBagConstraints20);

        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 1;
        gridBagConstraints21.gridy = 3;
        gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints21.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints21.anchor = GridBagConstraints.NORTHWEST;
        add(hField, gridBagConstraints21);

        inLabel.setText("in");
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 4;
        gridBagConstraints5.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints5.anchor = GridBagConstraints.NORTHEAST;
        add(inLabel, gridBagConstraints5);

        // Editable, so a user can type an input name besides the listed standard inputs;
        // getSelectedItem then returns the typed text.
        inCombo.setEditable(true);
        inCombo.setModel(new DefaultComboBoxModel(new String[] { "SourceGraphic",
                                                                 "SourceAlpha",
                                                                 "BackgroundImage",
                                                                 "BackgroundAlpha",
                                                                 "FillPaint",
                                                                 "StrokePaint" }));
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 4;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
        add(inCombo, gridBagConstraints6);

        resultLabel.setText("result");
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 5;
        gridBagConstraints7.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints7.anchor = GridBagConstraints.NORTHEAST;
        add(resultLabel, gridBagConstraints7);

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 5;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
        add(resultField, gridBagConstraints8);

        jPanel1.setLayout(new GridBagLayout());

        // The sub-panel has its own GridBagLayout, so its rows start again at 0, independent of
        // the outer grid.
        jPanel1.setBorder(new CompoundBorder(new TitledBorder("Displacement"), new EmptyBorder(new Insets(5, 5, 5, 5))));
        in2Label.setText("in2");
        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 0;
        gridBagConstraints22.gridy = 0;
        gridBagConstraints22.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints22.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(in2Label, gridBagConstraints22);

        scaleLabel.setText("scale");
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 1;
        gridBagConstraints9.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints9.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(scaleLabel, gridBagConstraints9);

        xChannelLabel.setText("xChannel");
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 2;
        gridBagConstraints10.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(xChannelLabel, gridBagConstraints10);

        yChannelLabel.setText("yChannel");
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 3;
        gridBagConstraints11.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(yChannelLabel, gridBagConstraints11);

        in2Combo.setEditable(true);
        in2Combo.setModel(new DefaultComboBoxModel(new String[] { "SourceGraphic",
                                                                  "SourceAlpha",
                                                                  "BackgroundImage",
                                                                  "BackgroundAlpha",
                                                                  "FillPaint",
                                                                  "StrokePaint" }));
        in2Combo.setToolTipText("Input 2");
        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 1;
        gridBagConstraints23.gridy = 0;
        gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints23.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints23.weightx = 1.0;
        jPanel1.add(in2Combo, gridBagConstraints23);

        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 1;
        gridBagConstraints12.gridy = 1;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(scaleField, gridBagConstraints12);

        // Channel items are single capital letters; refreshProperty matches the attribute against
        // them ignoring case.
        xChannelCombo.setModel(new DefaultComboBoxModel(new String[] { "R", "G", "B", "A" }));
        xChannelCombo.setToolTipText("Operator");
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 1;
        gridBagConstraints13.gridy = 2;
        gridBagConstraints13.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints13.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(xChannelCombo, gridBagConstraints13);

        yChannelCombo.setModel(new DefaultComboBoxModel(new String[] { "R", "G", "B", "A" }));
        yChannelCombo.setToolTipText("Operator");
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 1;
        gridBagConstraints14.gridy = 3;
        gridBagConstraints14.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints14.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(yChannelCombo, gridBagConstraints14);

        // The sub-panel spans both columns in row 6 and fills its cell, but it has no weighty, so
        // it keeps its preferred height.
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.gridy = 6;
        gridBagConstraints15.gridwidth = 2;
        gridBagConstraints15.fill = GridBagConstraints.BOTH;
        gridBagConstraints15.insets = new Insets(5, 0, 0, 0);
        add(jPanel1, gridBagConstraints15);

        // The filler in row 7 takes weighty 1.0, which pushes all rows to the top when the panel
        // is taller than its contents.
        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 0;
        gridBagConstraints17.gridy = 7;
        gridBagConstraints17.gridwidth = 2;
        gridBagConstraints17.fill = GridBagConstraints.BOTH;
        gridBagConstraints17.weighty = 1.0;
        add(fillerPane, gridBagConstraints17);

    }

    private void initEventHandler() {
        // Apply the edited values when a field or combo fires an action
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fieldActionPerformed(e);
            }
        };

        // Text fields fire on Enter, and combos fire on a selection change; because every widget
        // shares one listener, any single action applies the whole form.
        xField.addActionListener(listener);
        yField.addActionListener(listener);
        wField.addActionListener(listener);
        hField.addActionListener(listener);
        resultField.addActionListener(listener);
        scaleField.addActionListener(listener);

        inCombo.addActionListener(listener);
        in2Combo.addActionListener(listener);
        xChannelCombo.addActionListener(listener);
        yChannelCombo.addActionListener(listener);
    }

    public void refreshProperty() {
        // There is nothing to show until the base class holds an element.
        if (element == null) {
            return;
        }

        // A refresh requested while attributes are being written is skipped; fieldActionPerformed
        // calls refreshProperty itself once it has cleared the flag.
        if (editing == true) {
            return;
        }

        // Raised before any widget changes so that the combo events fired below are ignored; the
        // finally block clears it even if a getter or the cast throws.
        refreshing = true;

        try {
            // The cast assumes the inherited element is an feDisplacementMap; any other type
            // throws ClassCastException here.
            SVGFEDisplacementMapElement sve = (SVGFEDisplacementMapElement) element;
            // get the x
            SVGLength length = sve.getX().getBaseVal();
            // Base values are shown rather than animated ones, so the form reflects the attribute
            // as written.
            xField.setText(length.getValueAsString());

            // get the y
            length = sve.getY().getBaseVal();
            yField.setText(length.getValueAsString());

            // get the width
            length = sve.getWidth().getBaseVal();
            wField.setText(length.getValueAsString());

            // get the height
            length = sve.getHeight().getBaseVal();
            hField.setText(length.getValueAsString());

            // get the result
            SVGAnimatedString result = sve.getResult();
            String resultString = result.getBaseVal();
            // An absent result shows as a blank field, and writing a blank field back removes the
            // attribute.
            resultField.setText(resultString);

            // get the in1
            SVGAnimatedString in1 = sve.getIn1();
            String in1String = in1.getBaseVal();
            // A name that is not among the listed items still becomes the selection, because the
            // combo is editable, and it appears as typed text.
            inCombo.setSelectedItem(in1String);

            // get the in2
            SVGAnimatedString in2 = sve.getIn2();
            String in2String = in2.getBaseVal();
            in2Combo.setSelectedItem(in2String);

            // get the scale
            SVGAnimatedNumber scale = sve.getScale();
            float scaleValue = scale.getBaseVal();
            // Float.toString renders whole numbers with a trailing .0, so a scale of 20 shows as
            // 20.0.
            String scaleString = Float.toString(scaleValue);
            scaleField.setText(scaleString);

            // getAttributeNS returns an empty string for an absent attribute, which stands for
            // the default channel A.
            String xChannel = sve.getAttributeNS(null, "xChannelSelector");
            if (xChannel.length() == 0) xChannel = "A";
            // The loop checks every item without breaking and selects the one equal ignoring case;
            // for an attribute of g, index 1 (G) is chosen. If nothing matches, the previous
            // selection stays.
            for (int i = 0; i < xChannelCombo.getItemCount(); i++) {
                String value = xChannelCombo.getItemAt(i).toString();
                if (xChannel.equalsIgnoreCase(value)) {
                    xChannelCombo.setSelectedIndex(i);
                }
            }

            // The same lookup runs for the y channel, with the same A fallback for an empty value.
            String yChannel = sve.getAttributeNS(null, "yChannelSelector");
            if (yChannel.length() == 0) yChannel = "A";
            for (int i = 0; i < yChannelCombo.getItemCount(); i++) {
                String value = yChannelCombo.getItemAt(i).toString();
                if (yChannel.equalsIgnoreCase(value)) {
                    yChannelCombo.setSelectedIndex(i);
                }
            }

        } finally {
            refreshing = false;
        }

    }

    private void fieldActionPerformed(ActionEvent e) {
        // Ignores the events that refreshProperty's own combo updates fire.
        if (refreshing == true) {
            return;
        }

        SVGFEDisplacementMapElement sve = (SVGFEDisplacementMapElement) element;
        // Makes any refreshProperty call return early while the attributes below are written; the
        // finally block clears it before the closing refresh.
        editing = true;
        try {
            // x
            String attrName = "x";
            String attrValue = xField.getText().trim();
            // When identicalLength reports the text equal to 0%, the default x of a filter
            // primitive, the attribute is removed so the default stays implicit; any other text is
            // stored as typed.
            if (DataTypeUtilities.identicalLength(attrValue, "0%") == false) {
                sve.setAttributeNS(null, attrName, attrValue);
            } else {
                sve.removeAttributeNS(null, attrName);
            }

            // y
            attrName = "y";
            attrValue = yField.getText().trim();
            if (DataTypeUtilities.identicalLength(attrValue, "0%") == false) {
                sve.setAttributeNS(null, attrName, attrValue);
            } else {
                sve.removeAttributeNS(null, attrName);
            }

            // width
            attrName = "width";
            attrValue = wField.getText().trim();
            // validateLength yields the parsed length, and only its sign is checked here; the
            // trimmed text, not the parsed number, is what gets stored.
            Float length = DataTypeUtilities.validateLength(attrValue);
            // A negative width throws, which skips every later attribute and shows the message
            // through the catch below; x and y, already set above, stay applied.
            if (length.floatValue() < 0) {
                throw new RuntimeException("A negative width value is an error.");
            }

            // A value matching 100%, the default extent, removes the attribute instead of storing
            // it.
            if (DataTypeUtilities.identicalLength(attrValue, "100%") == false) {
                sve.setAttributeNS(null, attrName, attrValue);
            } else {
                sve.removeAttributeNS(null, attrName);
            }

            // height
            attrName = "height";
            attrValue = hField.getText().trim();
            length = DataTypeUtilities.validateLength(attrValue);
            if (length.floatValue() < 0) {
                throw new RuntimeException("A negative height value is an error.");
            }

            if (DataTypeUtilities.identicalLength(attrValue, "100%") == false) {
                sve.setAttributeNS(null, attrName, attrValue);
            } else {
                sve.removeAttributeNS(null, attrName);
            }

            // result
            attrName = "result";
            attrValue = resultField.getText().trim();
            // An empty result name removes the attribute rather than storing an empty string.
            if (attrValue.length() > 0) {
                sve.setAttributeNS(null, attrName, attrValue);
            } else {
                sve.removeAttributeNS(null, attrName);
            }

            // in
            attrName = "in";
            // The selected item of an editable combo may be text the user typed; a blank entry
            // removes in.
            attrValue = inCombo.getSelectedItem().toString().trim();
            if (attrValue.length() > 0) {
                sve.setAttributeNS(null, attrName, attrValue);
            } else {
                sve.removeAttributeNS(null, attrName);
            }

            // in2
            attrName = "in2";
            attrValue = in2Combo.getSelectedItem().toString().trim();
            if (attrValue.length() > 0) {
                sve.setAttributeNS(null, attrName, attrValue);
            } else {
                sve.removeAttributeNS(null, attrName);
            }

            // scale
            attrName = "scale";
            attrValue = scaleField.getText().trim();

            // Called only for its check, with the return value unused; anything it throws reaches
            // the catch below before scale is written.
            DataTypeUtilities.validateNumber(attrValue);

            // A scale matching 0, the SVG default, removes the attribute.
            if (DataTypeUtilities.identicalLength(attrValue, "0") == false) {
                sve.setAttributeNS(null, attrName, attrValue);
            } else {
                sve.removeAttributeNS(null, attrName);
            }

            // channel R,G,B,A
            attrName = "xChannelSelector";

            // This combo is not editable, so the value is always one of R, G, B or A.
            attrValue = xChannelCombo.getSelectedItem().toString().trim();

            // The channel selectors are written on every apply, even when A is chosen, unlike the
            // attributes above, which are removed at their defaults.
            sve.setAttributeNS(null, attrName, attrValue);

            // channel R,G,B,A
            attrName = "yChannelSelector";

            attrValue = yChannelCombo.getSelectedItem().toString().trim();

            sve.setAttributeNS(null, attrName, attrValue);

        } catch (Exception ex) {
            // Any exception from validation or the DOM is reported with its message; the return
            // still runs the finally block.
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            // Cleared before refreshing, since refreshProperty would otherwise return early; the
            // refresh then reloads every widget from the element, replacing rejected input with
            // the stored values.
            editing = false;
            refreshProperty();
        }


    }
    // Variables declaration
    private JComboBox in2Combo;
    private JTextField scaleField;
    private JComboBox xChannelCombo;
    private JComboBox yChannelCombo;
    private JPanel jPanel1;
    private JPanel fillerPane;
    protected JTextField wField;
    protected JTextField resultField;
    protected JTextField yField;
    protected JTextField hField;
    protected JTextField xField;
    private JComboBox inCombo;
    // End of variables declaration
}

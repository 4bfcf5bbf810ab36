package renmevan.sketsa.defseditor.filterprimitive;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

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

import org.w3c.dom.svg.SVGFETurbulenceElement;
import org.w3c.dom.svg.SVGLength;

/**
 * Property panel for a feTurbulence filter primitive: the standard attributes, baseFrequency
 * (one number for both axes or two), numOctaves, seed, stitchTiles and type. It takes no input.
 */
public class FETurbulenceProperty extends AbstractCommonProperty {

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

    /** Creates new form FETurbulenceProperty */
    public FETurbulenceProperty() {
        initComponents();
        initEventHandler();
    }

    private void initComponents() {
        JLabel xLabel = new JLabel();
        xField = new JTextField();
        JLabel yLabel = new JLabel();
        yField = new JTextField();
        JLabel widthLabel = new JLabel();
        wField = new JTextField();
        JLabel heightLabel = new JLabel();
        hField = new JTextField();
        JLabel resultLabel = new JLabel();
        resultField = new JTextField();
        JLabel baseFrequencyLabel = new JLabel();
        baseFrequencyField = new JTextField();
        JLabel numOctavesLabel = new JLabel();
        numOctavesField = new JTextField();
        JLabel seedLabel = new JLabel();
        seedField = new JTextField();
        JLabel stitchTilesLabel = new JLabel();
        stitchTilesCombo = new JComboBox();
        JLabel typeLabel = new JLabel();
        typeCombo = new JComboBox();
        jPanel1 = new JPanel();
        fillerPane = new JPanel();
        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());

        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        setPreferredSize(new Dimension(200, 330));
        xLabel.setText("x");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(xLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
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

        resultLabel.setText("result");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(resultLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(resultField, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());
        jPanel1.setBorder(new CompoundBorder(new TitledBorder("Turbulence"), new EmptyBorder(new Insets(5, 5, 5, 5))));

        baseFrequencyLabel.setText("Base Frequency");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(baseFrequencyLabel, gridBagConstraints);

        baseFrequencyField.setToolTipText("One number, or two numbers for x and y");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(baseFrequencyField, gridBagConstraints);

        numOctavesLabel.setText("Num Octaves");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(numOctavesLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(numOctavesField, gridBagConstraints);

        seedLabel.setText("Seed");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(seedLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(seedField, gridBagConstraints);

        stitchTilesLabel.setText("Stitch Tiles");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(stitchTilesLabel, gridBagConstraints);

        stitchTilesCombo.setModel(new DefaultComboBoxModel(new String[] { "noStitch", "stitch" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(stitchTilesCombo, gridBagConstraints);

        typeLabel.setText("Type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(typeLabel, gridBagConstraints);

        typeCombo.setModel(new DefaultComboBoxModel(new String[] { "turbulence", "fractalNoise" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(typeCombo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(jPanel1, gridBagConstraints);

        // The empty filler takes all extra vertical space (weighty 1.0), keeping the rows above
        // packed at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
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

        xField.addActionListener(listener);
        yField.addActionListener(listener);
        wField.addActionListener(listener);
        hField.addActionListener(listener);
        resultField.addActionListener(listener);
        baseFrequencyField.addActionListener(listener);
        numOctavesField.addActionListener(listener);
        seedField.addActionListener(listener);
        stitchTilesCombo.addActionListener(listener);
        typeCombo.addActionListener(listener);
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
            SVGFETurbulenceElement e = (SVGFETurbulenceElement) element;

            SVGLength xl = e.getX().getBaseVal();
            // Base values are shown, not animated values.
            xField.setText(xl.getValueAsString());

            SVGLength yl = e.getY().getBaseVal();
            yField.setText(yl.getValueAsString());

            SVGLength wl = e.getWidth().getBaseVal();
            wField.setText(wl.getValueAsString());

            SVGLength hl = e.getHeight().getBaseVal();
            hField.setText(hl.getValueAsString());

            String result = e.getResult().getBaseVal();
            resultField.setText(result);

            // Batik does not implement the baseFrequency getters, so the attribute text is read and
            // parsed here. An absent attribute reads as 0.
            String baseFrequency = e.getAttributeNS(null, "baseFrequency").trim();
            try {
                Number[] n = DataTypeUtilities.validateNumberOptional(baseFrequency);
                if (n[0].floatValue() == n[1].floatValue()) {
                    baseFrequencyField.setText(n[0].toString());
                } else {
                    baseFrequencyField.setText(n[0].toString() + " " + n[1].toString());
                }
            } catch (ParseException ex) {
                // An unreadable value is shown as it is written.
                baseFrequencyField.setText(baseFrequency);
            }

            int numOctaves = e.getNumOctaves().getBaseVal();
            numOctavesField.setText(Integer.toString(numOctaves));

            float seed = e.getSeed().getBaseVal();
            // Float.toString shows whole numbers with a fraction, e.g. 2 appears as "2.0".
            seedField.setText(Float.toString(seed));

            // getAttributeNS returns an empty string for an absent attribute. That matches no
            // item, so the combo keeps its previous selection, the default.
            String stitchTiles = e.getAttributeNS(null, "stitchTiles");
            for (int i = 0; i < stitchTilesCombo.getItemCount(); i++) {
                if (stitchTiles.equalsIgnoreCase(stitchTilesCombo.getItemAt(i).toString())) {
                    stitchTilesCombo.setSelectedIndex(i);
                }
            }

            // getAttributeNS returns an empty string for an absent attribute. That matches no
            // item, so the combo keeps its previous selection, the default.
            String type = e.getAttributeNS(null, "type");
            for (int i = 0; i < typeCombo.getItemCount(); i++) {
                if (type.equalsIgnoreCase(typeCombo.getItemAt(i).toString())) {
                    typeCombo.setSelectedIndex(i);
                }
            }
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

        SVGFETurbulenceElement e = (SVGFETurbulenceElement) element;

        editing = true;
        try {
            // x
            String attrName = "x";
            String attrValue = xField.getText().trim();
            // A value identical to the default "0%" removes the attribute instead of writing it.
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
            if (DataTypeUtilities.validateLength(attrValue).floatValue() < 0) {
                throw new RuntimeException("A negative width value is an error.");
            }
            // 100% is the default for width and height, so that value removes the attribute.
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
            // Blank after trim removes result instead of writing an empty name.
            if (attrValue.length() > 0) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // baseFrequency, one number or two (x and y)
            attrName = "baseFrequency";
            attrValue = baseFrequencyField.getText().trim();
            Number[] n = DataTypeUtilities.validateNumberOptional(attrValue);
            if (n[0].floatValue() < 0 || n[1].floatValue() < 0) {
                throw new RuntimeException("A negative base frequency value is an error.");
            }
            // 0 is the SVG default; the text is stored as typed.
            if (n[0].floatValue() != 0 || n[1].floatValue() != 0) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // numOctaves
            attrName = "numOctaves";
            attrValue = numOctavesField.getText().trim();
            DataTypeUtilities.validateInteger(attrValue);
            if (!DataTypeUtilities.identicalLength(attrValue, "1")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // seed
            attrName = "seed";
            attrValue = seedField.getText().trim();
            DataTypeUtilities.validateNumber(attrValue);
            if (!DataTypeUtilities.identicalLength(attrValue, "0")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // stitchTiles
            attrName = "stitchTiles";
            attrValue = stitchTilesCombo.getSelectedItem().toString().trim();
            // "noStitch" is the SVG default, so that value removes the attribute.
            if (!attrValue.equalsIgnoreCase("noStitch")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // type
            attrName = "type";
            attrValue = typeCombo.getSelectedItem().toString().trim();
            // "turbulence" is the SVG default, so that value removes the attribute.
            if (!attrValue.equalsIgnoreCase("turbulence")) {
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
    protected JTextField xField;
    protected JTextField yField;
    protected JTextField wField;
    protected JTextField hField;
    protected JTextField resultField;
    protected JTextField baseFrequencyField;
    protected JTextField numOctavesField;
    protected JTextField seedField;
    private JComboBox stitchTilesCombo;
    private JComboBox typeCombo;
    private JPanel jPanel1;
    private JPanel fillerPane;
    // End of variables declaration
}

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
import javax.swing.border.EmptyBorder;

import renmevan.sketsa.util.DataTypeUtilities;

import org.w3c.dom.svg.SVGFETileElement;
import org.w3c.dom.svg.SVGLength;

/**
 * Property panel for a feTile filter primitive: the standard attributes and in.
 */
public class FETileProperty extends AbstractCommonProperty {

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

    /** Creates new form FETileProperty */
    public FETileProperty() {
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
        JLabel inLabel = new JLabel();
        inCombo = new JComboBox();
        JLabel resultLabel = new JLabel();
        resultField = new JTextField();
        fillerPane = new JPanel();
        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());

        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        setPreferredSize(new Dimension(200, 160));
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

        inLabel.setText("in");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(inLabel, gridBagConstraints);

        // The combo is editable, so besides these keywords the user can type the result name of
        // another primitive.
        inCombo.setEditable(true);
        inCombo.setModel(new DefaultComboBoxModel(new String[] { "SourceGraphic", "SourceAlpha", "BackgroundImage", "BackgroundAlpha", "FillPaint", "StrokePaint" }));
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
        inCombo.addActionListener(listener);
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
            SVGFETileElement e = (SVGFETileElement) element;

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

            // On an editable combo, a value that is not in the list is still shown.
            String in = e.getIn1().getBaseVal();
            inCombo.setSelectedItem(in);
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

        SVGFETileElement e = (SVGFETileElement) element;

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

            // in
            attrName = "in";
            attrValue = inCombo.getSelectedItem().toString().trim();
            if (attrValue.length() > 0) {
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
    private JComboBox inCombo;
    private JPanel fillerPane;
    // End of variables declaration
}

package renmevan.sketsa.defseditor.filterprimitive;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import renmevan.sketsa.util.DataTypeUtilities;

import org.w3c.dom.svg.SVGFESpotLightElement;

/**
 * Property panel for a feSpotLight light source: its position, the point it looks at,
 * specularExponent and limitingConeAngle, all plain numbers.
 */
public class FESpotLightProperty extends AbstractCommonProperty {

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

    /** Creates new form FESpotLightProperty */
    public FESpotLightProperty() {
        initComponents();
        initEventHandler();
    }

    private void initComponents() {
        JLabel xLabel = new JLabel();
        xField = new JTextField();
        JLabel yLabel = new JLabel();
        yField = new JTextField();
        JLabel zLabel = new JLabel();
        zField = new JTextField();
        JLabel pointsAtXLabel = new JLabel();
        pointsAtXField = new JTextField();
        JLabel pointsAtYLabel = new JLabel();
        pointsAtYField = new JTextField();
        JLabel pointsAtZLabel = new JLabel();
        pointsAtZField = new JTextField();
        JLabel specularExponentLabel = new JLabel();
        specularExponentField = new JTextField();
        JLabel limitingConeAngleLabel = new JLabel();
        limitingConeAngleField = new JTextField();
        fillerPane = new JPanel();
        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());

        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        setPreferredSize(new Dimension(200, 200));
        xLabel.setText("x");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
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
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(yLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(yField, gridBagConstraints);

        zLabel.setText("z");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(zLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(zField, gridBagConstraints);

        pointsAtXLabel.setText("pointsAtX");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(pointsAtXLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(pointsAtXField, gridBagConstraints);

        pointsAtYLabel.setText("pointsAtY");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(pointsAtYLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(pointsAtYField, gridBagConstraints);

        pointsAtZLabel.setText("pointsAtZ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(pointsAtZLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(pointsAtZField, gridBagConstraints);

        specularExponentLabel.setText("specularExponent");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(specularExponentLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(specularExponentField, gridBagConstraints);

        limitingConeAngleLabel.setText("limitingConeAngle");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(limitingConeAngleLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(limitingConeAngleField, gridBagConstraints);

        // The empty filler takes all extra vertical space (weighty 1.0), keeping the rows above
        // packed at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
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
        zField.addActionListener(listener);
        pointsAtXField.addActionListener(listener);
        pointsAtYField.addActionListener(listener);
        pointsAtZField.addActionListener(listener);
        specularExponentField.addActionListener(listener);
        limitingConeAngleField.addActionListener(listener);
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
            SVGFESpotLightElement e = (SVGFESpotLightElement) element;

            float x = e.getX().getBaseVal();
            // Float.toString shows whole numbers with a fraction, e.g. 2 appears as "2.0".
            xField.setText(Float.toString(x));

            float y = e.getY().getBaseVal();
            yField.setText(Float.toString(y));

            float z = e.getZ().getBaseVal();
            zField.setText(Float.toString(z));

            float pointsAtX = e.getPointsAtX().getBaseVal();
            pointsAtXField.setText(Float.toString(pointsAtX));

            float pointsAtY = e.getPointsAtY().getBaseVal();
            pointsAtYField.setText(Float.toString(pointsAtY));

            float pointsAtZ = e.getPointsAtZ().getBaseVal();
            pointsAtZField.setText(Float.toString(pointsAtZ));

            float specularExponent = e.getSpecularExponent().getBaseVal();
            specularExponentField.setText(Float.toString(specularExponent));

            // Batik answers 0 for an absent limitingConeAngle, but an absent one means no cone at
            // all, so the attribute itself is read. An empty field stands for it.
            String limitingConeAngle = e.getAttributeNS(null, "limitingConeAngle").trim();
            if (limitingConeAngle.length() > 0) {
                limitingConeAngle = DataTypeUtilities.validateNumber(limitingConeAngle).toString();
            }
            limitingConeAngleField.setText(limitingConeAngle);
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

        SVGFESpotLightElement e = (SVGFESpotLightElement) element;

        editing = true;
        try {
            String attrName, attrValue;

            // x
            attrName = "x";
            attrValue = xField.getText().trim();
            DataTypeUtilities.validateNumber(attrValue);
            if (!DataTypeUtilities.identicalLength(attrValue, "0")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // y
            attrName = "y";
            attrValue = yField.getText().trim();
            DataTypeUtilities.validateNumber(attrValue);
            if (!DataTypeUtilities.identicalLength(attrValue, "0")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // z
            attrName = "z";
            attrValue = zField.getText().trim();
            DataTypeUtilities.validateNumber(attrValue);
            if (!DataTypeUtilities.identicalLength(attrValue, "0")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // pointsAtX
            attrName = "pointsAtX";
            attrValue = pointsAtXField.getText().trim();
            DataTypeUtilities.validateNumber(attrValue);
            if (!DataTypeUtilities.identicalLength(attrValue, "0")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // pointsAtY
            attrName = "pointsAtY";
            attrValue = pointsAtYField.getText().trim();
            DataTypeUtilities.validateNumber(attrValue);
            if (!DataTypeUtilities.identicalLength(attrValue, "0")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // pointsAtZ
            attrName = "pointsAtZ";
            attrValue = pointsAtZField.getText().trim();
            DataTypeUtilities.validateNumber(attrValue);
            if (!DataTypeUtilities.identicalLength(attrValue, "0")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // specularExponent
            attrName = "specularExponent";
            attrValue = specularExponentField.getText().trim();
            DataTypeUtilities.validateNumber(attrValue);
            if (!DataTypeUtilities.identicalLength(attrValue, "1")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // limitingConeAngle
            attrName = "limitingConeAngle";
            attrValue = limitingConeAngleField.getText().trim();
            // An empty field removes the attribute: the light then has no cone.
            if (attrValue.length() > 0) {
                DataTypeUtilities.validateNumber(attrValue);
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
    protected JTextField zField;
    protected JTextField pointsAtXField;
    protected JTextField pointsAtYField;
    protected JTextField pointsAtZField;
    protected JTextField specularExponentField;
    protected JTextField limitingConeAngleField;
    private JPanel fillerPane;
    // End of variables declaration
}

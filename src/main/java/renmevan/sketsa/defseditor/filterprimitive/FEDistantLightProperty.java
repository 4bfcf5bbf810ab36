/*
 * Edits the azimuth and elevation of an SVG feDistantLight element through two text fields.
 * refreshProperty copies the element's base values into the fields. Pressing Enter in either field
 * runs fieldActionPerformed, which validates both values, writes them back as attributes and then
 * refreshes. The editing and refreshing flags keep those two methods from re-entering each other,
 * and the constructor builds the widgets before attaching listeners.
 */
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

import org.w3c.dom.svg.SVGAnimatedNumber;
import org.w3c.dom.svg.SVGFEDistantLightElement;

/**
 * A Component that provide properties for feDistantLight Element
 *
 */
public class FEDistantLightProperty extends AbstractCommonProperty {

    /**
     * True while fieldActionPerformed writes attributes; refreshProperty does nothing in that
     * window.
     */
    private boolean editing = false;
    /**
     * True while refreshProperty fills the fields, making the action handler return at once.
     */
    private boolean refreshing = false;

    /** Creates new form FEDistantLightProperty */
    public FEDistantLightProperty() {
        initComponents();
        initEventHandler();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        JLabel azimuthLabel = new JLabel();
        JLabel elevationLabel = new JLabel();
        azimuthField = new JTextField();
        elevationField = new JTextField();
        fillerPane = new JPanel();
        setLayout(new GridBagLayout());

        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        // A preferred height of 70 fits the two rows; the filler in row 2 has weighty 1.0 and
        // takes any extra height, so the rows stay at the top.
        setPreferredSize(new Dimension(200, 70));
        azimuthLabel.setText("azimuth");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        add(azimuthLabel, gridBagConstraints1);

        elevationLabel.setText("elevation");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        add(elevationLabel, gridBagConstraints2);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        // weightx on this editor lets column 1 take all the extra width for both fields.
        gridBagConstraints3.weightx = 1.0;
        add(azimuthField, gridBagConstraints3);

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
        add(elevationField, gridBagConstraints4);

        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 2;
        gridBagConstraints11.gridwidth = 2;
        gridBagConstraints11.fill = GridBagConstraints.BOTH;
        gridBagConstraints11.weighty = 1.0;
        add(fillerPane, gridBagConstraints11);

    }

    private void initEventHandler() {
        // Apply the edited values when a field fires an action
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fieldActionPerformed(e);
            }
        };

        // Both fields share one listener, so Enter in either applies both values.
        azimuthField.addActionListener(listener);
        elevationField.addActionListener(listener);
    }

    public void refreshProperty() {
        if (element == null) {
            return;
        }

        if (editing == true) {
            return;
        }

        refreshing = true;

        try {
            SVGFEDistantLightElement sve = (SVGFEDistantLightElement) element;
            // get the azimuth
            SVGAnimatedNumber animatedNumber = sve.getAzimuth();
            // Base values are shown rather than animated ones; Float.toString shows an azimuth of
            // 45 as 45.0.
            float azimuth = animatedNumber.getBaseVal();
            azimuthField.setText(Float.toString(azimuth));

            // get the elevation
            animatedNumber = sve.getElevation();
            float elevation = animatedNumber.getBaseVal();
            elevationField.setText(Float.toString(elevation));

        } finally {
            refreshing = false;
        }

    }

    private void fieldActionPerformed(ActionEvent e) {
        if (refreshing == true) {
            return;
        }

        SVGFEDistantLightElement sve = (SVGFEDistantLightElement) element;
        editing = true;
        try {
            // azimuth
            String attrName = "azimuth";
            String attrValue = azimuthField.getText().trim();
            // If validateNumber throws, the catch below takes over before anything is written, so
            // a bad azimuth keeps elevation from being applied as well.
            DataTypeUtilities.validateNumber(attrValue);

            // A value matching 0, the default for both angles, removes the attribute instead of
            // storing it.
            if (DataTypeUtilities.identicalLength(attrValue, "0") == false) {
                sve.setAttributeNS(null, attrName, attrValue);
            } else {
                sve.removeAttributeNS(null, attrName);
            }

            // elevation
            attrName = "elevation";
            attrValue = elevationField.getText().trim();
            // An invalid elevation is caught after azimuth has already been stored, so that
            // azimuth change stays applied.
            DataTypeUtilities.validateNumber(attrValue);

            if (DataTypeUtilities.identicalLength(attrValue, "0") == false) {
                sve.setAttributeNS(null, attrName, attrValue);
            } else {
                sve.removeAttributeNS(null, attrName);
            }

        } catch (Exception ex) {
            // The error dialog shows the exception message; the finally block still runs on
            // return.
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            // Cleared before refreshProperty, which would otherwise return early; the refresh
            // restores both fields from the element.
            editing = false;
            refreshProperty();
        }


    }

    // Variables declaration
    private JPanel fillerPane;
    protected JTextField elevationField;
    protected JTextField azimuthField;
    // End of variables declaration
}

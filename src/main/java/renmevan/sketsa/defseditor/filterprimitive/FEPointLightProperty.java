/*
 * Edits the x, y and z position of an SVG fePointLight element. refreshProperty shows the three
 * base values as text. Pressing Enter in any field runs fieldActionPerformed, which checks each
 * value as a number and writes it as an attribute, or removes the attribute when the value matches
 * "0", and then refreshes the form. The editing flag stops refreshes during a write, and the
 * refreshing flag stops writes during a refresh.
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

import org.w3c.dom.svg.SVGFEPointLightElement;

public class FEPointLightProperty extends AbstractCommonProperty {

    /**
     * True while fieldActionPerformed writes attributes; refreshProperty returns early meanwhile.
     */
    private boolean editing = false;
    /**
     * True while refreshProperty fills the fields; fieldActionPerformed ignores events meanwhile.
     */
    private boolean refreshing = false;

    /** Creates new form FEPointLightProperty */
    public FEPointLightProperty() {
        initComponents();
        initEventHandler();
    }

    /**
     * Labels X, Y and Z go in column 0 of rows 0 to 2, their fields in column 1, and a filler in
     * row 3 takes the spare height.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        JLabel xLabel = new JLabel();
        JLabel yLabel = new JLabel();
        JLabel zLabel = new JLabel();
        xField = new JTextField();
        yField = new JTextField();
        zField = new JTextField();
        fillerPane = new JPanel();

        setLayout(new GridBagLayout());

        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        setPreferredSize(new Dimension(200, 90));
        xLabel.setText("X");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        add(xLabel, gridBagConstraints1);

        yLabel.setText("Y");
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 1;
        gridBagConstraints11.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
        add(yLabel, gridBagConstraints11);

        zLabel.setText("Z");
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 2;
        gridBagConstraints12.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
        add(zLabel, gridBagConstraints12);

        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 1;
        gridBagConstraints21.gridy = 0;
        gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints21.anchor = GridBagConstraints.NORTHWEST;
        add(xField, gridBagConstraints21);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        // Only the y field carries weightx, but weight applies per column, so the x and z fields
        // widen with it.
        gridBagConstraints3.weightx = 1.0;
        add(yField, gridBagConstraints3);

        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        gridBagConstraints31.gridx = 1;
        gridBagConstraints31.gridy = 2;
        gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints31.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints31.anchor = GridBagConstraints.NORTHWEST;
        add(zField, gridBagConstraints31);

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.weighty = 1.0;
        add(fillerPane, gridBagConstraints4);

    }//GEN-END:initComponents

   /**
    * The same listener goes on all three fields, so Enter in any one of them writes all three
    * values.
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
   }

   /**
    * Does nothing when no element is set, or while a write is under way.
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
            // Assumes the inherited element is an fePointLight element; any other type makes this
            // cast throw.
            SVGFEPointLightElement e = (SVGFEPointLightElement) element;

            float x = e.getX().getBaseVal();
            // Float.toString shows an unset coordinate as "0.0".
            xField.setText(Float.toString(x));

            float y = e.getY().getBaseVal();
            yField.setText(Float.toString(y));

            float z = e.getZ().getBaseVal();
            zField.setText(Float.toString(z));

       } finally {
            refreshing = false;
       }
   }

   /**
    * Writes x, then y, then z. Text that validateNumber rejects throws, leaving earlier
    * coordinates written and later ones unchanged, and the message is shown in a dialog.
    */
   private void fieldActionPerformed(ActionEvent e) {
       if (refreshing) {
            return;
       }

       SVGFEPointLightElement element = (SVGFEPointLightElement) this.element;
       String attName, attValue;

       editing = true;

       try {
            // x
            attName = "x";
            attValue = xField.getText().trim();
            DataTypeUtilities.validateNumber(attValue);
            // A value that identicalLength matches to "0" removes the attribute, so the element
            // uses its default instead.
            if (!DataTypeUtilities.identicalLength(attValue, "0")) {
                element.setAttributeNS(null, attName, attValue);
            } else {
                element.removeAttributeNS(null, attName);
            }

            // y
            attName = "y";
            attValue = yField.getText().trim();
            DataTypeUtilities.validateNumber(attValue);
            if (!DataTypeUtilities.identicalLength(attValue, "0")) {
                element.setAttributeNS(null, attName, attValue);
            } else {
                element.removeAttributeNS(null, attName);
            }

            // z
            attName = "z";
            attValue = zField.getText().trim();
            DataTypeUtilities.validateNumber(attValue);
            if (!DataTypeUtilities.identicalLength(attValue, "0")) {
                element.setAttributeNS(null, attName, attValue);
            } else {
                element.removeAttributeNS(null, attName);
            }

       } catch (Exception ex) {
            // Any validation or DOM error is reported with its own message, and the remaining
            // coordinates are skipped.
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
       } finally {
            // editing is cleared first, so the following refresh actually runs and replaces
            // rejected text with the element's current values.
            editing = false;
            refreshProperty();
       }
   }

   //GEN-BEGIN:variables
   protected JTextField xField;
   protected JTextField yField;
   protected JTextField zField;
   private JPanel fillerPane;
   //GEN-END:variables

}

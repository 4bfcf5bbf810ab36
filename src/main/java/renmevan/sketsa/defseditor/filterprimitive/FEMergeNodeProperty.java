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

import org.w3c.dom.svg.SVGFEMergeNodeElement;

/**
 * Property panel for a feMergeNode of a feMerge: its in attribute only.
 */
public class FEMergeNodeProperty extends AbstractCommonProperty {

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

    /** Creates new form FEMergeNodeProperty */
    public FEMergeNodeProperty() {
        initComponents();
        initEventHandler();
    }

    private void initComponents() {
        JLabel inLabel = new JLabel();
        inCombo = new JComboBox();
        fillerPane = new JPanel();
        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());

        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        setPreferredSize(new Dimension(200, 50));
        inLabel.setText("in");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(inLabel, gridBagConstraints);

        // The combo is editable, so besides these keywords the user can type the result name of
        // another primitive.
        inCombo.setEditable(true);
        inCombo.setModel(new DefaultComboBoxModel(new String[] { "SourceGraphic", "SourceAlpha", "BackgroundImage", "BackgroundAlpha", "FillPaint", "StrokePaint" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        add(inCombo, gridBagConstraints);

        // The empty filler takes all extra vertical space (weighty 1.0), keeping the rows above
        // packed at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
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
            SVGFEMergeNodeElement e = (SVGFEMergeNodeElement) element;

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

        SVGFEMergeNodeElement e = (SVGFEMergeNodeElement) element;

        editing = true;
        try {
            String attrName, attrValue;

            // in
            attrName = "in";
            attrValue = inCombo.getSelectedItem().toString().trim();
            // Blank removes the attribute.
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
    private JComboBox inCombo;
    private JPanel fillerPane;
    // End of variables declaration
}

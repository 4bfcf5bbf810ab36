/*
 * Edits the id, cx, cy and r of an SVG circle through four text fields. refreshProperty copies the
 * element's base values into the fields, and pressing Enter in a field writes values back to the
 * element and then rereads them. The editing flag is set around each write so that refreshes
 * raised by the element's own attribute events are skipped until every field has been applied, and
 * it is cleared before the explicit refresh. The bound element must be an SVGCircleElement, since
 * both refreshProperty and fieldActionPerformed cast it.
 */
package renmevan.sketsa.propertyeditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.svg.SVGCircleElement;
import org.w3c.dom.svg.SVGLength;

/**
 *
 * The SVG Circle Property Editor
 */
public class CircleProperty extends AbstractGeometryProperty {
    private JTextField idField;
    private JTextField cyField;
    private JPanel attributePane;
    private JTextField cxField;
    /**
     * True while this panel writes to the element; refreshProperty returns at once while it is
     * set, so attribute events raised by an early write cannot overwrite fields that have not been
     * applied yet.
     */
    private boolean editing;
    private JTextField rField;
    private JPanel mainPane;
    
    /** Creates new form CircleProperty */
    public CircleProperty() {
        // The fields must exist before initCustomComponents attaches listeners to them.
        initComponents();
        initCustomComponents();
        
        editing = false;
    }
        
    /**
     * Builds a two-column grid inside attributePane, with labels in column 0 and fields in column
     * 1, and rows id 0, cx 1, cy 2 and r 3. The id and cx fields carry weightx 1.0, which gives
     * column 1 all spare width, so the cy and r fields stretch with it.
     */
    private void initComponents() {
        mainPane = new JPanel();
        JLabel circleTitle = new JLabel();
        attributePane = new JPanel();
        JLabel cxLabel = new JLabel();
        cxField = new JTextField();
        JLabel cyLabel = new JLabel();
        JLabel rLabel = new JLabel();
        cyField = new JTextField();
        rField = new JTextField();
        JLabel idLabel = new JLabel();
        idField = new JTextField();
        
        setLayout(new BorderLayout());
        
        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        mainPane.setLayout(new GridBagLayout());
        
        circleTitle.setText("Circle");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        mainPane.add(circleTitle, gridBagConstraints1);
        
        attributePane.setLayout(new GridBagLayout());
        
        attributePane.setMinimumSize(new Dimension(100, 23));
        cxLabel.setText("cx");
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints6.insets = new Insets(2, 0, 0, 5);
        attributePane.add(cxLabel, gridBagConstraints6);
        
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 1;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.insets = new Insets(2, 0, 0, 0);
        attributePane.add(cxField, gridBagConstraints7);
        
        cyLabel.setText("cy");
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints8.insets = new Insets(2, 0, 0, 5);
        attributePane.add(cyLabel, gridBagConstraints8);
        
        rLabel.setText("r");
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 3;
        gridBagConstraints9.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints9.insets = new Insets(2, 0, 0, 5);
        attributePane.add(rLabel, gridBagConstraints9);
        
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 2;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints10.insets = new Insets(2, 0, 0, 0);
        attributePane.add(cyField, gridBagConstraints10);
        
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 3;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints11.insets = new Insets(2, 0, 0, 0);
        attributePane.add(rField, gridBagConstraints11);
        
        idLabel.setText("id");
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints4.insets = new Insets(0, 0, 0, 5);
        attributePane.add(idLabel, gridBagConstraints4);
        
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 0;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints5.weightx = 1.0;
        attributePane.add(idField, gridBagConstraints5);
        
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.insets = new Insets(5, 0, 0, 0);
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 1.0;
        mainPane.add(attributePane, gridBagConstraints3);
        
        // Placed at NORTH so the form keeps its preferred height at the top instead of stretching
        // to fill the panel.
        add(mainPane, BorderLayout.NORTH);
        
    }
    
    private void initCustomComponents() {
        // The id is applied by its own handler, separately from the numeric fields.
        idField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                idFieldActionPerformed(evt);
            }
        });
        
        // One listener is shared by cx, cy and r, so Enter in any of them applies all three fields
        // at once, not just the one edited.
        ActionListener action = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fieldActionPerformed(evt);
            }
        };
        
        cxField.addActionListener(action);
        cyField.addActionListener(action);
        rField.addActionListener(action);
    }
    
    
    /**
     * Refreshes the property editor base of current element properties of
     * this property editor
     */
    public void refreshProperty() {
        // With no bound element there is nothing to read; this is the state right after
        // construction.
        if (element == null) return;
        if ( editing ) return;
        
        idField.setText(element.getId());
        
        // Only base values are read, so the fields show the stored attribute rather than any
        // animated value.
        SVGCircleElement circle = (SVGCircleElement) element;
        SVGLength cx = circle.getCx().getBaseVal();
        SVGLength cy = circle.getCy().getBaseVal();
        SVGLength r = circle.getR().getBaseVal();
        // Appending to an empty string gives float text, so a radius of 10 appears as 10.0;
        // getValue gives the length in user units, so any unit suffix in the attribute is not
        // shown.
        cxField.setText(cx.getValue() + "");
        cyField.setText(cy.getValue() + "");
        rField.setText(r.getValue() + "");
        
    }
        
    private void idFieldActionPerformed(ActionEvent evt) {
        // Surrounding spaces are dropped, so an entry of ' a ' sets the id to a, while an
        // all-space entry removes the id attribute instead of setting an empty one.
        String id = idField.getText().trim();
        editing = true;
        try {
            if ( id.length() > 0 ) element.setId(id);
            else element.removeAttributeNS(null, "id");
        } catch (Exception e) {
            // refreshProperty returns at once while editing is set
            editing = false;
            refreshProperty();
        } finally {
            editing = false;
        }
    }
        
    private void fieldActionPerformed(ActionEvent evt) {
        // The cast throws ClassCastException if the bound element is not a circle.
        SVGCircleElement circle = (SVGCircleElement) element;
        editing = true;
        try {
            try {
                // Each field is parsed on its own. Text such as abc throws NumberFormatException,
                // which leaves that attribute as it was while the other fields are still applied,
                // and the refresh below then puts the old value back into the bad field.
                float val = Float.parseFloat(cxField.getText());
                circle.getCx().getBaseVal().setValue(val);
            } catch ( NumberFormatException nfe ) {
            }
        
            try {
                float val = Float.parseFloat(cyField.getText());
                circle.getCy().getBaseVal().setValue(val);
            } catch ( NumberFormatException nfe ) {
            }
        
            try {
                float val = Float.parseFloat(rField.getText());
                circle.getR().getBaseVal().setValue(val);
            } catch ( NumberFormatException nfe ) {
            }
        } finally {
            // Cleared before refreshing, otherwise refreshProperty would return at once. Cleared
            // in finally, so a write that throws does not stop later refreshes.
            editing = false;
        }
        
        // Rereads all fields, so text such as 7 comes back as 7.0; the canvas repaint is skipped
        // when no canvas has been set.
        refreshProperty();
        if ( canvas != null ) canvas.refresh();
    }

    
}

/*
 * Edits the id, cx, cy, rx and ry of an SVG ellipse through five text fields. refreshProperty
 * copies the element's base values into the fields, and pressing Enter in a field writes values
 * back to the element and then rereads them. The editing flag is raised while this panel writes,
 * so refreshes set off by the element's own attribute events are skipped until every field has
 * been applied. The bound element must be an SVGEllipseElement, because both refreshProperty and
 * fieldActionPerformed cast it.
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

import org.w3c.dom.svg.SVGEllipseElement;
import org.w3c.dom.svg.SVGLength;

/**
 *
 * Ellipse Property Editor
 */
public class EllipseProperty extends AbstractGeometryProperty {
    private JTextField idField;
    private JTextField cyField;
    private JPanel attributePane;
    private JTextField rxField;
    private JTextField cxField;
    /**
     * Set only while this panel writes to the element; refreshProperty returns at once while it is
     * true, so an attribute event raised by writing cx cannot overwrite the cy, rx or ry text
     * before it is parsed.
     */
    private boolean editing;
    private JPanel mainPane;
    private JTextField ryField;
   
    /**
     * Creates new form EllipseProperty
     */
    public EllipseProperty() {
        // The fields are created here before initCustomComponents attaches listeners to them.
        initComponents();
        initCustomComponents();
        
        editing = false;
      
    }
    
    /**
     * Lays out a two-column grid in attributePane, with labels in column 0 and fields in column 1,
     * and rows id 0, cx 1, cy 2, rx 3 and ry 4. The id and cx fields carry weightx 1.0, which
     * gives column 1 the spare width that the other fields then fill horizontally.
     */
    private void initComponents() {
        
        mainPane = new JPanel();
        JLabel ellipseTitle = new JLabel();
        attributePane = new JPanel();
        JLabel cxLabel = new JLabel();
        cxField = new JTextField();
        JLabel cyLabel = new JLabel();
        JLabel rxLabel = new JLabel();
        JLabel ryLabel = new JLabel();
        cyField = new JTextField();
        rxField = new JTextField();
        ryField = new JTextField();
        JLabel idLabel = new JLabel();
        idField = new JTextField();

        setLayout(new BorderLayout());

        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        mainPane.setLayout(new GridBagLayout());

        ellipseTitle.setText("Ellipse");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        mainPane.add(ellipseTitle, gridBagConstraints3);

        attributePane.setLayout(new GridBagLayout());

        attributePane.setMinimumSize(new Dimension(100, 23));
        cxLabel.setText("cx");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        attributePane.add(cxLabel, gridBagConstraints1);

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new Insets(2, 0, 0, 0);
        attributePane.add(cxField, gridBagConstraints2);

        cyLabel.setText("cy");
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints7.insets = new Insets(2, 0, 0, 5);
        attributePane.add(cyLabel, gridBagConstraints7);

        rxLabel.setText("rx");
        GridBagConstraints gridBagConstraints71 = new GridBagConstraints();
        gridBagConstraints71.gridx = 0;
        gridBagConstraints71.gridy = 3;
        gridBagConstraints71.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints71.insets = new Insets(2, 0, 0, 5);
        attributePane.add(rxLabel, gridBagConstraints71);

        ryLabel.setText("ry");
        GridBagConstraints gridBagConstraints71a = new GridBagConstraints();
        gridBagConstraints71a.gridx = 0;
        gridBagConstraints71a.gridy = 4;
        gridBagConstraints71a.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints71a.insets = new Insets(2, 0, 0, 5);
        attributePane.add(ryLabel, gridBagConstraints71a);

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints8.insets = new Insets(2, 0, 0, 0);
        attributePane.add(cyField, gridBagConstraints8);

        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 3;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints9.insets = new Insets(2, 0, 0, 0);
        attributePane.add(rxField, gridBagConstraints9);

        GridBagConstraints gridBagConstraints9a = new GridBagConstraints();
        gridBagConstraints9a.gridx = 1;
        gridBagConstraints9a.gridy = 4;
        gridBagConstraints9a.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9a.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints9a.insets = new Insets(2, 0, 0, 0);
        attributePane.add(ryField, gridBagConstraints9a);

        idLabel.setText("id");
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 0;
        gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints5.insets = new Insets(0, 0, 0, 5);
        attributePane.add(idLabel, gridBagConstraints5);

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 0;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints6.weightx = 1.0;
        attributePane.add(idField, gridBagConstraints6);

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.insets = new Insets(5, 0, 0, 0);
        gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.weighty = 1.0;
        mainPane.add(attributePane, gridBagConstraints4);

        // Placed at NORTH so the form keeps its preferred height at the top of the panel.
        add(mainPane, BorderLayout.NORTH);

    }
    
    private void initCustomComponents() {
        // The id gets its own handler and is applied apart from the numeric fields.
        idField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                idFieldActionPerformed(evt);
            }
        });
        
        // One listener is shared by all four numeric fields, so Enter in any of them applies cx,
        // cy, rx and ry together.
        ActionListener action = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fieldActionPerformed(evt);
            }
        };
        
        cxField.addActionListener(action);
        cyField.addActionListener(action);
        rxField.addActionListener(action);
        ryField.addActionListener(action);
    }
        
    /**
     * Refreshes the property editor base of current element properties of
     * this property editor
     */
    public void refreshProperty() {
        // No element is bound right after construction, so there is nothing to read yet.
        if (element == null) return;
        if ( editing ) return;
        
        
        idField.setText(element.getId());
        
        // Only base values are read, so the stored attribute is shown rather than any animated
        // value.
        SVGEllipseElement ellipse = (SVGEllipseElement) element;
        SVGLength cx = ellipse.getCx().getBaseVal();
        SVGLength cy = ellipse.getCy().getBaseVal();
        SVGLength rx = ellipse.getRx().getBaseVal();
        SVGLength ry = ellipse.getRy().getBaseVal();
        // Values are shown as float text, so an rx of 4 appears as 4.0; getValue gives the length
        // in user units without any unit suffix.
        cxField.setText(cx.getValue() + "");
        cyField.setText(cy.getValue() + "");
        rxField.setText(rx.getValue() + "");
        ryField.setText(ry.getValue() + "");
    }
    
    private void idFieldActionPerformed(ActionEvent evt) {
        // Surrounding spaces are trimmed, so ' e1 ' becomes e1, and an empty or all-space entry
        // removes the id attribute.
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
        // The cast throws ClassCastException if the bound element is not an ellipse.
        SVGEllipseElement ellipse = (SVGEllipseElement) element;
        // Raised before the first write so that refreshes set off by these writes do nothing until
        // all four fields are applied.
        editing = true;
        try {
            // Each field is parsed separately. An empty or non-numeric field such as x throws
            // NumberFormatException, which leaves that one attribute unchanged while the remaining
            // fields are still written.
            float val = Float.parseFloat(cxField.getText());
            ellipse.getCx().getBaseVal().setValue(val);
        } catch ( NumberFormatException nfe ) {
        }
        
        try {
            float val = Float.parseFloat(cyField.getText());
            ellipse.getCy().getBaseVal().setValue(val);
        } catch ( NumberFormatException nfe ) {
        }
        
        try {
            float val = Float.parseFloat(rxField.getText());
            ellipse.getRx().getBaseVal().setValue(val);
        } catch ( NumberFormatException nfe ) {
        }

        try {
            float val = Float.parseFloat(ryField.getText());
            ellipse.getRy().getBaseVal().setValue(val);
        } catch ( NumberFormatException nfe ) {
        }
        
        // Lowered here so that the refresh below actually runs.
        editing = false;
        
        // Rereads every field, which restores the old value in any field that failed to parse and
        // turns text such as 3 into 3.0; the canvas is repainted only when one has been set.
        refreshProperty();
        if ( canvas != null ) canvas.refresh();
    }
        
    
}

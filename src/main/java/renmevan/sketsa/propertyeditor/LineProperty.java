/*
 * Shows the id and both endpoints of an SVG line element in a Swing form, and writes edits back to
 * the element. refreshProperty fills the fields from the element's base values. Enter in the id
 * field sets or removes the id, and Enter in any coordinate field parses all four fields and sets
 * each base value that parses. The editing flag is raised while a handler writes, which makes
 * refreshProperty return early until the handler clears it. Unlike the image editor, this form has
 * no refreshing flag, and it writes coordinates as numbers through the SVG DOM rather than as
 * attribute text.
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

import org.apache.batik.util.SVGConstants;
import org.w3c.dom.svg.SVGLength;
import org.w3c.dom.svg.SVGLineElement;

/**
 * Property editor for an SVG line element.
 */
public class LineProperty extends AbstractGeometryProperty 
{
    /** whether we're editing or not; refreshProperty
     * is skipped while editing
     */
    private boolean editing;
    
    /**
     * Holds the id row at gridy 0 and the x1, y1, x2 and y2 rows at gridy 1 to 4, with labels in
     * column 0 and fields in column 1.
     */
    private JPanel attributePane;
    private JTextField idField;
    private JPanel mainPane;
    private JTextField x1Field;
    private JTextField x2Field;
    private JTextField y1Field;
    private JTextField y2Field;
    
    /** Creates new LineProperty */
    public LineProperty() 
    {
        // The fields must exist before initCustomComponents attaches listeners to them.
        initComponents();
        initCustomComponents();
        // Java already starts the field as false; this sets it again after the components are
        // built.
        editing = false;
    }
    
    private void initComponents() 
    {
        mainPane = new JPanel();
        JLabel jLabel1 = new JLabel();
        attributePane = new JPanel();
        JLabel jLabel2 = new JLabel();
        x1Field = new JTextField();
        JLabel jLabel3 = new JLabel();
        JLabel jLabel4 = new JLabel();
        JLabel jLabel5 = new JLabel();
        y1Field = new JTextField();
        x2Field = new JTextField();
        y2Field = new JTextField();
        JLabel jLabel6 = new JLabel();
        idField = new JTextField();

        setLayout(new BorderLayout());

        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        mainPane.setLayout(new GridBagLayout());

        jLabel1.setText("Line");
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.gridy = 0;
        gridBagConstraints15.fill = GridBagConstraints.BOTH;
        gridBagConstraints15.anchor = GridBagConstraints.NORTHWEST;
        mainPane.add(jLabel1, gridBagConstraints15);

        attributePane.setLayout(new GridBagLayout());

        // GridBagLayout in mainPane uses this 100 by 23 pixel minimum when space is short.
        attributePane.setMinimumSize(new Dimension(100, 23));
        jLabel2.setText("x1");
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 1;
        gridBagConstraints10.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(jLabel2, gridBagConstraints10);

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        // Only x1Field and idField set weightx, and that gives column 1 the extra width, so every
        // field in the column stretches through fill HORIZONTAL.
        gridBagConstraints2.weightx = 1.0;
        attributePane.add(x1Field, gridBagConstraints2);

        jLabel3.setText("y1");
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 2;
        gridBagConstraints11.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(jLabel3, gridBagConstraints11);

        jLabel4.setText("x2");
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 3;
        gridBagConstraints12.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(jLabel4, gridBagConstraints12);

        jLabel5.setText("y2");
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 4;
        gridBagConstraints13.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints13.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(jLabel5, gridBagConstraints13);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(y1Field, gridBagConstraints3);

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 3;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(x2Field, gridBagConstraints8);

        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 4;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints9.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(y2Field, gridBagConstraints9);

        jLabel6.setText("id");
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 0;
        gridBagConstraints14.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints14.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(jLabel6, gridBagConstraints14);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        attributePane.add(idField, gridBagConstraints);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        // attributePane fills the area below the "Line" title through its weights of 1.0.
        mainPane.add(attributePane, gridBagConstraints1);

        // NORTH keeps the form at the top at its preferred height.
        add(mainPane, BorderLayout.NORTH);

    }
    
    /**
     * One listener serves all four coordinate fields, so Enter in any one of them rewrites all
     * four coordinates.
     */
    private void initCustomComponents()
    {
        idField.addActionListener(new ActionListener() {
                                      public void actionPerformed(ActionEvent evt) {
                                          idFieldActionPerformed(evt);                                          
                                      }
                                  });          
        
        
        ActionListener listener = new ActionListener() {
                                public void actionPerformed(ActionEvent evt) {
                                    fieldActionPerformed(evt);
                                }
                            };

        x1Field.addActionListener(listener);
        y1Field.addActionListener(listener);
        x2Field.addActionListener(listener);
        y2Field.addActionListener(listener);
    }
    
    /**
     * Refresh the graphics property editor.
     */
    public void refreshProperty() 
    {        
        if (element == null) return;
      
        // Skipped while a handler writes; the handler calls this method again after it clears
        // editing.
        if (editing) return;
        
        idField.setText(element.getId());
        
        // The element must be an SVGLineElement, or this cast throws ClassCastException.
        SVGLineElement lineElement = (SVGLineElement) element;
        
        SVGLength x1Length = lineElement.getX1().getBaseVal();
        SVGLength y1Length = lineElement.getY1().getBaseVal();
        SVGLength x2Length = lineElement.getX2().getBaseVal();
        SVGLength y2Length = lineElement.getY2().getBaseVal();
                
        // Concatenating with "" turns the float into text, for example "12.5", or "3.0" for a
        // whole number.
        x1Field.setText(x1Length.getValue() + ""); 
        y1Field.setText(y1Length.getValue() + "");
   
        x2Field.setText(x2Length.getValue() + ""); 
        y2Field.setText(y2Length.getValue() + "");
    }
        
    /**
     * Trimmed text sets the id and empty text removes the attribute; only a failure reloads the
     * field, which restores the element's current id.
     */
    private void idFieldActionPerformed(ActionEvent evt)
    {
        String id = idField.getText().trim();
        editing = true;
        try {
            // Whitespace-only input trims to length 0 and counts as empty.
            if (id.length() > 0) {
                element.setId(id);
            } else {
                element.removeAttributeNS(null, SVGConstants.SVG_ID_ATTRIBUTE);
            }
        } catch (Exception ex) {
            // refreshProperty returns at once while editing is set
            editing = false;
            refreshProperty();
        } finally {
            editing = false;
        }
    }
    
    /**
     * Parses each field on its own and sets the matching base value in user units; a field that
     * does not parse leaves its coordinate unchanged. Example: x1 "abc" with y1 " 7 " leaves x1 as
     * it was and sets y1 to 7, because Float.parseFloat ignores surrounding whitespace; the
     * refresh afterwards replaces "abc" with the old x1 and shows y1 as "7.0". Text with a unit,
     * such as "10px", does not parse and is skipped.
     */
    private void fieldActionPerformed(ActionEvent evt)
    {
        // The cast happens before editing is set, so a non-line element throws with the flag
        // unchanged.
        SVGLineElement lineElement = (SVGLineElement) element;
        float value;
        // Raised before the writes, so any refreshProperty call they trigger returns early and
        // cannot overwrite fields that are not yet parsed.
        editing = true;
        
        // unparsable values are ignored
        try {
            value = Float.parseFloat(x1Field.getText());
            lineElement.getX1().getBaseVal().setValue(value);
        } catch (NumberFormatException ex) {
        }
        
        try {
            value = Float.parseFloat(y1Field.getText());
            lineElement.getY1().getBaseVal().setValue(value);
        } catch (NumberFormatException ex) {
        }
        
        try {
            value = Float.parseFloat(x2Field.getText());
            lineElement.getX2().getBaseVal().setValue(value);
        } catch (NumberFormatException ex) {
        }
        
        try {
            value = Float.parseFloat(y2Field.getText());
            lineElement.getY2().getBaseVal().setValue(value);
        } catch (NumberFormatException ex) {
        }
        
        // Must be cleared before refreshProperty, which would otherwise return at once.
        editing = false;
        // Reloading the fields turns any skipped text back into the element's current value.
        refreshProperty();
        
        // update canvas
        if (canvas != null) {
            // The canvas is redrawn only when one is set.
            canvas.refresh();
        }
    }
}

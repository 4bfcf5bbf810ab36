/*
 * Shows the id, position, size and link of an SVG image element in a small Swing form, and writes
 * the user's edits back into that element. refreshProperty copies the element's base values into
 * the text fields. Pressing Enter in the id field or in any geometry field, or picking a file with
 * Browse, runs a handler that sets or removes attributes on the element. The editing flag is
 * raised while a handler writes, so any refreshProperty call in that time returns without touching
 * the fields; the refreshing flag is raised while refreshProperty fills them, and the geometry and
 * browse handlers then return early. Those two handlers end by reloading the form and, when a
 * canvas is set, refreshing it.
 */
package renmevan.sketsa.propertyeditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import renmevan.sketsa.WindowManager;
import renmevan.sketsa.io.DefaultFileFilter;
import renmevan.sketsa.util.DataTypeUtilities;
import renmevan.sketsa.util.IOUtilities;

import org.apache.batik.dom.svg.XMLBaseSupport;
import org.apache.batik.util.SVGConstants;
import org.w3c.dom.svg.SVGImageElement;
import org.w3c.dom.svg.SVGLength;

/**
 * Property editor for an SVG image element.
 */
public class ImageProperty extends AbstractGeometryProperty  
{
    /** whether we're editing or not; refreshProperty
     * is skipped while editing
     */
    private boolean editing = false;
    /**
     * Checked only by fieldActionPerformed and browseActionPerformed; idFieldActionPerformed runs
     * regardless of it.
     */
    private boolean refreshing = false; // handlers are ignored while refreshing
    
    /**
     * Grid of label and input rows inside mainPane, with labels in column 0 and inputs in column
     * 1.
     */
    private JPanel attributePane;
    private JButton browseButton;
    private JTextField hField;
    private JTextField hrefField;
    private JTextField idField;
    private JPanel jPanel2;
    private JPanel mainPane;
    private JTextField wField;
    private JTextField xField;
    private JTextField yField;

    /**
     * Creates new ImageProperty
     */
    public ImageProperty() {
        // The components must exist before listeners can be attached to them, so the layout is
        // built first.
        initComponents();    
        initEventHandler();
    }

    private void initComponents() {
        mainPane = new JPanel();
        JLabel jLabel1 = new JLabel();
        attributePane = new JPanel();
        JLabel jLabel2 = new JLabel();
        xField = new JTextField();
        JLabel jLabel3 = new JLabel();
        JLabel jLabel4 = new JLabel();
        JLabel jLabel5 = new JLabel();
        yField = new JTextField();
        wField = new JTextField();
        hField = new JTextField();
        JLabel jLabel6 = new JLabel();
        hrefField = new JTextField();
        browseButton = new JButton();
        jPanel2 = new JPanel();
        JLabel jLabel7 = new JLabel();
        idField = new JTextField();

        setLayout(new BorderLayout());

        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        // Minimum and preferred size are both 150 by 200 pixels, measured with the 5 pixel empty
        // border on each side.
        setMinimumSize(new Dimension(150, 200));
        setPreferredSize(new Dimension(150, 200));
        mainPane.setLayout(new GridBagLayout());

        jLabel1.setText("Image");
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.gridy = 0;
        gridBagConstraints15.fill = GridBagConstraints.BOTH;
        gridBagConstraints15.anchor = GridBagConstraints.NORTHWEST;
        mainPane.add(jLabel1, gridBagConstraints15);

        // attributePane rows from top to bottom: id at gridy 0, then x, y, w and h at 1 to 4, href
        // at 5, and the Browse button at 6.
        attributePane.setLayout(new GridBagLayout());

        attributePane.setMinimumSize(new Dimension(100, 23));
        jLabel2.setText("x");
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
        attributePane.add(xField, gridBagConstraints2);

        jLabel3.setText("y");
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 2;
        gridBagConstraints11.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(jLabel3, gridBagConstraints11);

        jLabel4.setText("w");
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 3;
        gridBagConstraints12.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(jLabel4, gridBagConstraints12);

        jLabel5.setText("h");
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
        attributePane.add(yField, gridBagConstraints3);

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 3;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(wField, gridBagConstraints8);

        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 4;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints9.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(hField, gridBagConstraints9);

        jLabel6.setText("href");
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 5;
        gridBagConstraints14.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints14.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(jLabel6, gridBagConstraints14);

        // Not editable, so the href cannot be typed; it changes only through browseActionPerformed
        // and the refresh that follows it.
        hrefField.setEditable(false);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(hrefField, gridBagConstraints);

        browseButton.setText("Browse");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(browseButton, gridBagConstraints1);

        // Weights of 1.0 in both directions give column 2 and row 5 a share of any extra space in
        // attributePane.
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 2;
        gridBagConstraints4.gridy = 5;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.weighty = 1.0;
        attributePane.add(jPanel2, gridBagConstraints4);

        jLabel7.setText("id");
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 0;
        gridBagConstraints6.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(jLabel7, gridBagConstraints6);

        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints7.weightx = 1.0;
        attributePane.add(idField, gridBagConstraints7);

        // attributePane sits under the "Image" title in row 1 and takes mainPane's extra space
        // through its weights of 1.0.
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.insets = new Insets(5, 0, 0, 0);
        gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.weighty = 1.0;
        mainPane.add(attributePane, gridBagConstraints5);

        // NORTH keeps the form at the top at its preferred height instead of stretching it down
        // the editor.
        add(mainPane, BorderLayout.NORTH);

    }
    
    /**
     * Enter in idField goes to idFieldActionPerformed, Enter in any geometry field goes to the
     * shared fieldActionPerformed, and Browse clicks go to browseActionPerformed.
     */
    private void initEventHandler()
    {
        idField.addActionListener(new ActionListener() {
                                      public void actionPerformed(ActionEvent evt) {
                                          idFieldActionPerformed(evt);                                          
                                      }
                                  });          
        
        
        // One listener is shared by all four geometry fields, so Enter in any one of them rewrites
        // x, y, width and height from the current text of all four.
        ActionListener listener = new ActionListener() {
                                public void actionPerformed(ActionEvent evt) {
                                    fieldActionPerformed(evt);
                                }
                            };

        xField.addActionListener(listener);
        yField.addActionListener(listener);
        wField.addActionListener(listener);
        hField.addActionListener(listener);
        
        listener = new ActionListener() {
                 public void actionPerformed(ActionEvent evt) {
                     browseActionPerformed(evt);
                 }
             };
        
        browseButton.addActionListener(listener);
    }

    /**
     * Copies the element's base values into the fields, or returns with nothing changed when no
     * element is set or a handler is writing.
     */
    public void refreshProperty() {
        
        if (element == null) return;
      
        if (editing) return;
        
        refreshing = true;
        
        idField.setText(element.getId());
        
        // The element must be an SVGImageElement; any other kind makes this cast throw
        // ClassCastException.
        SVGImageElement imageElement = (SVGImageElement) element;
        
        SVGLength xLength = imageElement.getX().getBaseVal();
        SVGLength yLength = imageElement.getY().getBaseVal();
        SVGLength wLength = imageElement.getWidth().getBaseVal();
        SVGLength hLength = imageElement.getHeight().getBaseVal();
        
        // Each float becomes text by string concatenation, so a width of 10 shows as "10.0".
        xField.setText(xLength.getValue() + ""); 
        yField.setText(yLength.getValue() + "");
   
        wField.setText(wLength.getValue() + ""); 
        hField.setText(hLength.getValue() + "");
      
        // getBaseVal gives the href as it is stored, such as the relative path written by
        // browseActionPerformed.
        hrefField.setText(imageElement.getHref().getBaseVal());
        
        // Cleared only after every field is filled, so the guarded handlers ignore events for the
        // whole refresh.
        refreshing = false;
    }
    
    /**
     * Sets the id from the trimmed text, or removes the id attribute when that text is empty; the
     * form is reloaded only on failure, which puts the element's current id back into the field.
     */
    private void idFieldActionPerformed(ActionEvent evt)
    {
        String id = idField.getText().trim();
        editing = true;
        try {
            // Whitespace-only input trims to length 0, so "  " removes the id rather than setting
            // a blank one.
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
            // Runs after the catch as well, so the flag ends false on every path.
            editing = false;
        }
    }
    
    /**
     * Writes x, y, width and height in that order, and a failure stops the remaining steps, so
     * attributes written before it stay changed. Example: when the width's validated value is
     * negative, x and y are already written, and the thrown exception skips width and height. The
     * finally block then reloads the fields, which restores the old width text, and refreshes the
     * canvas.
     */
    private void fieldActionPerformed(ActionEvent evt)
    {
        if (refreshing) return;
        
        // The cast comes before editing is set, so a non-image element throws here with both flags
        // unchanged.
        SVGImageElement imageElement = (SVGImageElement) element;
        editing = true;
        try {
            String attribute = SVGConstants.SVG_X_ATTRIBUTE;
            String text = xField.getText().trim();
            // Text that DataTypeUtilities.identicalLength matches with "0" removes the attribute
            // instead of writing it; any other text is written trimmed, as typed.
            if (!DataTypeUtilities.identicalLength(text, "0"))
                imageElement.setAttributeNS(null, attribute, text);
            else
                imageElement.removeAttributeNS(null, attribute);
            
            attribute = SVGConstants.SVG_Y_ATTRIBUTE;
            text = yField.getText().trim();
            
            if (!DataTypeUtilities.identicalLength(text, "0"))
                imageElement.setAttributeNS(null, attribute, text);
            else
                imageElement.removeAttributeNS(null, attribute);
            
            attribute = SVGConstants.SVG_WIDTH_ATTRIBUTE;
            text = wField.getText().trim();
            // Width and height go through validateLength, and any failure it raises is caught
            // below and shown in the dialog; an accepted value is stored as the trimmed text, not
            // as the parsed number.
            float value = DataTypeUtilities.validateLength(text).floatValue();
            // Zero passes this check and is written.
            if (value < 0 ) throw new RuntimeException("A negative width value is an error.");
            imageElement.setAttributeNS(null, attribute, text);
            
            attribute = SVGConstants.SVG_HEIGHT_ATTRIBUTE;
            text = hField.getText().trim();
            value = DataTypeUtilities.validateLength(text).floatValue();
            if (value < 0 ) throw new RuntimeException("A negative height value is an error.");
            imageElement.setAttributeNS(null, attribute, text);
            
        } catch (Exception ex) {
            // The exception message becomes the dialog text, and the fields still revert through
            // the finally block.
            JOptionPane.showMessageDialog(this, ex.getMessage(),"Value Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            editing = false;
            // editing is cleared first, or refreshProperty would return at once and leave the
            // rejected text in the fields.
            refreshProperty();
            // With no canvas set, only the form is refreshed.
            if (canvas != null) canvas.refresh();
        }
    }
    
    /**
     * Lets the user pick an svg, svgz, png or jpg file and stores its path, relative to the
     * element's cascaded xml:base, as the xlink:href.
     */
    private void browseActionPerformed(ActionEvent evt)
    {
        if (refreshing) return;
        
        // A new filter is built and set on every call, replacing whatever filter the shared
        // chooser held before.
        DefaultFileFilter filter = new DefaultFileFilter();
        filter.addExtension("svg");
        filter.addExtension("svgz");
        filter.addExtension("png");
        filter.addExtension("jpg");
        filter.setDescription("Image Files (*.svg *.svgz *.png *.jpg)");
        
        // The chooser comes from the WindowManager singleton, so its directory and settings carry
        // over between uses.
        WindowManager wm = WindowManager.getInstance();
        JFileChooser fc = wm.getFileChooser();
        fc.setFileFilter(filter);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int choice = fc.showOpenDialog(this);
        // Cancel leaves the element untouched and also skips the refresh, because the try block
        // has not started.
        if (choice != JFileChooser.APPROVE_OPTION) return;
        
        SVGImageElement imageElement = (SVGImageElement) element;
        editing = true;
        try {
             File file = fc.getSelectedFile();
             // new File(URI) accepts only an absolute hierarchical file URI; any other base throws
             // IllegalArgumentException, and a malformed base throws URISyntaxException, both
             // reported by the catch below.
             URI baseURI = new URI(XMLBaseSupport.getCascadedXMLBase(imageElement));    
             // store the href relative to the element's xml:base
             String href = IOUtilities.relativize(new File(baseURI), file);
             // The attribute is written in the XLink namespace under the qualified name
             // "xlink:href", which is what getHref reads back in refreshProperty.
             imageElement.setAttributeNS(SVGConstants.XLINK_NAMESPACE_URI, "xlink:href", href);    
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(),"Value Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Same order as in fieldActionPerformed: clear editing, reload the form, then refresh
            // the canvas.
            editing = false;
            refreshProperty();
            if (canvas != null) canvas.refresh();
        }
    }
}

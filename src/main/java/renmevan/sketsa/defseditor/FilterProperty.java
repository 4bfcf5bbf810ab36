/*
 * Edits an SVG filter element through a Swing form: text fields for id, x, y, width and height,
 * two unit combo boxes, and an embedded FilterEditor for the filter's contents. setSVGElement
 * loads the element into the form through refreshProperty. Pressing Enter in a field or changing a
 * combo box runs fieldActionPerformed, which writes every form value back as attributes and then
 * reloads the form. Two flags keep these directions apart: refreshing stops the form's own updates
 * from being written back, and editing makes reloads return at once while a write is in progress.
 * A change of id also walks the whole document and rewrites filter references of the form
 * url(base#oldId) to the new id; the Apply button does only that rename and then refreshes the
 * canvas.
 */
package renmevan.sketsa.defseditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import renmevan.sketsa.defseditor.filtereditor.FilterEditor;
import renmevan.sketsa.util.DataTypeUtilities;
import renmevan.sketsa.util.SVGNodeFilter;

import org.apache.batik.dom.svg.XMLBaseSupport;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.ViewCSS;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGFilterElement;
import org.w3c.dom.svg.SVGLength;
import org.w3c.dom.svg.SVGStylable;
import org.w3c.dom.svg.SVGUnitTypes;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

/**
 * FilterProperty.java
 * Sketsa SVG Defs Editor Filter Element Property Panel
 */
public class FilterProperty extends AbstractElementProperty {

    /**
     * Creates new FilterProperty
     */
    public FilterProperty() {
        // Must run first, since editorPane, which receives the filter editor below, is created
        // there.
        initComponents();
        editor = new FilterEditor();
        
        editorPane.setLayout(new BorderLayout());
        editorPane.add(editor, BorderLayout.CENTER);
        
        setPreferredSize(new Dimension(400, 480));
        // Listeners are attached only after initComponents has set the filter units combo's
        // starting selection, so that setSelectedIndex call cannot reach fieldActionPerformed.
        initEventHandler();
        editing = false;
        refreshing = false;
    }
    
    /**
     * Builds a two-column GridBagLayout: right-aligned labels in column 0 with their editors in
     * column 1 for rows 1 to 6, the filter editor pane in row 7 spanning both columns, and the
     * Apply button under a separator in row 8.
     */
    private void initComponents()
    {
        java.awt.GridBagConstraints gridBagConstraints;

        JLabel nameLabel = new JLabel();
        JLabel xLabel = new JLabel();
        JLabel yLabel = new JLabel();
        JLabel wLabel = new JLabel();
        JLabel hLabel = new JLabel();
        JLabel filterUnitsLabel = new JLabel();
        JLabel primitiveUnitsLabel = new JLabel();
        idField = new JTextField();
        xField = new JTextField();
        yField = new JTextField();
        wField = new JTextField();
        hField = new JTextField();
        filterUnitsCombo = new JComboBox();
        primitiveUnitsCombo = new JComboBox();
        editorPane = new JPanel();
        buttonPane = new JPanel();
        JButton applyButton = new JButton();
        JSeparator sep1Separator = new JSeparator();

        setLayout(new GridBagLayout());

        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        nameLabel.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(nameLabel, gridBagConstraints);

        xLabel.setText("x");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(xLabel, gridBagConstraints);

        yLabel.setText("y");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(yLabel, gridBagConstraints);

        wLabel.setText("width");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(wLabel, gridBagConstraints);

        hLabel.setText("height");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(hLabel, gridBagConstraints);

        filterUnitsLabel.setText("Filter Units");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(filterUnitsLabel, gridBagConstraints);

        primitiveUnitsLabel.setText("Primitive Units");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(primitiveUnitsLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        add(idField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(xField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(yField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(wField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(hField, gridBagConstraints);

        filterUnitsCombo.setModel(new DefaultComboBoxModel(new String[] { "userSpaceOnUse", "objectBoundingBox" }));
        // Index 1 is objectBoundingBox, the value fieldActionPerformed removes instead of writing;
        // primitiveUnitsCombo keeps index 0, userSpaceOnUse, which is its removed value.
        filterUnitsCombo.setSelectedIndex(1);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(filterUnitsCombo, gridBagConstraints);

        primitiveUnitsCombo.setModel(new DefaultComboBoxModel(new String[] { "userSpaceOnUse", "objectBoundingBox" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(primitiveUnitsCombo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // Only editorPane has a vertical weight, so all extra height goes to the filter editor.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        add(editorPane, gridBagConstraints);

        buttonPane.setLayout(new GridBagLayout());

        applyButton.setMnemonic('A');
        applyButton.setText("Apply");
        applyButton.setFocusPainted(false);
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        buttonPane.add(applyButton, gridBagConstraints);

        sep1Separator.setMinimumSize(new Dimension(0, 2));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        buttonPane.add(sep1Separator, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(buttonPane, gridBagConstraints);

    }

    /**
     * Apply writes no x, y, size or unit values; those are written only by fieldActionPerformed.
     */
    private void applyButtonActionPerformed(ActionEvent evt)
    {
        // update canvas
        updateCanvas();
    }

    private void initEventHandler() {
        // One listener is shared by every field, so Enter in any field or any combo change
        // rewrites all attributes, not just the one edited.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fieldActionPerformed(e);
            }
        };
        
        idField.addActionListener(listener);
        xField.addActionListener(listener);
        yField.addActionListener(listener);
        wField.addActionListener(listener);
        hField.addActionListener(listener);
        filterUnitsCombo.addActionListener(listener);
        primitiveUnitsCombo.addActionListener(listener);
    }
    
    @Override
    public void setSVGElement(SVGElement element) {
        super.setSVGElement(element);
        // refreshProperty reads the element field, so it runs after the superclass call.
        refreshProperty();
    }
    
    /**
     * Refresh this property
     */
    public void refreshProperty() {
        if (element == null) return;
        // A refresh arriving while fieldActionPerformed is writing attributes is dropped; that
        // method reloads the form itself once it finishes.
        if (editing == true) {
            // ignore this refresh
            return;
        }
        
        // setSelectedIndex on the combos below can fire ActionEvents; while refreshing is true
        // fieldActionPerformed returns at once, so loading values does not write them back.
        refreshing = true;
        try {
            // The cast requires a filter element; any other element type throws ClassCastException
            // here.
            SVGFilterElement fe = (SVGFilterElement)element;
            idField.setText(fe.getId());
            // Base values are read, so the fields show what the document holds rather than
            // animated values.
            SVGLength xl = fe.getX().getBaseVal();
            xField.setText(xl.getValueAsString());
            SVGLength yl = fe.getY().getBaseVal();
            yField.setText(yl.getValueAsString());
            SVGLength wl = fe.getWidth().getBaseVal();
            wField.setText(wl.getValueAsString());
            SVGLength hl = fe.getHeight().getBaseVal();
            hField.setText(hl.getValueAsString());
            
            // A unit type that is neither of the two known constants leaves the combo on its
            // previous selection.
            short fus = fe.getFilterUnits().getBaseVal();
            if (fus == SVGUnitTypes.SVG_UNIT_TYPE_USERSPACEONUSE) {
                filterUnitsCombo.setSelectedIndex(0);
            } else if (fus == SVGUnitTypes.SVG_UNIT_TYPE_OBJECTBOUNDINGBOX) {
                filterUnitsCombo.setSelectedIndex(1);
            }
            
            short pus = fe.getPrimitiveUnits().getBaseVal();
            if (pus == SVGUnitTypes.SVG_UNIT_TYPE_USERSPACEONUSE) {
                primitiveUnitsCombo.setSelectedIndex(0);
            } else if (pus == SVGUnitTypes.SVG_UNIT_TYPE_OBJECTBOUNDINGBOX) {
                primitiveUnitsCombo.setSelectedIndex(1);
            }
            
            editor.setSVGFilterElement((SVGFilterElement)element);
            
        } finally {
            // Cleared in finally so an exception while loading cannot leave the panel ignoring all
            // later edits.
            refreshing = false;
        }
    } 
    
    /**
     * Update the canvas with this property value
     */
    public void updateCanvas() {
        // The id text is used untrimmed, unlike the other fields.
        String newId = idField.getText();
        updateReferenceElement(newId);
        
        // canvas is inherited and may be unset; the id change is still made in the document
        // without it.
        if (canvas != null) {
            canvas.refreshSelection();
            canvas.refresh();
        }
    }
    
    /** Move filter's reference from old id to new id */
    protected void updateReferenceElement(String id) {
        // Old and new bases are both taken from this one cascaded xml:base value.
        String xmlbase = XMLBaseSupport.getCascadedXMLBase(element);
        String oldID = element.getId();
        String oldXMLBase = xmlbase;
        String newXMLBase = xmlbase;
        String newID = id;
        
        // The id is changed before the walk; matching uses oldID captured above, so existing
        // references still resolve to the old text.
        element.setId(id);
        
        Document doc = element.getOwnerDocument();
        SVGFilterableNode nodeFilter = new SVGFilterableNode();
        DocumentTraversal traversal = (DocumentTraversal)doc;
        int whatToShow = NodeFilter.SHOW_ELEMENT;
        boolean expandEntityRef = false;
        // The walker is rooted at the document node and, with SHOW_ELEMENT, hands only elements to
        // the filter.
        TreeWalker tw = traversal.createTreeWalker(doc, whatToShow, 
                                                          nodeFilter, 
                                                          expandEntityRef);
        // Null bases become empty strings so updateElement builds url(#f1) rather than
        // url(null#f1).
        if (oldXMLBase == null) {
            oldXMLBase = "";
        }
        if (newXMLBase == null) {
            newXMLBase = "";
        }
        
        // traverse the document
        recursiveUpdate(tw, oldXMLBase, oldID, newXMLBase, newID);
    }
    
    /** Recursive update the filter reference */
    private void recursiveUpdate(TreeWalker tw, String oldXMLBase, String oldID, 
                                 String newXMLBase, String newID) {
        // Saved so the walker can be put back on this node after its children are done.
        Node node = tw.getCurrentNode();
        Element e;
        // Each recursive call ends by restoring the walker to the child it was given, which lets
        // nextSibling continue from that child.
        for (Node child = tw.firstChild(); child != null; 
                  child = tw.nextSibling()) {
            
            // The cast holds because the walker shows element nodes only.
            e = (Element)child;
            updateElement(e, "filter", oldXMLBase, oldID, newXMLBase, newID);
            recursiveUpdate(tw, oldXMLBase, oldID, newXMLBase, newID);
        }
        // reset to normal traversal
        tw.setCurrentNode(node); 
    }
    
    /** Update single element reference property */
    private void updateElement(Element element, String property, String xmlbase,
                               String oldId, String newXMLBase, String newId) {
        // The element parameter shadows the inherited field, so this method works on the walked
        // node, not the filter being edited.
        Document doc = element.getOwnerDocument();
        ViewCSS viewCSS = (ViewCSS)doc.getDocumentElement();

        // The computed style is read, so a reference set by presentation attribute or by style
        // attribute is both seen.
        CSSStyleDeclaration cssDecl = viewCSS.getComputedStyle(element, null);
        String value = cssDecl.getPropertyValue(property);
        
        // Elements with no filter, or one inherited from the parent, are left unchanged.
        if (!value.equalsIgnoreCase("none") && 
            !value.equalsIgnoreCase("inherit")) {
            
            // Example: empty base and old id f1 give url(#f1), compared without regard to case.
            String ref = "url("+xmlbase+"#"+oldId+")";
            if (value.equalsIgnoreCase(ref)) {
                // Example: new id f2 gives url(#f2); if the bases differed it would become
                // url(base#f2).
                ref = "#"+newId;
                if (!xmlbase.equals(newXMLBase)) {
                    // need to add xml:base for this property value
                    ref = newXMLBase + ref;
                }
                ref = "url(" + ref + ")";
                // The walker only accepts container and graphics elements, which this cast treats
                // as stylable.
                SVGStylable se = (SVGStylable)element;
                CSSStyleDeclaration style = se.getStyle();
                
                // set the new reference through the inline style,
                // then drop the presentation attribute
                style.setProperty(property, "none", "");
                // The second call leaves the inline style holding the new reference.
                style.setProperty(property, ref, "");
                
                // remove this attribute
                element.removeAttribute(property);
            }
        }
    }
    
    /**
     * Writes every form value to the filter element, renames its id and rewrites references, then
     * reloads the form from the element.
     */
    private void fieldActionPerformed(ActionEvent evt)
    {
        // do not update if calling refreshProperty
        if (refreshing) return;
        
        SVGFilterElement fe = (SVGFilterElement)element;
        // Set before any attribute change so refreshProperty calls made while writing return at
        // once.
        editing = true;
        
        try {
            String attr = "x";
            String val = xField.getText().trim();
            // Text that DataTypeUtilities.identicalLength reports as matching -10% removes the
            // attribute instead of writing it; y is handled the same way below.
            if (!DataTypeUtilities.identicalLength(val, "-10%")) {
                fe.setAttributeNS(null, attr, val);
            } else {
                fe.removeAttributeNS(null, attr);
            }
            
            attr = "y";
            val = yField.getText().trim();
            if (!DataTypeUtilities.identicalLength(val, "-10%")) {
                fe.setAttributeNS(null, attr, val);
            } else {
                fe.removeAttributeNS(null, attr);
            }
            
            attr = "width";
            val = wField.getText().trim();
            float length;
            // A negative width throws here, after x and y have already been written, so those two
            // values stay in the document.
            length = DataTypeUtilities.validateLength(val).floatValue();
            if (length < 0f) {
                String msg = "A negative width value is an error.";
                throw new RuntimeException(msg);
            }
            
            // Width and height matching 120% are removed the same way as x and y.
            if (!DataTypeUtilities.identicalLength(val, "120%")) {
                fe.setAttributeNS(null, attr, val);
            } else {
                fe.removeAttributeNS(null, attr);
            }
            
            attr = "height";
            val = hField.getText().trim();
            length = DataTypeUtilities.validateLength(val).floatValue();
            if (length < 0f) {
                String msg = "A negative height value is an error.";
                throw new RuntimeException(msg);
            }
            if (!DataTypeUtilities.identicalLength(val, "120%")) {
                fe.setAttributeNS(null, attr, val);
            } else {
                fe.removeAttributeNS(null, attr);
            }

            attr = "filterUnits";
            // objectBoundingBox is removed rather than written for filterUnits; any other choice
            // is set explicitly.
            val = filterUnitsCombo.getSelectedItem().toString().trim();
            if (!val.equalsIgnoreCase("objectBoundingBox")) {
                fe.setAttributeNS(null, attr, val);
            } else {
                fe.removeAttributeNS(null, attr);
            }
            
            attr = "primitiveUnits";
            val = primitiveUnitsCombo.getSelectedItem().toString().trim();
            // For primitiveUnits the removed value is userSpaceOnUse instead.
            if (!val.equalsIgnoreCase("userSpaceOnUse")) {
                fe.setAttributeNS(null, attr, val);
            } else {
                fe.removeAttributeNS(null, attr);
            }
            
            String newId = idField.getText();
            // This path renames and rewrites references but, unlike updateCanvas, does not refresh
            // the canvas.
            updateReferenceElement(newId);
            
        } catch (Exception e) {
            // Any exception from validation or the DOM, including the negative size errors above,
            // is shown as the dialog's message.
            JOptionPane.showMessageDialog(this, e.getMessage(), 
                                          "Value Error", 
                                          JOptionPane.ERROR_MESSAGE);
            // Returning from the catch still runs the finally block below.
            return;
            
        } finally {
            editing = false;
            // editing is cleared first so this reload is not skipped; it replaces any rejected
            // text with the values the element now holds.
            refreshProperty();
        }
        
    }
    
    /**
     * Nested editor for the filter's contents, given the element on every refresh.
     */
    private FilterEditor editor;
    /**
     * True only while fieldActionPerformed writes attributes; refreshProperty returns immediately
     * when set.
     */
    private boolean editing;
    /**
     * True only while refreshProperty loads values; fieldActionPerformed returns immediately when
     * set.
     */
    private boolean refreshing;
    
    private JPanel buttonPane;
    private JPanel editorPane;
    private JComboBox filterUnitsCombo;
    private JTextField hField;
    private JTextField idField;
    private JComboBox primitiveUnitsCombo;
    private JTextField wField;
    private JTextField xField;
    private JTextField yField;
    
    /** Walks container and graphics elements only */
    private class SVGFilterableNode extends SVGNodeFilter {

        public SVGFilterableNode() {
            
        }

        @Override
        public short acceptNode(Node n) {
            // FILTER_SKIP, unlike FILTER_REJECT, hides only this node, so the walker still visits
            // its children, which is how accepted elements nested under other elements are
            // reached.
            short result = NodeFilter.FILTER_SKIP;
            
            if (isContainerElement(n)) {
                result = NodeFilter.FILTER_ACCEPT;
            } else if (isGraphicsElement(n)) {
                result = NodeFilter.FILTER_ACCEPT;
            }
            return result;
        } 
    }
}

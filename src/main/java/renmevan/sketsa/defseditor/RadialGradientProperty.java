/*
 * Swing panel that edits a radial gradient SVG element through six text fields (id, cx, cy, r, fx,
 * fy), two combos (units and spread method), a gradient stop table and a live preview.
 * setSVGElement stores the element, refreshProperty copies its base values into the widgets, and
 * updatePreview rebuilds the preview from the stop table. Pressing Enter in a field or changing a
 * combo writes the widget values back into the element, calls updateReferenceElement with the id
 * text, then calls refreshProperty to re-read the element. The editing and refreshing flags keep
 * these two directions from triggering each other.
 */
package renmevan.sketsa.defseditor;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import renmevan.sketsa.defseditor.gradient.DefaultPreviewComponent;
import renmevan.sketsa.defseditor.gradient.GradientStopTable;
import renmevan.sketsa.defseditor.gradient.GradientStopTableModel;

import org.apache.batik.ext.awt.RadialGradientPaint;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGGradientElement;
import org.w3c.dom.svg.SVGLength;
import org.w3c.dom.svg.SVGRadialGradientElement;
import org.w3c.dom.svg.SVGUnitTypes;

/**
 * Radial Gradient Property for editing Radial Gradient SVG Element.
 */
public class RadialGradientProperty extends AbstractElementProperty {
    
    /** gradient paint */
    private RadialGradientPaint gradientPaint;
    /** gradient stop table */
    private GradientStopTable gradientStopTable;
    /** preview component */
    private DefaultPreviewComponent previewComponent;
    
    /** are we in editing state */
    private boolean editing;
    /** are we in refreshing state */
    private boolean refreshing;
    
    /**
     * Widgets created by initComponents; the stop table and the preview component are not among
     * them and are inserted into gradientStopScrollPane and previewPane by the constructor.
     */
    private JButton addGradientStopButton;
    private JPanel buttonPane;
    private JTextField cxField;
    private JTextField cyField;
    private JTextField fxField;
    private JTextField fyField;
    private JPanel gradientStopPane;
    private JScrollPane gradientStopScrollPane;
    private JComboBox gradientUnitsCombo;
    private JTextField idField;
    private JLabel jLabel1;
    private JPanel previewPane;
    private JTextField rField;
    private JButton removeGradientStopButton;
    private JComboBox spreadMethodCombo;
    
    /** 
     * Creates a new instance of RadialGradientProperty 
     */
    public RadialGradientProperty() {
        // Must run first: the scroll pane and preview pane it creates receive the stop table and
        // preview component below, and the buttons, fields and combos must exist before
        // initEventHandler registers listeners on them.
        initComponents();
        
        // add gradient stop table
        this.gradientStopTable = new GradientStopTable();
        this.gradientStopScrollPane.setViewportView(this.gradientStopTable);
        
        // add preview component
        this.previewComponent = new DefaultPreviewComponent();
        this.previewPane.add(this.previewComponent, BorderLayout.CENTER);
        
        // Preferred size of 280 by 400 pixels for the whole panel.
        this.setPreferredSize(new Dimension(280, 400));
        
        // Runs after the table is created because it registers a listener on the table's model.
        this.initEventHandler();
        
        // Both flags start false so that the first refreshProperty call and the first user edits
        // are not suppressed.
        this.editing = false;
        this.refreshing = false;
        
    }
    
    /**
     * initialize event handler
     */
    private void initEventHandler() {
        // gradient stop table model
        this.gradientStopTable.getModel().addTableModelListener(new TableModelListener() {
            // Every model event, including row add, remove or cell edit, only recomputes the
            // preview; this class does not write stop changes into the element here.
            public void tableChanged(TableModelEvent evt) {
                RadialGradientProperty.this.gradientStopTableChanged(evt);
            }
        });
        
        // add remove gradientStop button event listener
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                RadialGradientProperty.this.gradientStopButtonActionPerformed(evt);
            }
        };
        // One listener serves both buttons; the action command strings are what
        // gradientStopButtonActionPerformed compares against, so renaming them means changing the
        // comparisons there too.
        this.addGradientStopButton.setActionCommand("add");
        this.addGradientStopButton.addActionListener(listener);
        this.removeGradientStopButton.setActionCommand("remove");
        this.removeGradientStopButton.addActionListener(listener);
        
        // event listener for fields
        ActionListener fieldListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                RadialGradientProperty.this.fieldActionPerformed(evt);
            }
        };
        // A JTextField fires an ActionEvent when Enter is pressed; all six share one handler that
        // writes every length and the id together, not only the field that fired.
        this.idField.addActionListener(fieldListener);
        this.cxField.addActionListener(fieldListener);
        this.cyField.addActionListener(fieldListener);
        this.rField.addActionListener(fieldListener);
        this.fxField.addActionListener(fieldListener);
        this.fyField.addActionListener(fieldListener);
        
        // event listener for gradientUnits combo
        this.gradientUnitsCombo.addActionListener(new ActionListener() {
            // A JComboBox also fires action events when setSelectedIndex is called from code,
            // which is why this handler checks the refreshing flag.
            public void actionPerformed(ActionEvent evt) {
                RadialGradientProperty.this.gradientUnitsComboActionPerformed(evt);
            }
        });
        
        // event listener for spreadMethod combo
        this.spreadMethodCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                RadialGradientProperty.this.spreadMethodComboActionPerformed(evt);
            }
        });
        
    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds a two-column GridBagLayout: labels right-aligned in column 0 and inputs in column
        // 1 for rows 0 to 7, then the stop pane in row 8, the preview in row 9 and the Apply
        // button pane in row 10, each spanning both columns.
        this.jLabel1 = new JLabel();
        JLabel cxLabel = new JLabel();
        JLabel cyLabel = new JLabel();
        JLabel rLabel = new JLabel();
        JLabel fxLabel = new JLabel();
        JLabel fyLabel = new JLabel();
        this.idField = new JTextField();
        this.cxField = new JTextField();
        this.cyField = new JTextField();
        this.rField = new JTextField();
        this.fxField = new JTextField();
        this.fyField = new JTextField();
        JLabel gradientUnitsLabel = new JLabel();
        this.gradientUnitsCombo = new JComboBox();
        JLabel spreadMethodLabel = new JLabel();
        this.spreadMethodCombo = new JComboBox();
        this.gradientStopPane = new JPanel();
        this.addGradientStopButton = new JButton();
        this.removeGradientStopButton = new JButton();
        this.gradientStopScrollPane = new JScrollPane();
        this.previewPane = new JPanel();
        this.buttonPane = new JPanel();
        JButton applyButton = new JButton();
        JSeparator jSeparator1 = new JSeparator();
        // Each block below assigns a fresh GridBagConstraints so settings such as insets or fill
        // from one widget never carry over to the next.
        GridBagConstraints gridBagConstraints;
        
        setLayout(new GridBagLayout());
        
        // Five-pixel empty margin around the whole panel.
        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        this.jLabel1.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(this.jLabel1, gridBagConstraints);
        
        cxLabel.setText("cx");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(cxLabel, gridBagConstraints);
        
        cyLabel.setText("cy");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(cyLabel, gridBagConstraints);
        
        rLabel.setText("r");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(rLabel, gridBagConstraints);
        
        fxLabel.setText("fx");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(fxLabel, gridBagConstraints);
        
        fyLabel.setText("fy");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(fyLabel, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(this.idField, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(this.cxField, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(this.cyField, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(this.rField, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(this.fxField, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(this.fyField, gridBagConstraints);
        
        gradientUnitsLabel.setText("Gradient Units");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(gradientUnitsLabel, gridBagConstraints);
        
        // Item order is relied on by refreshProperty: index 0 is objectBoundingBox and index 1 is
        // userSpaceOnUse.
        this.gradientUnitsCombo.setModel(new DefaultComboBoxModel(new String[]{"objectBoundingBox", "userSpaceOnUse"}));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(this.gradientUnitsCombo, gridBagConstraints);
        
        spreadMethodLabel.setText("Spread Method");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(spreadMethodLabel, gridBagConstraints);
        
        // Item order is relied on by refreshProperty: index 0 pad, 1 reflect, 2 repeat.
        this.spreadMethodCombo.setModel(new DefaultComboBoxModel(new String[]{"pad", "reflect", "repeat"}));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(this.spreadMethodCombo, gridBagConstraints);
        
        this.gradientStopPane.setLayout(new GridBagLayout());
        
        // Preferred size 75 by 75; the stop pane still grows because it is placed with weighty 1.0
        // below.
        this.gradientStopPane.setPreferredSize(new Dimension(75, 75));
        this.addGradientStopButton.setText("+");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        this.gradientStopPane.add(this.addGradientStopButton, gridBagConstraints);
        
        this.removeGradientStopButton.setText("-");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        this.gradientStopPane.add(this.removeGradientStopButton, gridBagConstraints);
        
        // The table's scroll pane fills column 0 with full weight and spans three rows, so the +
        // and - buttons in column 1 rows 0 and 1 stay narrow beside it.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 3);
        this.gradientStopPane.add(this.gradientStopScrollPane, gridBagConstraints);
        
        // Row 8 is the only child of the main panel with vertical weight, so any extra height goes
        // to the stop table.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(this.gradientStopPane, gridBagConstraints);
        
        this.previewPane.setLayout(new BorderLayout());
        
        // White background, five-pixel inner border and a preferred size of 50 by 50 for the
        // preview area.
        this.previewPane.setBackground(new Color(255, 255, 255));
        this.previewPane.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        this.previewPane.setPreferredSize(new Dimension(50, 50));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        add(this.previewPane, gridBagConstraints);
        
        this.buttonPane.setLayout(new GridBagLayout());
        
        applyButton.setMnemonic('A');
        applyButton.setText("Apply");
        applyButton.setFocusPainted(false);
        // The Apply listener is attached here rather than in initEventHandler.
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RadialGradientProperty.this.applyButtonActionPerformed(evt);
            }
        });
        
        // Apply sits in row 1 of the button pane under the separator, which stretches horizontally
        // because of weightx 1.0.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        this.buttonPane.add(applyButton, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        this.buttonPane.add(jSeparator1, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(this.buttonPane, gridBagConstraints);
        
    }//GEN-END:initComponents
    
    /**
     * Uses the current idField text, so an id typed without pressing Enter is still applied.
     */
    private void applyButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_applyButtonActionPerformed
        this.updateCanvas();
    }//GEN-LAST:event_applyButtonActionPerformed
    
    /**
     * Override super's setSVGElement()
     *
     * @param element
     */
    public void setSVGElement(SVGElement element) {
        // The superclass call comes first so this.element is set before refreshProperty reads it;
        // the preview is built after the table has been loaded from the element.
        super.setSVGElement(element);
        this.refreshProperty();
        this.updatePreview();
    }
    
    /**
     * Refresh property 
     */
    public void refreshProperty() {
        // A null element leaves the widgets untouched; while editing is true a handler is in the
        // middle of writing, and each handler calls this method itself once editing is cleared.
        if (this.element == null) return;
        if (this.editing) return;
        
        // While true, combo action events fired by setSelectedIndex below return early instead of
        // writing back into the element; the finally block clears it even if the cast or a getter
        // throws.
        this.refreshing = true;
        
        try {
            // first display data from base value
            SVGRadialGradientElement gradientElement = (SVGRadialGradientElement) this.element;
            
            // The cast just above throws ClassCastException when the element is not a radial
            // gradient; the finally block still resets refreshing.
            String id = gradientElement.getId();
            this.idField.setText(id);
            
            // Reads base values, not animated ones; getValueAsString keeps the unit, so a centre
            // of 50 percent shows as "50%".
            SVGLength length = gradientElement.getCx().getBaseVal();
            this.cxField.setText(length.getValueAsString());
            
            length = gradientElement.getCy().getBaseVal();
            this.cyField.setText(length.getValueAsString());
            
            length = gradientElement.getR().getBaseVal();
            this.rField.setText(length.getValueAsString());
            
            length = gradientElement.getFx().getBaseVal();
            this.fxField.setText(length.getValueAsString());
            
            length = gradientElement.getFy().getBaseVal();
            this.fyField.setText(length.getValueAsString());
            
            // A unit type matching neither constant leaves the combo on whatever it showed before.
            short type = gradientElement.getGradientUnits().getBaseVal();
            if (type == SVGUnitTypes.SVG_UNIT_TYPE_OBJECTBOUNDINGBOX) {
                this.gradientUnitsCombo.setSelectedIndex(0);
            } else if (type == SVGUnitTypes.SVG_UNIT_TYPE_USERSPACEONUSE) { 
                this.gradientUnitsCombo.setSelectedIndex(1);
            }
            
            // Same rule as the units: an unrecognised spread method leaves the combo unchanged.
            type = gradientElement.getSpreadMethod().getBaseVal();
            if (type == SVGGradientElement.SVG_SPREADMETHOD_PAD) {
                this.spreadMethodCombo.setSelectedIndex(0);
            } else if (type == SVGGradientElement.SVG_SPREADMETHOD_REFLECT) { 
                this.spreadMethodCombo.setSelectedIndex(1);
            } else if (type == SVGGradientElement.SVG_SPREADMETHOD_REPEAT) { 
                this.spreadMethodCombo.setSelectedIndex(2);
            }
            
            // The table loads its stops from the element, passed as the SVGGradientElement
            // supertype.
            gradientStopTable.setGradientElement((SVGGradientElement) this.element);
        } finally  {
            this.refreshing = false;
        }
    }
    
    /**
     * Update the canvas
     */
    public void updateCanvas() {
        // The id text is passed as typed, even if empty.
        String id = this.idField.getText();
        this.updateReferenceElement(id);
        // With no canvas attached only updateReferenceElement runs; otherwise the selection and
        // the canvas are refreshed after it.
        if (this.canvas != null) {
            this.canvas.refreshSelection();
            this.canvas.refresh();
        }
    }
    
    /**
     * update color preview
     */
    public void updatePreview() {
        // Nothing happens while the panel is hidden, so the preview is rebuilt only by a later
        // call made while visible.
        if (!this.isVisible()) return;
        // Column 0 must hold offset strings and column 1 Color objects; other types make these
        // casts throw ClassCastException.
        GradientStopTableModel model = (GradientStopTableModel) this.gradientStopTable.getModel();
        
        String offset;
        float maxFraction = 0;
        float[]fractions =  new float[model.getRowCount()];
        
        Color[] colors = new Color[model.getRowCount()];
        
        for (int i=0; i<model.getRowCount(); i++) {
            // A trailing percent sign divides by 100, so "50%" gives 0.5 while "0.5" is used
            // directly; text Float.parseFloat cannot read throws NumberFormatException to the
            // caller.
            offset = (String) model.getValueAt(i, 0);
            float fraction;
            if (offset.endsWith("%")) {
                fraction = Float.parseFloat(offset.substring(0, offset.length()-1)) / 100f;
            } else {
                fraction = Float.parseFloat(offset);
            }
            // clamp fraction to [0, 1] and keep fractions non-decreasing
            if (fraction > 1) fraction = 1;
            // Example: offsets "30%", "20%", "150%" become 0.3, then 0.2 raised to 0.3, then 1.5
            // clamped to 1, giving fractions 0.3, 0.3, 1.
            if (fraction < 0) fraction = 0;
            if (fraction < maxFraction) fraction = maxFraction;
            // After the raise above, fraction is never below maxFraction, so this always stores
            // fraction as the new running maximum.
            maxFraction = Math.max(fraction, maxFraction);
            fractions[i] = fraction;
            
            colors[i] = (Color) model.getValueAt(i, 1);
        }
        
        // set the preview component
        this.previewComponent.setType(DefaultPreviewComponent.TYPE_RADIAL_GRADIENT);
        // Fractions and colors have one entry per table row; an empty table passes two zero-length
        // arrays.
        this.previewComponent.setFractions(fractions);
        this.previewComponent.setColors(colors);
        this.previewComponent.repaint();
    }
    
    
    /**
     * Handle gradientStopTable changed event
     */
    private void gradientStopTableChanged(TableModelEvent evt) {
        // Also runs for model events caused by setGradientElement during refreshProperty, so
        // loading an element redraws the preview.
        this.updatePreview();
    }
    
    /**
     * Handle gradient stop button 
     */
    private void gradientStopButtonActionPerformed(ActionEvent evt) {
        // Compared case-insensitively against the commands set in initEventHandler.
        if (evt.getActionCommand().equalsIgnoreCase("add")) {
            ((GradientStopTableModel) this.gradientStopTable.getModel()).newRow();
        } else if (evt.getActionCommand().equalsIgnoreCase("remove")) {
            // getSelectedRow returns -1 when no row is selected, in which case nothing is removed.
            int row = this.gradientStopTable.getSelectedRow();
            if (row < 0) return;
            ((GradientStopTableModel) this.gradientStopTable.getModel()).removeRow(row);
        }
    }

    
    /**
     * Handle field action event
     */
    private void fieldActionPerformed(ActionEvent evt) {
        // update gradient element
        SVGRadialGradientElement gradientElement = (SVGRadialGradientElement) this.element;
        
        // No refreshing check is needed here because a text field fires its action only on Enter,
        // never from setText in refreshProperty.
        this.editing = true;
        
        try {
            // Writes the five lengths in order; if one setValueAsString call rejects its text with
            // an exception, the catch skips the rest, earlier lengths keep their new values, and
            // refreshProperty then puts the element's values back into the fields.
            SVGLength length = gradientElement.getCx().getBaseVal();
            length.setValueAsString(this.cxField.getText());
            
            length = gradientElement.getCy().getBaseVal();
            length.setValueAsString(this.cyField.getText());
            
            length = gradientElement.getR().getBaseVal();
            length.setValueAsString(this.rField.getText());
            
            length = gradientElement.getFx().getBaseVal();
            length.setValueAsString(this.fxField.getText());
            
            length = gradientElement.getFy().getBaseVal();
            length.setValueAsString(this.fyField.getText());
            
            // The id is applied only after every length was accepted.
            this.updateReferenceElement(this.idField.getText());
        } catch (Exception e) {
        } finally  {       
            // editing must be cleared before refreshProperty, which returns at once while editing
            // is true and would otherwise leave the fields unrefreshed.
            this.editing = false;
            this.refreshProperty();
        }
    }
    
    /**
     * Handle gradientUnits gradientUnitsCombo
     */
    private void gradientUnitsComboActionPerformed(ActionEvent evt) {
        // Returns when the selection was changed by refreshProperty, so re-displaying the element
        // never writes into it.
        if (this.refreshing) return;
        
        this.editing = true;
        
        try {
            String item = (String) this.gradientUnitsCombo.getSelectedItem();
            // Any item other than userSpaceOnUse, matched case-insensitively, maps to
            // objectBoundingBox.
            int unitType = SVGUnitTypes.SVG_UNIT_TYPE_OBJECTBOUNDINGBOX;
            if (item.equalsIgnoreCase("userSpaceOnUse")) unitType = SVGUnitTypes.SVG_UNIT_TYPE_USERSPACEONUSE;
            
            // update gradient element
            SVGRadialGradientElement gradientElement = (SVGRadialGradientElement) this.element;
            // setBaseVal takes a short, hence the cast from the int constant.
            gradientElement.getGradientUnits().setBaseVal((short) unitType);
            this.updateReferenceElement(this.idField.getText());
        } catch (Exception e) {
        } finally  {
            // Same order as in fieldActionPerformed: clear editing, then re-read the element into
            // the widgets.
            this.editing = false;
            this.refreshProperty();
        }
    }
    
    /**
     * Handle spreadMethod combo
     */
    private void spreadMethodComboActionPerformed(ActionEvent evt) {
        if (this.refreshing) return;
        
        this.editing = true;
        
        try {
            String item = (String) this.spreadMethodCombo.getSelectedItem();
            // Defaults to pad; only reflect and repeat, matched case-insensitively, change it.
            int spreadMethod = SVGGradientElement.SVG_SPREADMETHOD_PAD;
            if (item.equalsIgnoreCase("reflect")) spreadMethod = SVGGradientElement.SVG_SPREADMETHOD_REFLECT;
            else if (item.equalsIgnoreCase("repeat")) spreadMethod = SVGGradientElement.SVG_SPREADMETHOD_REPEAT;
            
            // update gradient element
            SVGRadialGradientElement gradientElement = (SVGRadialGradientElement) this.element;
            // Written as a short through the DOM base value, like the gradient units.
            gradientElement.getSpreadMethod().setBaseVal((short) spreadMethod);
            
            this.updateReferenceElement(this.idField.getText());
        } catch (Exception e) {
        } finally  {
            // Clearing editing before refreshProperty lets the combos re-sync with whatever value
            // the element ends up holding.
            this.editing = false;
            this.refreshProperty();
        }
    }
    
}

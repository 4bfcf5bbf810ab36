/*
 * Builds and runs a Swing panel that edits an SVG linear gradient element: its id, the x1, y1, x2
 * and y2 lengths, gradient units, spread method and the list of gradient stops, with a live
 * preview and an Apply button. setSVGElement stores the element and then calls refreshProperty,
 * which copies the element's base values into the widgets and hands the element to the stop table;
 * updatePreview then turns the table's rows into fractions and colors for the preview component.
 * Field and combo handlers write back to the element, call the inherited updateReferenceElement,
 * and finish by reloading the widgets through refreshProperty. The editing and refreshing flags
 * keep these writes and reloads from triggering each other.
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

import org.apache.batik.ext.awt.LinearGradientPaint;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGGradientElement;
import org.w3c.dom.svg.SVGLength;
import org.w3c.dom.svg.SVGLinearGradientElement;
import org.w3c.dom.svg.SVGUnitTypes;

public class LinearGradientProperty extends AbstractElementProperty {
    private JButton addGradientStopButton;
    private JPanel buttonPane;
    private JPanel gradientStopPane;
    private JScrollPane gradientStopScrollPane;
    private JComboBox gradientUnitsCombo;
    private JTextField idField;
    private JPanel previewPane;
    private JButton removeGradientStopButton;
    private JComboBox spreadMethodCombo;
    private JTextField x1Field;
    private JTextField x2Field;
    private JTextField y1Field;
    private JTextField y2Field;
    private GradientStopTable gradientStopTable;
    private LinearGradientPaint gradientPaint;    
    private DefaultPreviewComponent previewComponent;
    
    /**
     * True while a handler is writing widget values into the element; refreshProperty returns at
     * once while it is set, so a reload cannot overwrite fields in the middle of a write.
     */
    private boolean editing;
    /**
     * True while refreshProperty pushes element values into the widgets; the combo handlers check
     * it because a programmatic setSelectedIndex can fire their action listeners, which would
     * otherwise write the value straight back to the element.
     */
    private boolean refreshing;
    
    /** Creates a new instance of LinearGradientProperty */
    public LinearGradientProperty() {
        // Must run first: it creates the scroll pane and preview pane that the next lines fill,
        // and the fields and buttons that initEventHandler wires up.
        initComponents();
        
        // replace with the edited scroll pane with our own table
        gradientStopTable = new GradientStopTable();
        // Swaps the empty viewport made in initComponents for the stop table, so the table sits in
        // the scrollable area to the left of the + and - buttons.
        gradientStopScrollPane.setViewportView(gradientStopTable);
        
        previewComponent = new DefaultPreviewComponent();
        previewPane.add(previewComponent, BorderLayout.CENTER);
        
        setPreferredSize(new Dimension(280, 400));
        
        // Runs only after gradientStopTable exists, since it registers a listener on that table's
        // model.
        initEventHandler();
        
        editing = false;
        refreshing = false;
    }
    
    private void initEventHandler() {
        // Any change the stop table model reports redraws the preview, so adding, removing or
        // editing a stop shows up without pressing Apply.
        gradientStopTable.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                gradientStopTableChanged(e);
            }
        });
        
        ActionListener gsal = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                gradientStopButtonActionPerformed(e);
            }
        };
        // Both stop buttons share one listener; the action command set here is what
        // gradientStopButtonActionPerformed compares to choose between adding and removing.
        addGradientStopButton.setActionCommand("add");
        addGradientStopButton.addActionListener(gsal);
        removeGradientStopButton.setActionCommand("remove");
        removeGradientStopButton.addActionListener(gsal);
        
        ActionListener fieldAL = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fieldActionPerformed(e);
            }
        };
        // A text field fires its action when the user presses Enter in it, so each of the five
        // fields writes all coordinates and the id back in one pass.
        idField.addActionListener(fieldAL);
        x1Field.addActionListener(fieldAL);
        y1Field.addActionListener(fieldAL);
        x2Field.addActionListener(fieldAL);
        y2Field.addActionListener(fieldAL);
        
        // The combos get separate listeners because each handler maps its selected text to a
        // different SVG constant.
        gradientUnitsCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                gradientUnitsComboActionPerformed(e);
            }
        });
        
        spreadMethodCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                spreadMethodComboActionPerformed(e);
            }
        });
    }
    
    /**
     * Lays the panel out on a two-column GridBagLayout: labels right-aligned in column 0, editors
     * in column 1 for rows 0 to 6, then full-width rows for the stop pane (7), preview (8) and
     * Apply button pane (9).
     */
    private void initComponents() {
        JLabel idLabel = new JLabel();
        JLabel x1Label = new JLabel();
        JLabel y1Label = new JLabel();
        JLabel x2Label = new JLabel();
        JLabel y2Label = new JLabel();
        idField = new JTextField();
        x1Field = new JTextField();
        y1Field = new JTextField();
        x2Field = new JTextField();
        y2Field = new JTextField();
        JLabel gradientUnitsLabel = new JLabel();
        gradientUnitsCombo = new JComboBox();
        JLabel spreadMethodLabel = new JLabel();
        spreadMethodCombo = new JComboBox();
        gradientStopPane = new JPanel();
        addGradientStopButton = new JButton();
        removeGradientStopButton = new JButton();
        gradientStopScrollPane = new JScrollPane();
        previewPane = new JPanel();
        buttonPane = new JPanel();
        JButton applyButton = new JButton();
        JSeparator jSeparator1 = new JSeparator();
        GridBagConstraints gridBagConstraints1;
        
        // Only the stop pane at row 7 has non-zero weights, so it takes all extra height and width
        // when the panel grows.
        setLayout(new java.awt.GridBagLayout());
        
        setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        idLabel.setText("Name");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        add(idLabel, gridBagConstraints1);
        
        x1Label.setText("x1");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        add(x1Label, gridBagConstraints1);
        
        y1Label.setText("y1");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        add(y1Label, gridBagConstraints1);
        
        x2Label.setText("x2");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        add(x2Label, gridBagConstraints1);
        
        y2Label.setText("y2");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        add(y2Label, gridBagConstraints1);
        
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        add(idField, gridBagConstraints1);
        
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        add(x1Field, gridBagConstraints1);
        
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        add(y1Field, gridBagConstraints1);
        
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        add(x2Field, gridBagConstraints1);
        
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        add(y2Field, gridBagConstraints1);
        
        gradientUnitsLabel.setText("Gradient Units");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        add(gradientUnitsLabel, gridBagConstraints1);
        
        // Item order is a contract with refreshProperty, which selects index 0 for
        // objectBoundingBox and index 1 for userSpaceOnUse.
        gradientUnitsCombo.
        setModel(new DefaultComboBoxModel(new String[] { "objectBoundingBox", "userSpaceOnUse" }));
        
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        add(gradientUnitsCombo, gridBagConstraints1);
        
        spreadMethodLabel.setText("Spread Method");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        add(spreadMethodLabel, gridBagConstraints1);
        
        // Order must match refreshProperty's indices: 0 for pad, 1 for reflect, 2 for repeat.
        spreadMethodCombo.
        setModel(new DefaultComboBoxModel(new String[] { "pad", "reflect", "repeat" }));
        
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        add(spreadMethodCombo, gridBagConstraints1);
        
        // Inner grid: the scroll pane fills column 0 across three rows, and the + and - buttons
        // stack in column 1 rows 0 and 1, leaving row 2 as empty space under them.
        gradientStopPane.setLayout(new GridBagLayout());
        
        gradientStopPane.setPreferredSize(new Dimension(75, 75));
        addGradientStopButton.setText("+");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gradientStopPane.add(addGradientStopButton, gridBagConstraints1);
        
        removeGradientStopButton.setText("-");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gradientStopPane.add(removeGradientStopButton, gridBagConstraints1);
        
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridheight = 3;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 3);
        gradientStopPane.add(gradientStopScrollPane, gridBagConstraints1);
        
        
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
        add(gradientStopPane, gridBagConstraints1);
        
        // The white background and 5-pixel empty border frame the preview component added in the
        // constructor at BorderLayout.CENTER.
        previewPane.setLayout(new BorderLayout());
        previewPane.setBackground(new Color(255, 255, 255));
        previewPane.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        previewPane.setPreferredSize(new Dimension(50, 50));
        
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(5, 0, 5, 0);
        add(previewPane, gridBagConstraints1);
        
        buttonPane.setLayout(new GridBagLayout());
        
        applyButton.setMnemonic('A');
        applyButton.setText("Apply");
        applyButton.setFocusPainted(false);
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyButtonActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
        buttonPane.add(applyButton, gridBagConstraints1);
        // With no gridx or gridy set, the separator takes the default relative placement; its
        // weightx of 1.0 and horizontal fill stretch it across the button pane, above the Apply
        // button at row 1.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 1.0;
        buttonPane.add(jSeparator1, gridBagConstraints1);
        
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        add(buttonPane, gridBagConstraints1);
    }
    
    /**
     * Apply only pushes the id to the reference element and repaints the canvas; the coordinate
     * and combo values were already written to the element by their own handlers.
     */
    private void applyButtonActionPerformed(ActionEvent evt) {
        updateCanvas();
    }
    
    /**
     * refreshProperty runs before updatePreview so the stop table already holds the new element's
     * stops when the preview reads them.
     */
    public void setSVGElement(SVGElement element) {
        super.setSVGElement(element);
        refreshProperty();
        updatePreview();
    }
    
    /**
     * Copies the element's base values into every widget; with no element it does nothing, and
     * while a write is in progress it returns so the fields keep the user's text.
     */
    public void refreshProperty() {
        if (element == null) return;
        // ignore if we are editing
        if (editing == true) return;
        
        // The try/finally clears refreshing even if a getter or cast throws, so the combo handlers
        // are never left muted.
        refreshing = true; try {
            SVGLinearGradientElement gradient = (SVGLinearGradientElement) element;
            idField.setText(gradient.getId());
            SVGLength x1Length = gradient.getX1().getBaseVal();
            x1Field.setText(x1Length.getValueAsString());
            SVGLength y1Length = gradient.getY1().getBaseVal();
            y1Field.setText(y1Length.getValueAsString());
            SVGLength x2Length = gradient.getX2().getBaseVal();
            x2Field.setText(x2Length.getValueAsString());
            SVGLength y2Length = gradient.getY2().getBaseVal();
            y2Field.setText(y2Length.getValueAsString());
            
            // If the stored unit is neither of the two known values, no branch runs and the combo
            // keeps its previous selection; the same holds for an unknown spread method below.
            short gUnits = gradient.getGradientUnits().getBaseVal();
            if (gUnits == SVGUnitTypes.SVG_UNIT_TYPE_OBJECTBOUNDINGBOX) {
                gradientUnitsCombo.setSelectedIndex(0);
            } else if (gUnits == SVGUnitTypes.SVG_UNIT_TYPE_USERSPACEONUSE) {
                gradientUnitsCombo.setSelectedIndex(1);
            }
            
            short spread = gradient.getSpreadMethod().getBaseVal();
            if (spread == SVGGradientElement.SVG_SPREADMETHOD_PAD) {
                spreadMethodCombo.setSelectedIndex(0);
            } else if (spread == SVGGradientElement.SVG_SPREADMETHOD_REFLECT) {
                spreadMethodCombo.setSelectedIndex(1);
            } else if (spread == SVGGradientElement.SVG_SPREADMETHOD_REPEAT) {
                spreadMethodCombo.setSelectedIndex(2);
            }
            
            // Reloads the stop rows from the element; this can change the table model and so
            // trigger updatePreview through the model listener.
            gradientStopTable.setGradientElement((SVGGradientElement) element);
            
        } finally { refreshing = false; }
    }
    
    /**
     * The id typed in the field is passed to the inherited updateReferenceElement; the canvas,
     * when one is set, then re-reads its selection before redrawing.
     */
    public void updateCanvas() {
        updateReferenceElement(idField.getText());
        if (canvas != null) {
            canvas.refreshSelection();
            canvas.refresh();
        }
    }
    
    /**
     * Reads every stop row from the table model and hands parallel fraction and color arrays of
     * the same length to the preview component.
     */
    public void updatePreview() {
        // A hidden panel skips all work, so the preview only reflects the table once this panel is
        // visible and the table changes again or setSVGElement runs.
        if (isVisible() == false) return;
        
        GradientStopTableModel tableModel = (GradientStopTableModel) gradientStopTable.getModel();
        float[] fractions = new float[tableModel.getRowCount()];
        float lastFraction = 0f;
        Color[] colors = new Color[tableModel.getRowCount()];
        for (int i=0; i<tableModel.getRowCount(); i++) {
            String stopFraction = (String) tableModel.getValueAt(i, 0);
            float fraction;
            // Offsets in percent are scaled to 0..1, so "50%" gives 0.5 while "0.5" is used as is;
            // text that Float.parseFloat rejects throws NumberFormatException out of this method.
            if (stopFraction.endsWith("%")) {
                fraction = Float.parseFloat(stopFraction.substring(0, stopFraction.length() - 1)) / 100f;
            } else {
                fraction = Float.parseFloat(stopFraction);
            }
            
            // Clamping keeps every fraction in 0..1, so "150%" becomes 1.0 and "-0.2" becomes 0.0.
            if (fraction > 1f) fraction = 1f;
            if (fraction < 0f) fraction = 0f;
            
            // if the current fraction < last fraction, just use the last fraction
            if (fraction < lastFraction) fraction = lastFraction;
            // lastFraction carries the largest offset seen so far. Given the line above, it always
            // equals fraction here.
            lastFraction = Math.max(fraction, lastFraction);
            // Together with the clamp above, the stored fractions never decrease; rows holding
            // 0.5, 0.2 and 0.8 become 0.5, 0.5 and 0.8.
            fractions[i] = fraction;
            // Column 1 of the model is read as a java.awt.Color, and its index matches the
            // fraction stored just above.
            colors[i] = (Color) tableModel.getValueAt(i, 1);
        }
        
        // Type, fractions and colors are all set before repaint so the component paints one
        // consistent gradient.
        previewComponent.setType(DefaultPreviewComponent.TYPE_LINEAR_GRADIENT);
        previewComponent.setFractions(fractions);
        previewComponent.setColors(colors);
        previewComponent.repaint();
    }
    
    private void gradientStopTableChanged(TableModelEvent evt) {
        updatePreview();
    }
    
    /**
     * The + button appends a row through the model; the - button removes the selected row, and
     * does nothing when no row is selected because getSelectedRow then returns -1.
     */
    private void gradientStopButtonActionPerformed(ActionEvent evt) {
        if (evt.getActionCommand().equalsIgnoreCase("add") == true) {
            GradientStopTableModel tableModel = (GradientStopTableModel) gradientStopTable.getModel();
            tableModel.newRow();
        } else if (evt.getActionCommand().equalsIgnoreCase("remove") == true) {
            int rowIndex = gradientStopTable.getSelectedRow();
            if (rowIndex < 0) return;
            GradientStopTableModel tableModel = (GradientStopTableModel) gradientStopTable.getModel();
            tableModel.removeRow(rowIndex);
        }
    }
    
    /**
     * No refreshing check is needed here because setText on a JTextField does not fire its action
     * listener; only the user pressing Enter reaches this method.
     */
    private void fieldActionPerformed(ActionEvent evt) {
        SVGLinearGradientElement gradient = (SVGLinearGradientElement) element;
        // The four setters run in order, so if one of them throws, the coordinates before it stay
        // written and the rest, along with the id update, are skipped.
        editing = true; try {
            gradient.getX1().getBaseVal().setValueAsString(x1Field.getText());
            gradient.getY1().getBaseVal().setValueAsString(y1Field.getText());
            gradient.getX2().getBaseVal().setValueAsString(x2Field.getText());
            gradient.getY2().getBaseVal().setValueAsString(y2Field.getText());
            
            updateReferenceElement(idField.getText());
       } catch (Exception e) {
       } finally {
           // editing is cleared before refreshProperty so the reload is not skipped; it puts the
           // element's actual values back in the fields, replacing any text that failed to apply.
           editing = false;
           refreshProperty();
       }
    }
    
    /**
     * Writes the chosen units to the element only when the user changed the combo, not when
     * refreshProperty set it.
     */
    private void gradientUnitsComboActionPerformed(ActionEvent evt) {
        if (refreshing) return;
        
        editing = true; try {
            String unit = (String) gradientUnitsCombo.getSelectedItem();
            // Any text other than userSpaceOnUse, compared without regard to case, falls back to
            // objectBoundingBox.
            int unitType = SVGUnitTypes.SVG_UNIT_TYPE_OBJECTBOUNDINGBOX;
            if (unit.equalsIgnoreCase("userSpaceOnUse") == true) {
                unitType = SVGUnitTypes.SVG_UNIT_TYPE_USERSPACEONUSE;
            }            
            ((SVGLinearGradientElement) element).
                    getGradientUnits().setBaseVal((short) unitType);
            // The id field's current text goes to the reference element after every unit change,
            // so a changed but unapplied name is pushed here as well.
            updateReferenceElement(idField.getText());
       } catch (Exception e) {
       } finally {
           // The final refreshProperty sets the combos again, but refreshing is true during that
           // call, so the action event it can cause returns at once.
           editing = false;
           refreshProperty();
       }
    }
    
    /**
     * Same guard and write-then-reload pattern as the units handler, but for the spread method.
     */
    private void spreadMethodComboActionPerformed(ActionEvent evt) {
        if (refreshing) return;
        
        editing = true; try {
            String spreadMethod = (String) spreadMethodCombo.getSelectedItem();
            // pad is the default; only reflect or repeat, matched without regard to case, select
            // another constant.
            int spreadMethodType = SVGGradientElement.SVG_SPREADMETHOD_PAD;
            if (spreadMethod.equalsIgnoreCase("reflect") == true) {
                spreadMethodType = SVGGradientElement.SVG_SPREADMETHOD_REFLECT;
                
            } else if (spreadMethod.equalsIgnoreCase("repeat") == true) {
                spreadMethodType = SVGGradientElement.SVG_SPREADMETHOD_REPEAT;
            }
            ((SVGLinearGradientElement) element).
                    getSpreadMethod().setBaseVal((short) spreadMethodType);
            // A failure in any step is caught below without a message, and the finally block
            // reloads the widgets from whatever the element now holds.
            updateReferenceElement(idField.getText());
       } catch (Exception e) {
       } finally {
           editing = false;
           refreshProperty();
       }
    }
}

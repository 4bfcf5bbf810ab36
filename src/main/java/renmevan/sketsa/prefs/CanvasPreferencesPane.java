/*
 * Builds the Swing form for the canvas settings and moves values between it and the shared
 * CanvasPreferences instance. initComponents puts labels in column 0 and controls in column 1 of a
 * GridBagLayout, followed by the anti-alias check box, a titled panel holding width and height
 * fields, and an empty filler panel. loadPrefs copies the in-memory values into the widgets;
 * savePrefs reads them back, turns grid type and size into a BasicStroke and calls save to persist
 * everything. Colors travel through the buttons' background, and text that fails to parse leaves
 * the earlier value unchanged.
 */
package renmevan.sketsa.prefs;

import java.awt.BasicStroke;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import renmevan.swing.colorchooser.ColorChooserButton;

/**
 * CanvasPreferencesPane for setting the canvas preferences.
 *
 */
public class CanvasPreferencesPane extends PreferencesPane {
    
    // preferences variables declaration
    private JButton gridColorButton;
    /**
     * Both color buttons show their color as the button background, which loadPrefs sets and
     * savePrefs reads back.
     */
    private JButton selectionColorButton;
    // size variables
    private JTextField heightField;
    private JTextField widthField;
    // type, size
    private JComboBox gridSizeCombo;
    /**
     * gridTypeCombo holds "Line" at index 0 and "Dot" at index 1; loadPrefs and savePrefs both
     * depend on that index order.
     */
    private JComboBox gridTypeCombo;
    // option
    private JCheckBox canvasAntiAliasCheck;
    // label
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    // pane
    private JPanel jPanel1;
    /**
     * jPanel3 groups the new document size fields under a titled border; jPanel1 is an empty
     * filler placed last to take spare space.
     */
    private JPanel jPanel3;
    
    /** Creates a new CanvasPreferencesPane */
    public CanvasPreferencesPane() {
        initComponents();
    }
    
    private void initComponents() {
        jLabel1 = new JLabel();
        selectionColorButton = new ColorChooserButton();
        jLabel3 = new JLabel();
        gridColorButton = new ColorChooserButton();
        // grid option
        jLabel6 = new JLabel();
        gridTypeCombo = new JComboBox<>();
        gridSizeCombo = new JComboBox<>();
        jLabel7 = new JLabel();
        // canvas option
        canvasAntiAliasCheck = new JCheckBox();
        // new document size
        jPanel3 = new JPanel();
        jLabel2 = new JLabel();
        jLabel4 = new JLabel();
        widthField = new JTextField();
        heightField = new JTextField();
        // fill panel
        jPanel1 = new JPanel();

        // Rows 0 to 3 pair a label in column 0 with its control in column 1; labels get a 12-pixel
        // right inset as the gap, and rows after the first get a 5-pixel top inset.
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        // jLabel1
        jLabel1.setText("Selection Color");
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 12);
        add(jLabel1, gridBagConstraints);
        // selectionColorButton
        selectionColorButton.setText("     ");
        // The blank text set just above gives the swatch button some width, since the color itself
        // is carried only by the background.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(selectionColorButton, gridBagConstraints);
        // jLabel3
        jLabel3.setText("Grid Color");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 12);
        add(jLabel3, gridBagConstraints);
        // gridColorButton
        gridColorButton.setText("     ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(gridColorButton, gridBagConstraints);
        
        // jLabel6
        jLabel6.setText("Grid Type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 12);
        add(jLabel6, gridBagConstraints);

        // Index 0 means a solid grid and index 1 a dotted one; the strings are only labels.
        gridTypeCombo.setModel(new DefaultComboBoxModel<>(new String[] {"Line", "Dot"}));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(gridTypeCombo, gridBagConstraints);

        // Items are strings, matching the Integer.toString lookup in loadPrefs and the String cast
        // in savePrefs; the smallest item is 10.
        gridSizeCombo.setModel(new DefaultComboBoxModel<>(new String[] {"10", "20", "30", "40", "50", "60", "70", "80", "90", "100"}));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(gridSizeCombo, gridBagConstraints);

        // jLabel7
        jLabel7.setText("Grid Size");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 12);
        add(jLabel7, gridBagConstraints);
        // canvasAntiAliasCheck
        canvasAntiAliasCheck.setSelected(true);
        canvasAntiAliasCheck.setText("Canvas Anti Aliasing");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        // gridwidth 2 lets the check box span both columns of row 4.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(canvasAntiAliasCheck, gridBagConstraints);

        // new document size JPanel
        jPanel3.setLayout(new GridBagLayout());
        // Inside this panel, labels sit in row 0 and fields in row 1; the fields' equal weightx of
        // 0.5 splits extra width evenly, with a 5-pixel gap after the width field.
        jPanel3.setBorder( new CompoundBorder(
                        new TitledBorder("New Document Size"),
                        new EmptyBorder(new Insets(0, 5, 5, 5))
                    ));
        jLabel2.setText("width ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel3.add(jLabel2, gridBagConstraints);
        jLabel4.setText("height");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel3.add(jLabel4, gridBagConstraints);

        widthField.setColumns(10);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel3.add(widthField, gridBagConstraints);

        heightField.setColumns(10);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        jPanel3.add(heightField, gridBagConstraints);

        // add JPanel into parent panel
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Both this panel and the filler below have weighty 1.0, so extra height is shared between
        // them and the rows above stay packed at the top.
        gridBagConstraints.weighty = 1.0;
        add(jPanel3, gridBagConstraints);
        
        // fill panel
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jPanel1, gridBagConstraints);
    }
    
    /**
     * Call this before showing the pane so the widgets reflect the shared CanvasPreferences
     * instance; it reads the in-memory values, not the store directly.
     */
    public void loadPrefs() {
        CanvasPreferences p = CanvasPreferences.getInstance();
        // canvas option
        selectionColorButton.setBackground(p.getSelectionColor());
        // grid option
        gridColorButton.setBackground(p.getGridColor());
        // Grid size is cut to an int to match an item, so 50.0 selects "50"; a value not in the
        // list, such as 25, leaves the current selection unchanged, as a non-editable JComboBox
        // does.
        gridSizeCombo.setSelectedItem(Integer.toString((int)p.getGridSize()));
        // A null dash array means a solid stroke, shown as "Line"; any dash pattern is shown as
        // "Dot".
        if (((BasicStroke)p.getGridStroke()).getDashArray() == null) {
            gridTypeCombo.setSelectedIndex(0);
        } else {
            gridTypeCombo.setSelectedIndex(1);
        }
        canvasAntiAliasCheck.setSelected(p.isCanvasAntiAliased());
        // new document option
        // width
        widthField.setText(Float.toString(p.getNewDocumentWidth()));
        // height
        heightField.setText(Float.toString(p.getNewDocumentHeight()));
    }
    
    /**
     * Copies the widgets into the shared instance and ends with save, so values become both live
     * and persisted; grid size is set before the stroke because the dotted pattern is computed
     * from it.
     */
    public void savePrefs() {
        
        CanvasPreferences p = CanvasPreferences.getInstance();
        // canvas option
        p.setSelectionColor(selectionColorButton.getBackground());
        // grid option
        p.setGridColor(gridColorButton.getBackground());
        try {
            // The combo holds strings, so the cast holds; a parse failure leaves the previous grid
            // size.
            float gridSize = Float.parseFloat((String)gridSizeCombo.getSelectedItem());
            p.setGridSize(gridSize);
        } catch (Exception e) { // ignored
        }
        if (gridTypeCombo.getSelectedIndex() == 0) {
            p.setGridStroke(new BasicStroke());
        } else {
            // The gap is the grid size capped at 10, minus 1: a size of 50 becomes 10 and gives
            // {1, 9}, the same pattern as the default in CanvasPreferences.load. Because every
            // combo item is at least 10, a size picked from the combo always yields {1, 9}; a
            // smaller stored size such as 5 would give {1, 4}.
            float gridSize = p.getGridSize();
            if (gridSize > 10) gridSize = 10;
            float dash[] = {1.0f, gridSize-1};
            p.setGridStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER, 1.0f, dash, 0f));
        }
        p.setCanvasAntiAliased(canvasAntiAliasCheck.isSelected());
        try {
            // The fields show text such as "400.0" from loadPrefs, which parseFloat reads back;
            // empty or non-numeric text throws and keeps the old width, and the height below works
            // the same way.
            float width = Float.parseFloat(widthField.getText());
            p.setNewDocumentWidth(width);
        } catch (Exception e) { // ignored
        }
        try {
            float height = Float.parseFloat(heightField.getText());
            p.setNewDocumentHeight(height);
        } catch (Exception e) { // ignored
        }
        // Without this call the changes stay only in the shared in-memory instance and are not
        // written to the preferences store.
        p.save();
    }
    
}

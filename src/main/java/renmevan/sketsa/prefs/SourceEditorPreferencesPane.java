package renmevan.sketsa.prefs;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import renmevan.sketsa.xmleditor.XMLContext;
import renmevan.swing.colorchooser.ColorChooserButton;

/**
 * SourceEditorPreferencesPane for setting the source editor preferences.
 *
 */
public class SourceEditorPreferencesPane extends PreferencesPane {
    
    /** The syntax names of SourceEditorPreferences, in the order of the rows. */
    private static final String[] SYNTAX_NAMES = {
        "default",
        XMLContext.XML_DECLARATION_SYNTAX,
        XMLContext.DOCTYPE_SYNTAX,
        XMLContext.COMMENT_SYNTAX,
        XMLContext.ELEMENT_SYNTAX,
        XMLContext.CHARACTER_DATA_SYNTAX,
        XMLContext.ATTRIBUTE_NAME_SYNTAX,
        XMLContext.ATTRIBUTE_VALUE_SYNTAX,
        XMLContext.CDATA_SYNTAX
    };
    private static final String[] SYNTAX_LABELS = {
        "Default", "XML Declaration", "DOCTYPE", "Comment", "Element",
        "Character Data", "Attribute Name", "Attribute Value", "CDATA"
    };
    
    // size variables
    private JTextField tabWidthField;
    // colour and font style of each syntax, in SYNTAX_NAMES order
    private JButton[] colorButtons;
    private JComboBox[] styleCombos;
    // pane
    private JPanel syntaxPanel;
    private JPanel fillPanel;
    
    /** Creates a new SourceEditorPreferencesPane */
    public SourceEditorPreferencesPane() {
        initComponents();
    }
    
    /**
     * Two-column grid: row 0 pairs a label with the tab width field, row 1 holds the syntax
     * panel (a label, a colour button and a font style per syntax) and row 2 a filler panel.
     */
    private void initComponents() {
        tabWidthField = new JTextField();
        syntaxPanel = new JPanel();
        fillPanel = new JPanel();
        colorButtons = new JButton[SYNTAX_NAMES.length];
        styleCombos = new JComboBox[SYNTAX_NAMES.length];
        
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        // tab width
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 12);
        add(new JLabel("Tab Width"), gridBagConstraints);
        tabWidthField.setColumns(5);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(tabWidthField, gridBagConstraints);
        
        // syntax JPanel
        syntaxPanel.setLayout(new GridBagLayout());
        syntaxPanel.setBorder( new CompoundBorder(
                        new TitledBorder("Syntax Coloring"),
                        new EmptyBorder(new Insets(0, 5, 5, 5))
                    ));
        for (int i = 0; i < SYNTAX_NAMES.length; i++) {
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new Insets(2, 0, 0, 12);
            syntaxPanel.add(new JLabel(SYNTAX_LABELS[i]), gridBagConstraints);
            
            colorButtons[i] = new ColorChooserButton();
            colorButtons[i].setText("     ");
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = i;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.insets = new Insets(2, 0, 0, 5);
            syntaxPanel.add(colorButtons[i], gridBagConstraints);
            
            // The item index is the Font style value: PLAIN 0, BOLD 1, ITALIC 2, both 3.
            styleCombos[i] = new JComboBox();
            styleCombos[i].setModel(new DefaultComboBoxModel(new String[] {"Plain", "Bold", "Italic", "Bold Italic"}));
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = i;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(2, 0, 0, 0);
            syntaxPanel.add(styleCombos[i], gridBagConstraints);
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(syntaxPanel, gridBagConstraints);
        
        // fill panel
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(fillPanel, gridBagConstraints);
    }
    
    /**
     * Copies the shared SourceEditorPreferences into the widgets.
     */
    public void loadPrefs() {
        SourceEditorPreferences p = SourceEditorPreferences.getInstance();
        tabWidthField.setText(Integer.toString(p.getTabWidth()));
        for (int i = 0; i < SYNTAX_NAMES.length; i++) {
            colorButtons[i].setBackground(p.getSyntaxForeground(SYNTAX_NAMES[i]));
            styleCombos[i].setSelectedIndex(p.getSyntaxFont(SYNTAX_NAMES[i]).getStyle());
        }
    }
    
    public void savePrefs() {
        SourceEditorPreferences p = SourceEditorPreferences.getInstance();
        // Text that does not parse keeps the previous width; any parsed value is taken as is.
        try {
            p.setTabWidth(Integer.parseInt(tabWidthField.getText().trim()));
        } catch (Exception e) { // ignored
        }
        // The font keeps its name and size; only the style is chosen here.
        for (int i = 0; i < SYNTAX_NAMES.length; i++) {
            p.setSyntaxForeground(SYNTAX_NAMES[i], colorButtons[i].getBackground());
            Font font = p.getSyntaxFont(SYNTAX_NAMES[i]);
            p.setSyntaxFont(SYNTAX_NAMES[i], font.deriveFont(styleCombos[i].getSelectedIndex()));
        }
        // The setters only change the in-memory singleton; this call writes every value to the
        // preferences store.
        p.save();
    }
    
}

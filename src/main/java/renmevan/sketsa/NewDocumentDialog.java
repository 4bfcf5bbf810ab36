/*
 * A dialog asks for the width and height of a new SVG document, pre-filled from CanvasPreferences.
 * On OK it hands both values, as strings, to DocumentManager. The constructor builds the form with
 * initComponents and then calls loadPrefs, which overwrites the field texts. The OK handler parses
 * both fields and hides the dialog only when both parse. Cancel and the window close button just
 * close the dialog without creating anything.
 */
package renmevan.sketsa;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import renmevan.sketsa.prefs.CanvasPreferences;

public class NewDocumentDialog extends JDialog {
    
    /** Creates new form NewDocumentDialog */
    public NewDocumentDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        loadPrefs();
    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        contentPane = new JPanel();
        svgAttrPane = new JPanel();
        widthLabel = new JLabel();
        heightLabel = new JLabel();
        widthField = new JTextField();
        heightField = new JTextField();
        buttonPane = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        // The windowClosing listener below runs closeDialog, which hides and disposes, and
        // DISPOSE_ON_CLOSE also disposes, so a close from the title bar always ends with the
        // dialog disposed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("New Document");
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        contentPane.setLayout(new GridBagLayout());

        contentPane.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        // Making this panel a focus cycle root keeps Tab traversal cycling among the fields and
        // buttons inside it.
        contentPane.setFocusCycleRoot(true);
        svgAttrPane.setLayout(new GridBagLayout());

        svgAttrPane.setBorder(new CompoundBorder(new TitledBorder("SVG Property"), new EmptyBorder(new Insets(1, 10, 5, 10))));
        widthLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        widthLabel.setText("width");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        svgAttrPane.add(widthLabel, gridBagConstraints);

        heightLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        heightLabel.setText("height");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        svgAttrPane.add(heightLabel, gridBagConstraints);

        // This text is replaced by the stored preference when the constructor calls loadPrefs
        // after initComponents.
        widthField.setText("400");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // GridBagLayout gives a column the largest weightx of its cells, so this 0.8 lets the
        // whole field column, the height field included, take the spare width while the label
        // column keeps its preferred size.
        gridBagConstraints.weightx = 0.8;
        svgAttrPane.add(widthField, gridBagConstraints);

        heightField.setText("400");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        svgAttrPane.add(heightField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        contentPane.add(svgAttrPane, gridBagConstraints);

        // The buttons sit centered with a 5 pixel gap between OK and Cancel and no vertical gap.
        buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

        okButton.setText("   OK   ");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonPane.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPane.add(cancelButton);

        // The button panel goes in row 1 below the property panel with a 10 pixel gap, and fill
        // HORIZONTAL stretches it to the column width, so the centered buttons line up under the
        // middle of the panel.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        contentPane.add(buttonPane, gridBagConstraints);

        getContentPane().add(contentPane, BorderLayout.CENTER);

        pack();
    }
    
    /**
     * If either parse fails the dialog stays open and nothing is created, and the height field is
     * parsed only after the width parses. Float.parseFloat trims surrounding whitespace and throws
     * NumberFormatException on an empty field.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        boolean doClose = true;
        float w = 0f;
        float h = 0f;
        
        try {
            w = Float.parseFloat(this.widthField.getText());
            h = Float.parseFloat(this.heightField.getText());

        } catch (NumberFormatException nfe) {
            doClose = false;
        }
        
        
        if (doClose == true) {
            // The floats are turned back into strings, so the input is normalised: typing 400
            // sends 400.0, and typing 12.50 with spaces around it sends 12.5.
            DocumentManager.getInstance().newDocument(null, Float.toString(w), Float.toString(h));
            setVisible(false);
        }
    }
    
    private void cancelButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
    }
    
    /** Closes the dialog */
    final void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }
    
    
    /**
     * The stored defaults are shown through Float.toString, so a stored width of 400 appears as
     * 400.0 in the field.
     */
    private void loadPrefs() {
        CanvasPreferences prefs = CanvasPreferences.getInstance();
        this.widthField.setText(Float.toString(prefs.getNewDocumentWidth()));
        this.heightField.setText(Float.toString(prefs.getNewDocumentHeight()));
    }
    
    private JPanel buttonPane;
    private JButton cancelButton;
    private JPanel contentPane;
    private JTextField heightField;
    private JLabel heightLabel;
    private JButton okButton;
    private JPanel svgAttrPane;
    private JTextField widthField;
    private JLabel widthLabel;
    
}

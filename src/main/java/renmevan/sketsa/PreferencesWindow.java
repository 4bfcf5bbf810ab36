/*
 * A dialog gathers the canvas and source editor preference panes in a tabbed pane and lets the
 * user keep or drop their edits. The constructor builds the frame with initComponents, then
 * creates the panes and their tabs in initCustomComponents, then fills them with loadPrefs. That
 * order matters because loadPrefs calls into panes that exist only after initCustomComponents. OK
 * calls savePrefs on both panes before hiding, Cancel hides without saving, and the close button
 * hides and disposes.
 */
package renmevan.sketsa;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import renmevan.sketsa.prefs.CanvasPreferencesPane;
import renmevan.sketsa.prefs.PreferencesPane;
import renmevan.sketsa.prefs.SourceEditorPreferencesPane;

public class PreferencesWindow extends JDialog {
    
    public PreferencesWindow(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        initCustomComponents();
        loadPrefs();
    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        contentPane = new JPanel();
        mainPane = new JPanel();
        tabbedPane = new JTabbedPane();
        buttonPane = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        // closeDialog also disposes the dialog, and like Cancel, closing from the title bar saves
        // nothing.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Sketsa: Preferences");
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        contentPane.setLayout(new GridBagLayout());

        contentPane.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        mainPane.setLayout(new BorderLayout());

        mainPane.add(tabbedPane, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        // fill BOTH with both weights at 1.0 gives all spare space in the dialog to the tab area
        // rather than to the button row.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        contentPane.add(mainPane, gridBagConstraints);

        buttonPane.setLayout(new GridBagLayout());

        okButton.setText("   OK   ");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        buttonPane.add(okButton, gridBagConstraints);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        buttonPane.add(cancelButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // The button panel is not filled, so NORTHEAST pins OK and Cancel to the right edge, 10
        // pixels below the tabs.
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        contentPane.add(buttonPane, gridBagConstraints);

        getContentPane().add(contentPane, BorderLayout.CENTER);

        pack();
    }
    
    /**
     * Saving happens before hiding, with the canvas pane first and then the source editor pane.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        savePrefs();
        setVisible(false);
    }
    
    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Nothing is written on this path, because savePrefs is never called.
        setVisible(false);
    }
    
    /** Closes the dialog */
    final void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }
    
    private void initCustomComponents() {
        this.canvasPreferencesPane = new CanvasPreferencesPane();
        this.sourceEditorPreferencesPane = new SourceEditorPreferencesPane();
        
        // Tabs appear in addTab order, so General, which shows the canvas preferences, is the
        // first tab.
        tabbedPane.addTab("General", this.canvasPreferencesPane);
        tabbedPane.addTab("Source Editor", this.sourceEditorPreferencesPane);
    }
    
    private void loadPrefs() {
        this.canvasPreferencesPane.loadPrefs();
        this.sourceEditorPreferencesPane.loadPrefs();
    }
    
    private void savePrefs() {
        this.canvasPreferencesPane.savePrefs();
        this.sourceEditorPreferencesPane.savePrefs();
    }
    
    /**
     * Both panes are held by their common PreferencesPane type, which is all that loadPrefs and
     * savePrefs need.
     */
    private PreferencesPane canvasPreferencesPane;
    private PreferencesPane sourceEditorPreferencesPane;
    
    private JPanel buttonPane;
    private JButton cancelButton;
    private JPanel contentPane;
    private JPanel mainPane;
    private JButton okButton;
    private JTabbedPane tabbedPane;
    
}

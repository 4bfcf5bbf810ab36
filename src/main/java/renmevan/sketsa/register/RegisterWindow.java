/*
 * Builds a small form dialog once, in the constructor: a two-column GridBagLayout with labelled
 * name and key fields, then a centred row of OK and Cancel buttons, all packed to their preferred
 * size. The two text fields are the only state the handlers read, and OK trims both before passing
 * them on. Cancel, the title-bar close and a successful OK all end the same way, by hiding the
 * dialog and then disposing it.
 */
package renmevan.sketsa.register;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Dialog that asks for a name and a registration key. OK hands them to the RegistrationManager,
 * which refuses them, and the refusal is shown; Cancel closes.
 */
public class RegisterWindow extends JDialog {

    /** Creates new form RegisterWindow */
    public RegisterWindow(Frame parent, boolean modal) {
        // When modal is true, a caller's setVisible(true) blocks until one of the close paths
        // hides the dialog.
        super(parent, modal);
        // This must run before the dialog is shown, since the OK handler reads nameField and
        // keyField, which are only assigned there.
        initComponents();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        contentPane = new JPanel();
        JLabel nameLabel = new JLabel();
        JLabel keyLabel = new JLabel();
        nameField = new JTextField(20);
        keyField = new JTextField(20);
        buttonPane = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Register");
        setResizable(false);
        // Routes the title-bar close through closeDialog, so it hides and disposes just as Cancel
        // does.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        contentPane.setLayout(new GridBagLayout());
        contentPane.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

        nameLabel.setText("name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        contentPane.add(nameLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Only the field column has weight, so any width beyond the preferred size goes to the
        // fields, not the labels.
        gridBagConstraints.weightx = 1.0;
        contentPane.add(nameField, gridBagConstraints);

        keyLabel.setText("key");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        contentPane.add(keyLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        gridBagConstraints.weightx = 1.0;
        contentPane.add(keyField, gridBagConstraints);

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

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // Spanning both columns centres the buttons under the labels and fields together.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        contentPane.add(buttonPane, gridBagConstraints);

        getContentPane().add(contentPane, BorderLayout.CENTER);

        // This must stay last: it sizes the dialog from the preferred sizes of what has been
        // added, and setResizable(false) keeps that size.
        pack();
    }

    /**
     * The dialog closes only when the key is accepted; a refused key is reported and the dialog
     * stays open with the entered values.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        // trim drops surrounding blanks, so " abc " is passed as "abc"; an empty field is passed
        // as an empty string and is not refused here.
        String name = nameField.getText().trim();
        String key = keyField.getText().trim();
        // RegistrationManager.register returns false for every name and key, so each press takes
        // the else branch.
        if (RegistrationManager.getInstance().register(name, key)) {
            setVisible(false);
            dispose();
        } else {
            String msg = "The registration key is not valid.";
            // The message box is modal with this dialog as its parent, so input here waits until
            // it is dismissed.
            JOptionPane.showMessageDialog(this, msg, "Registration Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Closes without calling RegistrationManager, so the typed text is dropped with the disposed
     * dialog.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    /** Closes the dialog */
    final void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    private JPanel buttonPane;
    private JButton cancelButton;
    private JPanel contentPane;
    private JTextField keyField;
    private JTextField nameField;
    private JButton okButton;

}

/*
 * Builds an unregistered-copy notice dialog in the constructor: a one-column GridBagLayout holds
 * an HTML label above a centred row of Register and Continue buttons, packed to size. Every exit
 * path hides and disposes the dialog first, and only Register then hands on to WindowManager's
 * openRegisterWindow. The dialog keeps no state beyond its components and never asks
 * RegistrationManager anything itself.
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
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import renmevan.sketsa.WindowManager;

/**
 * Notice shown after start and before Save/Save As while the program is unregistered. Register
 * opens the register window, Continue closes the notice and lets the program go on.
 */
public class RegistrationNoticeWindow extends JDialog {

    /** Creates new form RegistrationNoticeWindow */
    public RegistrationNoticeWindow(Frame parent, boolean modal) {
        // With modal true, the caller's setVisible(true) returns only after Register, Continue or
        // the title-bar close has hidden the notice.
        super(parent, modal);
        initComponents();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        contentPane = new JPanel();
        JLabel noticeLabel = new JLabel();
        buttonPane = new JPanel();
        registerButton = new JButton();
        continueButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Unregistered Copy");
        setResizable(false);
        // The title-bar close is routed through closeDialog, which behaves like Continue.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        contentPane.setLayout(new GridBagLayout());
        contentPane.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

        // The html tags make the label break its text at the br tag onto two lines; a plain string
        // would stay on one line.
        noticeLabel.setText("<html>This copy is unregistered.<br>Press Register to enter a registration key.</html>");
        // Without gridx or gridy the label takes RELATIVE placement, which puts this first
        // component at cell 0,0, above the buttons in row 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        contentPane.add(noticeLabel, gridBagConstraints);

        buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

        registerButton.setText("Register");
        registerButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                registerButtonActionPerformed(evt);
            }
        });
        buttonPane.add(registerButton);

        continueButton.setText("Continue");
        continueButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                continueButtonActionPerformed(evt);
            }
        });
        buttonPane.add(continueButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The top inset of 10 separates the buttons from the notice text.
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        contentPane.add(buttonPane, gridBagConstraints);

        getContentPane().add(contentPane, BorderLayout.CENTER);

        // pack runs last so it sizes the notice to the label's two lines and the buttons, and
        // setResizable(false) keeps that size.
        pack();
    }

    /**
     * The notice is closed first, so the register window is the only modal dialog showing.
     */
    private void registerButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
        WindowManager.getInstance().openRegisterWindow();
    }

    private void continueButtonActionPerformed(ActionEvent evt) {
        // Continue only hides and disposes; no registration state is read or changed.
        setVisible(false);
        dispose();
    }

    /** Closes the dialog */
    final void closeDialog(WindowEvent evt) {
        // These are the same steps as Continue, so closing by the title bar counts as continuing.
        setVisible(false);
        dispose();
    }

    private JPanel buttonPane;
    private JButton continueButton;
    private JPanel contentPane;
    private JButton registerButton;

}

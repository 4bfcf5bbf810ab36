/*
 * Shows the program's name, read from the owner frame's title, in the dialog title and as a large
 * bold label, with a Close button beneath. The constructor builds every component at once, and the
 * Close button and the window's close box both end in hiding and disposing the dialog.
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
import javax.swing.border.EmptyBorder;

/**
 * Dialog that shows the program's name, taken from the title of its owner, the main frame.
 */
public class AboutWindow extends JDialog {

    /** Creates new form AboutWindow */
    public AboutWindow(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        // The owner is the Frame passed to the constructor, and its title is read once here, so a
        // later change of that title is not shown.
        String name = ((Frame) getOwner()).getTitle();

        contentPane = new JPanel();
        nameLabel = new JLabel();
        buttonPane = new JPanel();
        closeButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("About " + name);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        contentPane.setLayout(new GridBagLayout());
        // Pads the content by 20 pixels at the top, 40 at each side and 10 at the bottom.
        contentPane.setBorder(new EmptyBorder(new Insets(20, 40, 10, 40)));

        nameLabel.setFont(new Font("Dialog", Font.BOLD, 18));
        nameLabel.setText(name);
        // With default constraints the label takes the first cell, above the button row placed at
        // gridy 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        contentPane.add(nameLabel, gridBagConstraints);

        buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        buttonPane.add(closeButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The 20-pixel top inset is the gap between the name and the Close button.
        gridBagConstraints.insets = new Insets(20, 0, 0, 0);
        contentPane.add(buttonPane, gridBagConstraints);

        getContentPane().add(contentPane, BorderLayout.CENTER);

        // Sizes the dialog to its contents; the user cannot resize it afterwards.
        pack();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        // Hides and disposes, the same steps closeDialog takes when the window is closed.
        setVisible(false);
        dispose();
    }

    /** Closes the dialog */
    final void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    private JPanel buttonPane;
    private JButton closeButton;
    private JPanel contentPane;
    private JLabel nameLabel;

}

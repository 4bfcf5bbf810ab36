/*
 * Builds a modal System Info dialog that lists Java, operating system, Batik and memory figures as
 * label pairs, with buttons to close it or to open the memory monitor instead. showWindow creates
 * the pane, puts it in a JDialog owned by the application frame and blocks in setVisible until the
 * dialog is hidden or closed, then disposes it. Both buttons hide the dialog's window, which
 * returns control to showWindow. The figures are read once while the form is built, so they do not
 * change while the dialog stays open.
 */
package renmevan.sketsa.misc;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import renmevan.sketsa.WindowManager;

import org.apache.batik.Version;

/**
 * Shows the Java version and vendor, the operating system, the Batik version and the memory
 * figures, read when the pane is created.
 */
public class SystemInfoPane extends JPanel {

    /** Creates new form SystemInfoPane */
    public SystemInfoPane() {
        initComponents();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        JPanel infoPane = new JPanel();
        JPanel buttonPane = new JPanel();
        memoryMonitorButton = new JButton();
        closeButton = new JButton();

        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

        infoPane.setLayout(new GridBagLayout());
        infoPane.setBorder(new CompoundBorder(new TitledBorder("System"), new EmptyBorder(new Insets(1, 10, 5, 10))));

        // Runtime reports memory in bytes; the integer division by 1024L truncates, so 1,500,000
        // bytes shows as 1464 KB.
        Runtime runtime = Runtime.getRuntime();
        // Each row is a caption and its value; the row index becomes the gridy of both labels
        // below, so this order is the display order.
        String [][] rows = {
            {"Java version", System.getProperty("java.version")},
            {"Java vendor", System.getProperty("java.vendor")},
            {"Operating system", System.getProperty("os.name") + " " + System.getProperty("os.version")
                + " (" + System.getProperty("os.arch") + ")"},
            {"Batik version", Version.getVersion()},
            {"Total memory", runtime.totalMemory() / 1024L + " KB"},
            {"Free memory", runtime.freeMemory() / 1024L + " KB"},
            {"Max memory", runtime.maxMemory() / 1024L + " KB"}
        };

        for (int i = 0; i < rows.length; i++) {
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            // The caption column keeps a 10-pixel gap on its right, separating it from the value.
            gridBagConstraints.insets = new Insets(2, 0, 0, 10);
            infoPane.add(new JLabel(rows[i][0]), gridBagConstraints);

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = i;
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            // Only the value column takes extra width, so the captions stay packed to the left.
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new Insets(2, 0, 0, 0);
            infoPane.add(new JLabel(rows[i][1]), gridBagConstraints);
        }
        add(infoPane, BorderLayout.CENTER);

        buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
        buttonPane.setBorder(new EmptyBorder(new Insets(10, 0, 0, 0)));

        memoryMonitorButton.setText("Memory Monitor");
        memoryMonitorButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                memoryMonitorButtonActionPerformed(evt);
            }
        });
        buttonPane.add(memoryMonitorButton);

        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        buttonPane.add(closeButton);

        add(buttonPane, BorderLayout.SOUTH);
    }

    private void memoryMonitorButtonActionPerformed(ActionEvent evt) {
        // The dialog is hidden before the monitor opens, so the monitor does not appear behind a
        // modal dialog.
        closeButtonActionPerformed(evt);
        WindowManager.getInstance().openMemoryMonitorWindow();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        // Hiding ends the modal setVisible call in showWindow, which then disposes the dialog.
        java.awt.Window w = SwingUtilities.getWindowAncestor(this);
        // If the pane has no window ancestor, there is nothing to hide.
        if (w != null) { w.setVisible(false); }
    }

    /**
     * Shows the pane in a modal dialog over the application frame. The call blocks until the
     * dialog is closed.
     */
    public static void showWindow() {
        JFrame owner = WindowManager.getInstance().getApplicationFrame();
        // The true argument makes the dialog modal, which is why setVisible below blocks.
        JDialog dialog = new JDialog(owner, true);
        dialog.setTitle("System Info");
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setContentPane(new SystemInfoPane());
        // pack sizes the dialog to fit the label grid before it is centred over the owner.
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
        // This runs only once the dialog is hidden by a button or closed from its title bar.
        dialog.dispose();
    }

    private JButton closeButton;
    private JButton memoryMonitorButton;

}

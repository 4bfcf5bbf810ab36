package renmevan.swing.colorchooser;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;

public class ColorChooserButton extends JButton {
    
    /**
     * Shows the dialog before notifying listeners, so they see the new background. If the dialog
     * is cancelled, the colour stays the same and listeners are not notified.
     */
    protected void fireActionPerformed(ActionEvent event) {
        Color c = JColorChooser.showDialog(this, "Choose Color", getBackground());
        if (c != null) {
            setBackground(c);
            super.fireActionPerformed(event);
        }
    }
}

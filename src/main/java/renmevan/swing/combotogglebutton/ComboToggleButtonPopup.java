/*
 * A popup menu that lays out its contents in one horizontal row.
 */
package renmevan.swing.combotogglebutton;

import javax.swing.BoxLayout;
import javax.swing.JPopupMenu;

public class ComboToggleButtonPopup extends JPopupMenu {
    
    public ComboToggleButtonPopup(ComboToggleButton owner) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    }
}

package renmevan.sketsa.domeditor;

import javax.swing.JPanel;

/**
 * A blank Pane, shown when nothing or a node without an editor pane
 * (such as the document node) is selected.
 *
 */
public class EmptyPane extends JPanel {
    
    /**
     * Constructor.
     */
    public EmptyPane() {
    }
}

/*
 * Renders each filter tree row as plain text showing the DOM node name of the tree node's user
 * object, e.g. feGaussianBlur, with no icon.
 */
package renmevan.sketsa.defseditor.filtereditor;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.w3c.dom.Node;

/** 
 * A cell renderer.
 *
 */
public class FilterTreeCellRenderer extends DefaultTreeCellRenderer {
    
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        Node n = (Node)node.getUserObject();
        
        String name = n.getNodeName();
        // display the node name as label
        super.getTreeCellRendererComponent(tree, name, selected, expanded, leaf, row, hasFocus);
        // Cleared after the call to super, which sets the default leaf or folder icon.
        this.setIcon(null);
        
        return this;
    }
}

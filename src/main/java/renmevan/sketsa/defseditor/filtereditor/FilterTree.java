package renmevan.sketsa.defseditor.filtereditor;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGFilterElement;
import org.w3c.dom.svg.SVGFilterPrimitiveStandardAttributes;

/**
 * The FilterTree class.
 *
 */
public class FilterTree extends JTree {

    /** constructor */
    public FilterTree() {
        
        // this will enable the visual tree lines
        // "None", "Angled", "Horizontal" (applicable for metal L&F)
        this.putClientProperty("JTree.lineStyle","Angled");
        
        // Clears the sample model that JTree's no-argument constructor installs, before the real
        // model is set.
        setModel(null); // reset
        // Every method here and in FilterEditor treats the last selected path component as the
        // only selected node.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setModel(new FilterTreeModel());
        setCellRenderer(new FilterTreeCellRenderer());
    }
    
    /**
     * Set the svg:filter element
     * @param elm svg:filter element
     */
    public void setSVGFilterElement(SVGFilterElement elm) {
        FilterTreeModel model = (FilterTreeModel)getModel();
        model.setSVGFilterElement(elm);
        
    }
    
    /**
     * Returns the SVGFilterElement
     * @return SVGFilterElement
     */
    public SVGFilterElement getSVGFilterElement() {
        FilterTreeModel model = (FilterTreeModel)getModel();
        return model.getSVGFilterElement();
    }

    
    /**
     * Move the selected element one index up
     */
    public void moveSelectedUp() {
        
        // Callers must make sure a node is selected; FilterEditor checks this before calling.
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)getLastSelectedPathComponent();
        FilterTreeModel model = (FilterTreeModel)getModel();
        
        // check it is a root
        if (selectedNode == model.getRoot()) {
            return; // do nothing
        }
        
        model.moveNodeUp(selectedNode);
        
        // we need to get back the TreeNode again because after we
        // move from its current position, it will be swapped between
        // its parent and the node previously exist at the same index
        DefaultMutableTreeNode movedNode = (DefaultMutableTreeNode)model.getTreeNode((Node)selectedNode.getUserObject());
        // The path is rebuilt from the node found after the move, so the moved element stays
        // selected at its new index.
        TreePath selectedPath = new TreePath(movedNode.getPath());
        setSelectionPath(selectedPath); // set back the selected path
        
    }
    
    /**
     * Move the selected element one index down
     */
    public void moveSelectedDown() {
        
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)getLastSelectedPathComponent();
        FilterTreeModel model = (FilterTreeModel)getModel();
        
        // check it is a root
        if (selectedNode == model.getRoot()) {
            return; // do nothing
        }
        
        model.moveNodeDown(selectedNode);
        
        // we need to get back the TreeNode again because after we
        // move from its current position, it will be swapped between
        // its parent and the node previously exist at the same index
        DefaultMutableTreeNode movedNode = (DefaultMutableTreeNode)model.getTreeNode((Node)selectedNode.getUserObject());
        TreePath selectedPath = new TreePath(movedNode.getPath());
        setSelectionPath(selectedPath); // set back the selected path
        
    }
    
    /**
     * Remove the selected element
     */
    public void removeSelected() {
        
        // The svg:filter root itself is never removed, only its descendants.
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)getLastSelectedPathComponent();
        FilterTreeModel model = (FilterTreeModel)getModel();
        
        // check it is a root
        if (selectedNode == model.getRoot()) {
            return; // do nothing
        }
        
        model.removeNode(selectedNode);
        
    }
    
    
    /**
     * Add a svg child element to the SVGFilterElement
     * @param tagName the namespaced element name
     * @param changeSelection change the selection if it is true
     */
    public void add(String tagName, boolean changeSelection) {
        
        FilterTreeModel model = (FilterTreeModel)getModel();
        Node node = model.getSVGFilterElement();
        Document doc = node.getOwnerDocument();
        
        // create a new SVG element
        SVGElement element = (SVGElement)doc.createElementNS("http://www.w3.org/2000/svg", tagName);
        
        DefaultMutableTreeNode parentTreeNode;
        Node parentDomNode;
        
        // The interface of the created element decides its parent. Primitives go under the root;
        // anything else (light sources, feMergeNode, feFunc*) goes under the selected node, which
        // must therefore be set.
        if (element instanceof SVGFilterPrimitiveStandardAttributes) {
            // filter primitives are added only to the root level (svg:filter) element
            parentTreeNode = (DefaultMutableTreeNode)model.getRoot();
            parentDomNode = (Node)parentTreeNode.getUserObject();
            
        } else {
            // we need to get the selected path
            parentTreeNode = (DefaultMutableTreeNode)getLastSelectedPathComponent();
            parentDomNode = (Node)parentTreeNode.getUserObject();
        }
        
        // append the new svg child element
        parentDomNode.appendChild(element);
        // The DOM is changed first and the model is reloaded from the parent afterwards, so the
        // lookup of the new element below runs against the reloaded nodes.
        model.reload(parentTreeNode);
        
        if (changeSelection) {
            // set the newly added item to selected
            TreeNode treeNode = model.getTreeNode(element);
            TreePath tp = new TreePath(((DefaultMutableTreeNode)treeNode).getPath());
            setSelectionPath(tp);
        }
    }
 
}

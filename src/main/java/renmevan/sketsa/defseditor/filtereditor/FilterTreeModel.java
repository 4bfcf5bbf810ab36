package renmevan.sketsa.defseditor.filtereditor;

import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGFilterElement;

/**
 * A TreeModel of one svg:filter element. The root holds the filter, and every
 * element child below it (filter primitives, light sources, feMergeNode,
 * feFuncX) has a tree node; text and comments have none.
 *
 */
public class FilterTreeModel extends DefaultTreeModel {
    
    private SVGFilterElement filterElement;
    /** TreeNode Map for the DOM Node lookup */
    private Map domNodeMap = new HashMap();
    
    /** 
     * Constructor. 
     */
    public FilterTreeModel() {
        // The root stays null until setSVGFilterElement is called.
        super(null);
    }
    
    /**
     * Sets the svg:filter element for the tree model to represent.
     *
     * @param filterElement the svg:filter element, null clears the tree
     */
    public void setSVGFilterElement(SVGFilterElement filterElement) {
        this.filterElement = filterElement;
        domNodeMap.clear();
        
        if (filterElement == null) {
            setRoot(null);
            return;
        }
        
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(filterElement);
        domNodeMap.put(filterElement, root);
        buildChildren(root);
        setRoot(root);
    }
    
    /**
     * Gets the svg:filter element for this tree model 
     *
     * @return the svg:filter element that is being represented by the tree model
     */
    public SVGFilterElement getSVGFilterElement() {
        return filterElement;
    }
    
    /*
     * Adds one tree node for each element child of the treeNode's DOM node,
     * recursively
     */
    private void buildChildren(DefaultMutableTreeNode treeNode) {
        Node domNode = (Node) treeNode.getUserObject();
        for (Node n = domNode.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(n);
            domNodeMap.put(n, child);
            treeNode.add(child);
            buildChildren(child);
        }
    }
    
    /*
     * Removes the treeNode and its descendants from the lookup map
     */
    private void forget(DefaultMutableTreeNode treeNode) {
        domNodeMap.remove(treeNode.getUserObject());
        for (int i = 0; i < treeNode.getChildCount(); i++) {
            forget((DefaultMutableTreeNode) treeNode.getChildAt(i));
        }
    }
    
    /**
     * Rebuilds the children of treeNode from its DOM node, then reloads
     * the tree model at the given treeNode
     * @param treeNode the treenode to be reloaded
     */
    public void reload(TreeNode treeNode) {
        if (treeNode == null) return;
        DefaultMutableTreeNode defaultMTN = (DefaultMutableTreeNode) treeNode;
        
        // remove children
        for (int i = 0; i < defaultMTN.getChildCount(); i++) {
            forget((DefaultMutableTreeNode) defaultMTN.getChildAt(i));
        }
        defaultMTN.removeAllChildren();
        
        // rebuild
        buildChildren(defaultMTN);
        super.reload(treeNode);
    }
    
    /**
     * Get TreeNode from DOM Node
     */
    public TreeNode getTreeNode(Node domNode) {
        return (TreeNode) domNodeMap.get(domNode);
    }
    
    /**
     * Move node up, before its previous element sibling
     * @param treeNode the treenode
     */
    public void moveNodeUp(TreeNode treeNode) {
        DefaultMutableTreeNode dmTN = (DefaultMutableTreeNode) treeNode;
        Node domNode = (Node) dmTN.getUserObject();
        Node parentNode = domNode.getParentNode();
        if (parentNode == null) return;
        
        // whitespace text and comments between the elements are passed over
        Node previousNode = domNode.getPreviousSibling();
        while (previousNode != null && previousNode.getNodeType() != Node.ELEMENT_NODE) {
            previousNode = previousNode.getPreviousSibling();
        }
        if (previousNode == null) return; // already the first element
        
        // insertBefore() removes the node before re-inserting it
        parentNode.insertBefore(domNode, previousNode);
        reload(dmTN.getParent());
    }
    
    /**
     * Move node down, after its next element sibling
     * @param treeNode the treenode
     */
    public void moveNodeDown(TreeNode treeNode) {
        DefaultMutableTreeNode dmTN = (DefaultMutableTreeNode) treeNode;
        Node domNode = (Node) dmTN.getUserObject();
        Node parentNode = domNode.getParentNode();
        if (parentNode == null) return;
        
        Node nextNode = domNode.getNextSibling();
        while (nextNode != null && nextNode.getNodeType() != Node.ELEMENT_NODE) {
            nextNode = nextNode.getNextSibling();
        }
        if (nextNode == null) return; // already the last element
        
        // a null reference node appends at the end
        parentNode.insertBefore(domNode, nextNode.getNextSibling());
        reload(dmTN.getParent());
    }
    
    /** 
     * Remove node from parent
     */
    public void removeNode(TreeNode treeNode) {
        DefaultMutableTreeNode dmTN = (DefaultMutableTreeNode) treeNode;
        Node domNode = (Node) dmTN.getUserObject();
        Node parentNode = domNode.getParentNode();
        
        if (parentNode == null) return;
        parentNode.removeChild(domNode);
        forget(dmTN);
        removeNodeFromParent(dmTN);
    }
}

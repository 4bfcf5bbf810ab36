package renmevan.sketsa.domeditor;

import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

/**
 * A DOM implemented TreeModel that sincronize with
 * the given SVG DOM Document.
 *
 */
public class DOMTreeModel extends DefaultTreeModel {
    
    private SVGDocument svgDocument;
    /** the DOM EventListener */
    private EventListener domListener;
    /** TreeNode Map for the friendly lookup */
    private Map treeNodeMap = new HashMap();
    /** DOM Node Map for the friendly lookup */
    private Map domNodeMap = new HashMap();
    
    /** 
     * Constructor. 
     */
    public DOMTreeModel() {
        // The root stays null until setSVGDocument is called.
        super(null);
        // XXX: root stays null until a document is set
        
        domListener =  new EventListener() {
            public void handleEvent(Event evt) {
                domNodeHandleEvent(evt);
            }
        };
    }
    
    /**
     * Sets the SVGDocument for the tree model to represent.
     *
     * @param svgDoc the SVGDocument for the tree model to represent
     */
    public void setSVGDocument(SVGDocument svgDoc) {
        // A null document is ignored, and the current document stays in place.
        if (svgDoc == null) return;
        // remove if the old svgDocument is not null
        if (this.svgDocument != null) {
            // The old document is detached so that its later mutations no longer alter this model.
            EventTarget evtTarget = (EventTarget) this.svgDocument;
            evtTarget.removeEventListener("DOMNodeInsertedIntoDocument", domListener, false);
            evtTarget.removeEventListener("DOMNodeRemovedFromDocument", domListener, false);
        }
        
        this.svgDocument = svgDoc;
        // Both maps are rebuilt from scratch for the new document.
        treeNodeMap.clear();
        domNodeMap.clear();
        
        // Assumes the document implements DocumentTraversal. SHOW_ALL with no filter gives every
        // DOM node a tree node, including text, whitespace and comments.
        DocumentTraversal docTrav = (DocumentTraversal)this.svgDocument; 
        TreeWalker treeWalker = docTrav.createTreeWalker(this.svgDocument, 
            NodeFilter.SHOW_ALL, null, false);
        
        // walk the DOM Tree and build it for JTree model structure    
        MutableTreeNode root = buildTree(treeWalker);
        setRoot(root);
        
        EventTarget evtTarget = (EventTarget) this.svgDocument;
        // Keeps the tree in step with inserts and removals made from now on.
        evtTarget.addEventListener("DOMNodeInsertedIntoDocument", domListener, false);
        evtTarget.addEventListener("DOMNodeRemovedFromDocument", domListener, false);
    }
    
    /**
     * Gets the SVGDocument for this tree model 
     *
     * @return the SVGDocument that is being represented by the tree model
     */
    public SVGDocument getSVGDocument() {
        return svgDocument;
    }
    
    /*
     * Build tree model structure from the SVG DOM, starting at the
     * walker's current node
     */
    private MutableTreeNode buildTree(TreeWalker walker) {
        Node n = walker.getCurrentNode();
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(n);
        
        // The two maps give lookup in both directions and must be updated together on every insert
        // and removal.
        treeNodeMap.put(newNode, n);
        domNodeMap.put(n, newNode);
        
        // firstChild and nextSibling move the walker. Each recursive call puts it back on its own
        // node, so nextSibling here continues from the child just built.
        for (n = walker.firstChild(); n != null; n = walker.nextSibling()) {
            MutableTreeNode child = buildTree(walker);
            if (child != null) newNode.add(child);
        }

        // to restore position
        walker.setCurrentNode((Node) newNode.getUserObject()); // the Node
        return newNode;
    }
    
    /**
     * Returns whether the specified node is a leaf node.
     *
     * @return	true if the specified is a leaf node
     */
    public boolean isLeaf(Object aNode) {
        Node domNode = (Node) ((DefaultMutableTreeNode) aNode).getUserObject();
        // Leaf status follows the DOM node's children, not the tree node's.
        return !domNode.hasChildNodes();
    }

    /**
     * Edits made through the tree are ignored.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        // TODO: allow node editing
    }
    
    /**
     * Reloads the tree model at the given treeNode
     * @param treeNode the treenode to be reloaded
     */
    public void reload(TreeNode treeNode) {
        if (treeNode == null) return;
        DefaultMutableTreeNode defaultMTN = (DefaultMutableTreeNode) treeNode;
        Node domNode = (Node) defaultMTN.getUserObject();
        
        // remove children
        for (int i =0; i< defaultMTN.getChildCount(); i++) {
            DefaultMutableTreeNode childTreeNode = (DefaultMutableTreeNode) defaultMTN.getChildAt(i);
            Node childDomNode = (Node) childTreeNode.getUserObject();
            // remove from roster
            this.treeNodeMap.remove(childTreeNode);
            this.domNodeMap.remove(childDomNode);
        }
        
        defaultMTN.removeAllChildren();
        
        // rebuild the children; treeNode itself stays in place
        DocumentTraversal docTrav = (DocumentTraversal) domNode.getOwnerDocument(); 
        TreeWalker treeWalker = docTrav.createTreeWalker(domNode, NodeFilter.SHOW_ALL, null, false);
        for (Node n = treeWalker.firstChild(); n != null; n = treeWalker.nextSibling()) {
            MutableTreeNode child = buildTree(treeWalker);
            if (child != null) defaultMTN.add(child);
        }
        super.reload(treeNode);
    }
    
    /**
     * Get TreeNode from DOM Node
     */
    public TreeNode getTreeNode(Node domNode) {
        return (TreeNode) domNodeMap.get(domNode);
    }
    
    /**
     * Get DOM Node from TreeNode
     */
    public Node getDOMNode(TreeNode treeNode) {
        return (Node) treeNodeMap.get(treeNode);
    }
    
    /**
     * Move node up
     * @param treeNode the treenode
     */
    public void moveNodeUp(TreeNode treeNode) {
        //Note: insertBefore() will automatically remove the node before re-insert it
        DefaultMutableTreeNode dmTN = (DefaultMutableTreeNode) treeNode;
        Node domNode = (Node) dmTN.getUserObject();
        Node parentNode = domNode.getParentNode();
        Node previousNode = domNode.getPreviousSibling();
        
        if (parentNode == null) return;
        // insertBefore first takes the node out of its current place. With siblings [a, b, c],
        // moving c gives [a, c, b]; a first child stays put.
        if (previousNode != null) parentNode.insertBefore(domNode, previousNode);
        
    }
    
    /**
     * Move node down
     * @param treeNode the treenode
     */
    public void moveNodeDown(TreeNode treeNode) {
        // Note: insertBefore() will automatically remove the node before re-insert it
        DefaultMutableTreeNode dmTN = (DefaultMutableTreeNode) treeNode;
        Node domNode = (Node) dmTN.getUserObject();
        Node parentNode = domNode.getParentNode();
        Node nextNode = domNode.getNextSibling();
        
        if (parentNode == null) return;
        if (nextNode == null) return; // already the last child
        
        Node nextForwardNode = nextNode.getNextSibling();
        
        // With [a, b, c], moving a inserts it before c, giving [b, a, c]. With [a, b] there is
        // nothing after b, so a is appended, giving [b, a].
        if (nextForwardNode != null) {
            parentNode.insertBefore(domNode, nextForwardNode);
        } else {
            // the next sibling is the last child, so move the node to the end
            parentNode.removeChild(domNode);
            parentNode.appendChild(domNode);
        }
    }
    
    /** 
     * Remove node from parent
     */
    public void removeNode(TreeNode treeNode) {
        DefaultMutableTreeNode dmTN = (DefaultMutableTreeNode) treeNode;
        Node domNode = (Node) dmTN.getUserObject();
        Node parentNode = domNode.getParentNode();
        
        if (parentNode == null) return;
        // The tree node is taken out by the removal event handler, not here.
        parentNode.removeChild(domNode);
    }

    /*
     * DOM Node event handler
     */
    private void domNodeHandleEvent(Event evt) {
        // One listener serves both event types; the type selects the branch.
        if (evt.getType().equalsIgnoreCase("DOMNodeInsertedIntoDocument")) {
            EventTarget evtTarget = evt.getTarget();
            if (evtTarget instanceof Node) {
                Node domNode = (Node) evtTarget;
                Node parentNode = domNode.getParentNode();
                // Null if the parent has no tree node; then only the maps get the new entry.
                DefaultMutableTreeNode parentTreeNode = (DefaultMutableTreeNode) domNodeMap.get(parentNode);
                DefaultMutableTreeNode newTreeNode = new DefaultMutableTreeNode(domNode);
                // add new entry to the roster
                treeNodeMap.put(newTreeNode, domNode);
                domNodeMap.put(domNode, newTreeNode);
                // insert node into model
                int idx = 0;
                // The child's DOM index equals its tree index, because every node type has a tree
                // node. For example, a node that is the third child gets index 2.
                Node childNode = parentNode.getFirstChild();
                while (childNode != null) {
                    if (childNode.equals(domNode)) break;
                    idx++;
                    childNode = childNode.getNextSibling();
                }
                
                if (newTreeNode !=null && parentTreeNode != null) insertNodeInto(newTreeNode, parentTreeNode, idx);
            }
        } else if (evt.getType().equalsIgnoreCase("DOMNodeRemovedFromDocument")) {
            EventTarget evtTarget = evt.getTarget();
            if (evtTarget instanceof Node) {
                Node domNode = (Node) evtTarget;
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) domNodeMap.get(domNode);
                // The tree node is looked up before its map entries are dropped, since the lookup
                // needs them.
                removeNodeFromParent(treeNode);
                // remove entry to the roster
                domNodeMap.remove(domNode);
                treeNodeMap.remove(treeNode);
            }
        }
    }
}

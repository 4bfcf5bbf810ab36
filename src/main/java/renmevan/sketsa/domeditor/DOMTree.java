/*
 * A single-selection JTree backed by a DOMTreeModel and drawn by DOMTreeCellRenderer. The move,
 * remove and add methods change the DOM itself, not the tree nodes. The move and add-to methods
 * then look up the DOM node's tree node in the model's map and select that path. The move and
 * remove methods expect a selected node and leave the document's root element where it is.
 */
package renmevan.sketsa.domeditor;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGDocument;

/**
 * The extention of JTree that display the SVG DOM tree 
 * of the given SVGDocument.
 *
 */
public class DOMTree extends JTree {
    
    /** 
     * Constructor. 
     */
    public DOMTree() {
        super();
        
        putClientProperty("JTree.lineStyle", "Angled");
        // This clears the sample model that JTree's no-argument constructor installs, before the
        // real model is set.
        setModel(null);
        // Single selection lets getLastSelectedPathComponent name the one node every operation
        // acts on.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        
        setModel(new DOMTreeModel());
        setCellRenderer(new DOMTreeCellRenderer());
    }
    
    /**
     * Set SVGDocument 
     * @param doc SVGDocument
     */
    public void setSVGDocument(SVGDocument doc) {
        // The cast holds as long as the model is the DOMTreeModel installed by the constructor.
        DOMTreeModel treeModel = (DOMTreeModel) getModel();
        treeModel.setSVGDocument(doc);
    }
    
    /**
     * Get the SVGDocument 
     */
    public SVGDocument getSVGDocument() {
        DOMTreeModel treeModel = (DOMTreeModel) getModel();
        return (treeModel.getSVGDocument());
    }
    
    /**
     * Return the selected Node
     */
    public Node getLastSelectedDOMNode() {
        Node domNode = null;
        
        // This is null when nothing is selected, so the method then returns null.
        DefaultMutableTreeNode defaultMTN = (DefaultMutableTreeNode) getLastSelectedPathComponent();
        if (defaultMTN != null) {
            domNode = (Node) defaultMTN.getUserObject();
        }
        
        return domNode;
    }
    
    /**
     * Move selected DOM node up
     */
    public void moveSelectedUp() {
        DefaultMutableTreeNode defaultMTN = (DefaultMutableTreeNode) getLastSelectedPathComponent();
        DOMTreeModel treeModel = (DOMTreeModel) getModel();
        
        SVGDocument svgDoc = treeModel.getSVGDocument();
        // An identity check against the root element, so the outermost element is never reordered.
        if (defaultMTN.getUserObject() == svgDoc.getRootElement()) return;
        
        treeModel.moveNodeUp(defaultMTN);
        // The tree node is fetched again through the model's map, so the new selection uses
        // whatever tree node the model now holds for the moved DOM node.
        defaultMTN = (DefaultMutableTreeNode) treeModel.getTreeNode((Node) defaultMTN.getUserObject());
        setSelectionPath(new TreePath(defaultMTN.getPath()));
    }
    
    /**
     * Move selected DOM node down
     */
    public void moveSelectedDown() {
        DefaultMutableTreeNode defaultMTN = (DefaultMutableTreeNode) getLastSelectedPathComponent();
        DOMTreeModel treeModel = (DOMTreeModel) getModel();
        
        SVGDocument svgDoc = treeModel.getSVGDocument();
        if (defaultMTN.getUserObject() == svgDoc.getRootElement()) return;
        
        treeModel.moveNodeDown(defaultMTN);
        defaultMTN = (DefaultMutableTreeNode) treeModel.getTreeNode((Node) defaultMTN.getUserObject());
        setSelectionPath(new TreePath(defaultMTN.getPath()));
    }
    
    /**
     * Remove selected DOM node
     */
    public void removeSelected() {
        DefaultMutableTreeNode defaultMTN = (DefaultMutableTreeNode) getLastSelectedPathComponent();
        DOMTreeModel treeModel = (DOMTreeModel) getModel();
        
        SVGDocument svgDoc = treeModel.getSVGDocument();
        if (defaultMTN.getUserObject() == svgDoc.getRootElement()) return;
        
        // Only the DOM node is detached here; the tree node itself is not touched by this method.
        treeModel.removeNode(defaultMTN);
    }
    
    /**
     * Add DOM node to last selected
     * @param domNode the new node
     */
    public void addToSelected(Node domNode) {
        DefaultMutableTreeNode defaultMTN = (DefaultMutableTreeNode) getLastSelectedPathComponent();
        if (defaultMTN != null) {
            Node selectedNode = (Node) defaultMTN.getUserObject();
            // xxx: check node type first ?
            selectedNode.appendChild(domNode);
            
            DOMTreeModel treeModel = (DOMTreeModel) getModel();
            // The map lookup finds the tree node for the just-appended DOM node, which then
            // becomes the selection.
            defaultMTN = (DefaultMutableTreeNode) treeModel.getTreeNode(domNode);
            setSelectionPath(new TreePath(defaultMTN.getPath()));
        }
    }
    
    /**
     * Add DOM Node above last selected
     */
    public void addAboveSelected(Node domNode) {
        DefaultMutableTreeNode defaultMTN = (DefaultMutableTreeNode) getLastSelectedPathComponent();
        if (defaultMTN != null) {
            Node selectedNode = (Node) defaultMTN.getUserObject();
            Node parentNode = selectedNode.getParentNode();
            // A selected document node has no parent, so inserting above it fails here.
            if (parentNode == null) throw new NullPointerException("No parent found");
            
            // The new node goes in just before the selected one as its sibling, and the selection
            // does not change.
            parentNode.insertBefore(domNode, selectedNode);
        }
    }
    
    private void onTreeWillExpand(TreeExpansionEvent evt) throws ExpandVetoException {        
    }
}

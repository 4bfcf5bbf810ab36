/*
 * A panel that pairs a DOM tree on the left of a split pane with a detail pane on the right,
 * chosen from the kind of node selected in the tree. Tree selection events go to
 * domTreeValueChanged. Before it shows a new node, it writes any pending text edit from the
 * character-data pane back to that pane's DOM node. setSVGDocument hands the document to the tree,
 * and setSelected turns a DOM node into a tree path through the tree's model.
 */
package renmevan.sketsa.domeditor;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGDocument;

/**
 * DOM Editor is a DOM explorer for SVGDocument.
 *
 */
public class DOMEditor extends JPanel {
    
    /**
     * Each pane is created once and reused, so the right side swaps between these instances rather
     * than building new ones.
     */
    private TreePane treePane = new TreePane();
    private ElementPane elementPane = new ElementPane();
    private CharacterDataPane characterDataPane = new CharacterDataPane();
    private EmptyPane emptyPane = new EmptyPane();
    
    private JSplitPane splitPaneHor = new JSplitPane();
    
    /**
     * Constructor
     */
    public DOMEditor() {
        // The divider starts 175 pixels from the left, and emptyPane fills the right until a node
        // is selected.
        splitPaneHor.setDividerLocation(175);
        splitPaneHor.setLeftComponent(treePane);
        splitPaneHor.setRightComponent(emptyPane);
        
        DOMTree domTree = treePane.getDOMTree();
        domTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent tse) {
                domTreeValueChanged(tse);
            }
        });
        
        setLayout(new java.awt.BorderLayout());
        add(splitPaneHor, BorderLayout.CENTER);
    }
    
    /**
     * Sets the SVGDocument
     * @param svgDoc the SVGDocument to edit
     */
    public void setSVGDocument(SVGDocument svgDoc) {
        treePane.getDOMTree().setSVGDocument(svgDoc);
    }

    /**
     * Sets the selected DOM Node and expand the view
     * @param domNode the Node to be selected
     */
    public void setSelected(Node domNode) {
        DOMTree domTree = treePane.getDOMTree();
        DOMTreeModel domTreeModel = (DOMTreeModel) domTree.getModel();
        // The lookup goes through the model's DOM-to-tree-node map, and getPathToRoot lists the
        // nodes from the root down to that node.
        TreeNode treeNode = domTreeModel.getTreeNode(domNode);
        TreeNode[] path  = domTreeModel.getPathToRoot(treeNode);
        TreePath treePath = new TreePath(path);
        // Selecting the path fires the selection listener, which then swaps the right pane to
        // match the node.
        domTree.setSelectionPath(treePath);
    }
    
    /*
     * DOM Tree value changed event handler
     */
    private void domTreeValueChanged(TreeSelectionEvent evt) {
        // Saved because swapping the right component can move the divider; it is restored at the
        // end.
        int dividerLocation = splitPaneHor.getDividerLocation(); 
        
        if (treePane.getDOMTree().getSelectionCount() == 0) {
            splitPaneHor.setRightComponent(emptyPane);
        } else {
            // The tree node's user object is the DOM node it was built from.
            DefaultMutableTreeNode defaultMTN = (DefaultMutableTreeNode) evt.getPath().getLastPathComponent();
            Node domNode = (Node) defaultMTN.getUserObject();
            // if there is some changes made, need to update the DOM Node
            if (splitPaneHor.getRightComponent() instanceof CharacterDataPane) {
                // This flushes the edit before characterDataPane.setDOMNode overwrites the text
                // area; without it, typed text would be lost. updateDOMNode writes only when its
                // changed flag is set.
                CharacterDataPane characterDataPane = (CharacterDataPane) splitPaneHor.getRightComponent();
                characterDataPane.updateDOMNode();
            }

            // Text, CDATA and comment nodes all go to the character-data pane, which casts them to
            // CharacterData. Document, processing-instruction and other node types show the empty
            // pane.
            switch (domNode.getNodeType()) {
                case Node.ELEMENT_NODE: 
                    elementPane.setDOMElement((Element) domNode);
                    splitPaneHor.setRightComponent(elementPane);
                    break;
                case Node.TEXT_NODE: 
                case Node.CDATA_SECTION_NODE: 
                case Node.COMMENT_NODE: 
                    characterDataPane.setDOMNode(domNode);
                    splitPaneHor.setRightComponent(characterDataPane);
                    break;
                default: splitPaneHor.setRightComponent(emptyPane);
            }
        }
        
        splitPaneHor.setDividerLocation(dividerLocation);
    }
}

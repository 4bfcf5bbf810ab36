/*
 * Draws each DOM tree cell with an icon and a label chosen by node type. The constructor loads
 * seven icons at once, using resource-bundle keys of the form "<kind>.icon" resolved as class
 * resources. If any of them fails to load, the JVM is shut down. For each cell, the renderer picks
 * an icon and label, lets DefaultTreeCellRenderer set up the text and selection colours, then puts
 * its own icon over the default one.
 */
package renmevan.sketsa.domeditor;

import java.awt.Component;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.w3c.dom.Node;

/**
 * Provides rendering for DOM tree.
 * 
 */
public class DOMTreeCellRenderer extends DefaultTreeCellRenderer {
    private ResourceBundle resources;
    /**
     * Appended to each kind name to form the bundle key, for example "element" + ".icon" gives
     * "element.icon".
     */
    private static final String iconSuffix = ".icon";
    private Icon unknownIcon;
    private Icon documentIcon;
    private Icon commentIcon;
    private Icon elementIcon;
    private Icon textIcon;
    private Icon cdataIcon;
    private Icon procInsIcon;
    /**
     * The icon picked for the cell being rendered; it only has meaning during one rendering call.
     */
    private Icon curIcon;
    
    /**
     * Constructor.
     */
    public DOMTreeCellRenderer() {
        super();
        
        try {
            // The bundle is looked up for the default locale, and it supplies resource paths
            // rather than the icons themselves.
            resources = ResourceBundle.getBundle("renmevan.sketsa.domeditor.resources." +
                        "DOMEditor", Locale.getDefault());
            
            // getResource returns null for a missing file, and ImageIcon then throws on the null
            // URL. A missing bundle key throws MissingResourceException. Both land in the catch
            // below.
            unknownIcon = new ImageIcon(getClass().getResource(
                            resources.getString("unknown" + iconSuffix)));
                            
            documentIcon = new ImageIcon(getClass().getResource(
                            resources.getString("document" + iconSuffix)));
                            
            commentIcon = new ImageIcon(getClass().getResource(
                            resources.getString("comment" + iconSuffix)));
                            
            elementIcon = new ImageIcon(getClass().getResource(
                            resources.getString("element" + iconSuffix)));
                            
            textIcon = new ImageIcon(getClass().getResource(
                        resources.getString("text" + iconSuffix)));
                        
            cdataIcon = new ImageIcon(getClass().getResource(
                            resources.getString("cdata" + iconSuffix)));
                            
            procInsIcon = new ImageIcon(getClass().getResource(
                            resources.getString("procins" + iconSuffix)));
                            
        } catch (Exception e) {
            System.err.println("Error loading DOM Editor tree cell renderer");
            // Any loading failure ends the whole process with status 1, so a missing icon is fatal
            // as soon as a DOMTree is built.
            System.exit(1);
        }
    }

    /**
     * Used to get tree nodes' icon
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, 
                boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        String text = null;
        
        DefaultMutableTreeNode defaultMTN =
            (DefaultMutableTreeNode) value;
        
        Node domNode = (Node) defaultMTN.getUserObject();
        
        switch (domNode.getNodeType()) {
            case Node.CDATA_SECTION_NODE:
                curIcon = cdataIcon;
                // DOM gives CDATA and text nodes fixed names, "#cdata-section" and "#text", so
                // those cells show the node type rather than their content.
                text = domNode.getNodeName();
                break;
            case Node.COMMENT_NODE:
                curIcon = commentIcon;
                String comment = domNode.getNodeValue();
                // show at most the first 30 characters of the comment
                text = domNode.getNodeValue().substring(0, comment.length() < 30 ? comment.length() : 30);
                break;
            case Node.DOCUMENT_NODE:
                curIcon = documentIcon;
                text = domNode.getNodeName();
                break;
            case Node.ELEMENT_NODE:
                curIcon = elementIcon;
                text = domNode.getNodeName();
                break;
            case Node.PROCESSING_INSTRUCTION_NODE:
                curIcon = procInsIcon;
                text = domNode.getNodeName();
                break;
            case Node.TEXT_NODE:
                curIcon = textIcon;
                text = domNode.getNodeName();
                break;
            default:
                curIcon = unknownIcon;
                text = domNode.getNodeName();
                break;
        }
        
        // The label string is passed instead of the tree node, so the superclass uses it as the
        // cell text. The superclass's leaf, open or closed icon is then replaced.
        super.getTreeCellRendererComponent(tree, text, sel, expanded, leaf, row, hasFocus);
        setIcon(curIcon);
        
        // The same component is returned for every cell and set up again on each call.
        return this;
    }    
}

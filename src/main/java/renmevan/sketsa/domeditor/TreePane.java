package renmevan.sketsa.domeditor;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGDocument;

/**
 * The DOM tree Pane: the DOMTree with the buttons to move up, move down,
 * remove and add DOM nodes.
 *
 */
public class TreePane extends JPanel {
    
    private DOMTree domTree = new DOMTree();
    
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JButton removeButton;
    private JButton addChildButton;
    private JButton addAboveButton;
    
    /**
     * Constructor.
     */
    public TreePane() {
        ActionListener btActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonActionPerformed(e);
            }
        };
        
        // The buttons are named by their action command, which buttonActionPerformed dispatches on.
        moveUpButton = createButton("Move Up", btActionListener);
        moveDownButton = createButton("Move Down", btActionListener);
        removeButton = createButton("Remove", btActionListener);
        addChildButton = createButton("Add Child", btActionListener);
        addAboveButton = createButton("Add Above", btActionListener);
        
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new GridLayout(0, 2, 2, 2));
        buttonPane.add(moveUpButton);
        buttonPane.add(moveDownButton);
        buttonPane.add(addChildButton);
        buttonPane.add(addAboveButton);
        buttonPane.add(removeButton);
        
        domTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent tse) {
                updateButtons();
            }
        });
        updateButtons();
        
        setLayout(new BorderLayout());
        add(new JScrollPane(domTree), BorderLayout.CENTER);
        add(buttonPane, BorderLayout.SOUTH);
    }
    
    /**
     * Get the DOMTree
     * @return the DOMTree
     */
    public DOMTree getDOMTree() {
        return domTree;
    }
    
    /*
     * Create a button with the given text as its action command
     */
    private JButton createButton(String text, ActionListener listener) {
        JButton button = new JButton(text);
        button.setActionCommand(text);
        button.addActionListener(listener);
        button.setMargin(new Insets(2, 2, 2, 2));
        return button;
    }
    
    /*
     * Enable the buttons for the selected node. The DOMTree operations need a selection; the root
     * element and the document node are never moved or removed, and the document node has no
     * parent to add above in.
     */
    private void updateButtons() {
        Node domNode = domTree.getLastSelectedDOMNode();
        boolean selected = domNode != null;
        boolean hasParent = selected && domNode.getParentNode() != null;
        boolean movable = hasParent && domNode != domTree.getSVGDocument().getRootElement();
        
        moveUpButton.setEnabled(movable);
        moveDownButton.setEnabled(movable);
        removeButton.setEnabled(movable);
        addChildButton.setEnabled(selected);
        addAboveButton.setEnabled(hasParent);
    }
    
    /*
     * Button action handler
     */
    private void buttonActionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        try {
            if (command.equals("Move Up")) {
                domTree.moveSelectedUp();
            } else if (command.equals("Move Down")) {
                domTree.moveSelectedDown();
            } else if (command.equals("Remove")) {
                domTree.removeSelected();
            } else if (command.equals("Add Child")) {
                Node domNode = askNewNode();
                if (domNode != null) domTree.addToSelected(domNode);
            } else if (command.equals("Add Above")) {
                Node domNode = askNewNode();
                if (domNode != null) domTree.addAboveSelected(domNode);
            }
        } catch (DOMException ex) {
            // e.g. an unknown tag name, or a child under a text node
            JOptionPane.showMessageDialog(this, ex.getMessage(),
                "DOM Editor Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /*
     * Ask the user for the node to add: an element by its SVG tag name, a text node or a
     * comment. Returns null when the user cancels.
     */
    private Node askNewNode() {
        String[] types = {"Element", "Text", "Comment"};
        Object type = JOptionPane.showInputDialog(this, "Node type:", "Add Node",
            JOptionPane.QUESTION_MESSAGE, null, types, types[0]);
        if (type == null) return null;
        
        String value = JOptionPane.showInputDialog(this,
            type.equals(types[0]) ? "Tag name:" : type + ":", "Add " + type,
            JOptionPane.QUESTION_MESSAGE);
        if (value == null) return null;
        
        // the tree shows the selected node's document
        SVGDocument svgDoc = domTree.getSVGDocument();
        if (type.equals(types[0])) {
            return svgDoc.createElementNS("http://www.w3.org/2000/svg", value);
        } else if (type.equals(types[1])) {
            return svgDoc.createTextNode(value);
        } else {
            return svgDoc.createComment(value);
        }
    }
}

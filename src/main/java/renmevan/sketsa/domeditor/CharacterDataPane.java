package renmevan.sketsa.domeditor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Node;

/**
 * A character data (text, CDATA or comment) Pane
 *
 */
public class CharacterDataPane extends JPanel {
    /** The JTextArea Component */
    protected JTextArea textArea;
    /** Changed flag */
    protected boolean changed = false;
    /** The DOM node */
    protected Node domNode;
    
    /**
     * Constructor.
     */
    public CharacterDataPane() {
        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // Any edit to the text marks the pane as changed, so updateDOMNode writes back only real
        // edits.
        DocumentListener documentListener = new DocumentListener() {
           public void changedUpdate(DocumentEvent ev) {
               changed = true;
           }

           public void insertUpdate(DocumentEvent ev) {
               changed = true;
           }

           public void removeUpdate(DocumentEvent ev) {
               changed = true;
           }
        };

        textArea.getDocument().addDocumentListener(documentListener);
        JScrollPane textAreaSP = new JScrollPane();
        textAreaSP.setPreferredSize(new Dimension(250, 250));
        textAreaSP.setViewportView(textArea);
        
        setLayout(new BorderLayout());
        add(textAreaSP, BorderLayout.CENTER);
        setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
    }
    
    /**
     * Set the DOM node
     * @param domNode the DOM node
     */
    public void setDOMNode(Node domNode) {
        this.domNode = domNode;
        // domNode must be a CharacterData node (text, CDATA or comment); any other type fails this
        // cast. setText fires the document listener, so the flag is reset after it; in the reverse
        // order a freshly loaded node would look edited.
        textArea.setText(((CharacterData) domNode).getData());
        changed = false;
    }
    
    /**
     * Get the DOM node
     * @return the DOM node
     */
    public Node getDOMNode() {
        return domNode;
    }
    
    /**
     * get the changed flag 
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * Update the DOM node
     */
    public void updateDOMNode() {
        // just return if there is nothing changed
        if (!changed) return;
        
        // For a CharacterData node, setNodeValue replaces its data with the edited text.
        domNode.setNodeValue(textArea.getText());
    }
}

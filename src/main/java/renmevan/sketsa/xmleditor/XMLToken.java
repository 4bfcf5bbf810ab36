package renmevan.sketsa.xmleditor;

import javax.swing.text.Position;

/**
 * XMLToken marks the start of a scanner run in an <code>XMLDocument</code> together with the
 * scanner context in force there. The start is a <code>Position</code>, so it follows edits.
 */
public class XMLToken {
    
    private Position position;
    private int context;
    
    /** Creates a new XMLToken */
    public XMLToken(Position position, int context) {
        this.position = position;
        this.context = context;
    }
    
    public int getStartOffset() {
        return position.getOffset();
    }
    
    public int getContext() {
        return context;
    }
}

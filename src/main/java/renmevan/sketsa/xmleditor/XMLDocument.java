package renmevan.sketsa.xmleditor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Plain text document that keeps scanner marks: tokens at run starts with the context in force
 * there, so a view can start scanning near the text it draws. After an edit the text is scanned
 * again from a mark before it until the scan meets an old mark past it in the same context.
 */
public class XMLDocument extends PlainDocument {
    
    /**
     * The scanner chooses the context of a run by looking up to this many characters into it
     * ("&lt;![CDATA["), so an edit can change the context of marks this close before it.
     */
    private static final int LOOKAHEAD = 9;
    /** Distance in characters between two marks at least. */
    private static final int MARK_DISTANCE = 100;
    
    private XMLScanner scanner = new XMLScanner();
    // XMLToken list ordered by offset; no mark is kept at offset 0
    private List marks = new ArrayList();
    // context in force at offset 0
    private int startContext = XMLScanner.CHARACTER_DATA_CONTEXT;
    
    /** Creates a new XMLDocument */
    public XMLDocument() {
    }
    
    /**
     * Returns the last mark at or before p, or a token at the document start.
     * Scanning on from the token gives what scanning from the start gives.
     */
    public XMLToken getScannerStart(int p) {
        int i = indexBefore(p + 1);
        if (i < 0) {
            return new XMLToken(getStartPosition(), startContext);
        }
        return (XMLToken)marks.get(i);
    }
    
    protected void insertUpdate(DefaultDocumentEvent chng, AttributeSet attr) {
        super.insertUpdate(chng, attr);
        rescan(chng.getOffset(), chng.getOffset() + chng.getLength());
    }
    
    protected void postRemoveUpdate(DefaultDocumentEvent chng) {
        super.postRemoveUpdate(chng);
        rescan(chng.getOffset(), chng.getOffset());
    }
    
    /**
     * Returns the index of the last mark with an offset below the given one, -1 when none.
     */
    private int indexBefore(int offset) {
        int low = 0;
        int high = marks.size() - 1;
        while (low <= high) {
            int mid = (low + high) / 2;
            if (((XMLToken)marks.get(mid)).getStartOffset() < offset) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return high;
    }
    
    /**
     * Renews the marks after the text from start to end (offsets in the new text) changed.
     */
    private void rescan(int start, int end) {
        int length = getLength();
        int i = indexBefore(start - LOOKAHEAD + 1);
        int from = 0;
        if (i >= 0) {
            from = ((XMLToken)marks.get(i)).getStartOffset();
        }
        try {
            scanner.setString(getText(from, length - from));
            scanner.reset();
            int context;
            if (i < 0) {
                context = scanner.getScanValue();
                startContext = context;
            } else {
                context = ((XMLToken)marks.get(i)).getContext();
            }
            
            // marks up to i stay, marks after it up to end are dropped; j is the next old mark
            // the scan may meet again
            List fresh = new ArrayList(marks.subList(0, i + 1));
            int j = indexBefore(end + 1) + 1;
            int last = from;
            int offset = from;
            while (offset < length) {
                offset = scanner.scan(context) + from;
                context = scanner.getScanValue();
                if (offset >= length) {
                    break;
                }
                while (j < marks.size() && ((XMLToken)marks.get(j)).getStartOffset() < offset) {
                    j++;
                }
                if (j < marks.size()) {
                    XMLToken old = (XMLToken)marks.get(j);
                    if (old.getStartOffset() == offset && old.getContext() == context) {
                        // the text from here on is unchanged and so are the runs
                        fresh.addAll(marks.subList(j, marks.size()));
                        break;
                    }
                }
                if (offset - last >= MARK_DISTANCE) {
                    fresh.add(new XMLToken(createPosition(offset), context));
                    last = offset;
                }
            }
            marks = fresh;
        } catch (BadLocationException e) {
            // offsets come from the document itself
        }
    }
}

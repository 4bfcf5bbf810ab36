/*
 * Paints an XML document line by line, with a colour and font for each scanner state. Each paint
 * rescans from a restart point that the document supplies for the start offset. Adjacent spans in
 * the same state are merged into one run, and each run is drawn with the style the context gives
 * that state.
 */
package renmevan.sketsa.xmleditor;

import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.ViewFactory;

import renmevan.sketsa.prefs.SourceEditorPreferences;

public class XMLView extends PlainView {
    protected XMLContext context = null;
    protected XMLScanner lexer = new XMLScanner();
    
    public XMLView(XMLContext context, Element elem) {
        super(elem);
        this.context = context;
    }
    
    public int getTabSize() {
        return SourceEditorPreferences.getInstance().getTabWidth();
    }
    
    protected int drawUnselectedText (Graphics g, int x, int y, int p0,
    int p1) throws BadLocationException {
        XMLDocument doc = (XMLDocument)getDocument();
        Segment line = getLineBuffer();
        XMLToken token = doc.getScannerStart(p0);
        // scan multiline
        String text = doc.getText(token.getStartOffset(), p1 - token.getStartOffset() + 1);
        lexer.setString(text);
        lexer.reset();
        int offset = token.getStartOffset();
        int state = token.getContext();
        int lastState = state;
        // Skips scanned spans that end before p0. The scanner returns end offsets relative to the
        // scanned text, so the token's start is added back. After each step, state is the state
        // the next span starts in, and lastState is the state of the span just scanned.
        while (offset < p0) {
            offset = lexer.scan(state) + token.getStartOffset();
            lastState = state;
            state = lexer.getScanValue();
        }
        // A run is drawn only when the state changes. For example, take p0=10, p1=20, a restart
        // token at 4 in state A, and scans ending at 7 (A), 12 (A, next B) and 22 (B). The skip
        // loop stops at 12, 10..12 is drawn in A, and the final step draws 12..20 in B, cutting
        // off the span that ends past p1.
        int last = p0;
        while (offset < p1) {
            if (lastState != state) {
                g.setColor(context.getSyntaxForeground(lastState));
                g.setFont(context.getSyntaxFont(lastState));
                doc.getText(last, offset - last, line);
                x = Utilities.drawTabbedText(line, x, y, g, this, last);
                last = offset;
            }
            offset = lexer.scan(state) + token.getStartOffset();
            lastState = state;
            state = lexer.getScanValue();
        }
        g.setColor(context.getSyntaxForeground(lastState));
        g.setFont(context.getSyntaxFont(lastState));
        doc.getText(last, p1 - last, line);
        x = Utilities.drawTabbedText(line, x, y, g, this, last);
        return x;
    }
    
    /**
     * A line's colouring depends on a scan that can start before that line, so an edit can change
     * how later lines are coloured. Repainting the whole container covers those lines too.
     */
    protected void updateDamage(DocumentEvent changes, Shape a, ViewFactory f) {
        super.updateDamage(changes, a, f);
        getContainer().repaint();
    }
}

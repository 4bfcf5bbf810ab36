package renmevan.sketsa.xmleditor;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

import renmevan.sketsa.prefs.SourceEditorPreferences;

public class XMLContextTest {

    @Test
    public void coloursAndFontsComeFromThePreferences() {
        SourceEditorPreferences prefs = SourceEditorPreferences.getInstance();
        XMLContext context = new XMLContext();
        Color comment = prefs.getSyntaxForeground(XMLContext.COMMENT_SYNTAX);
        try {
            prefs.setSyntaxForeground(XMLContext.COMMENT_SYNTAX, Color.ORANGE);
            assertEquals(Color.ORANGE, context.getSyntaxForeground(XMLScanner.COMMENT_CONTEXT));
            assertEquals(prefs.getSyntaxFont(XMLContext.XML_DECLARATION_SYNTAX),
                         context.getSyntaxFont(XMLScanner.PROCESSING_INSTRUCTION_CONTEXT));
            // a syntax without a colour falls back to "default"
            prefs.setSyntaxForeground(XMLContext.COMMENT_SYNTAX, null);
            assertEquals(prefs.getSyntaxForeground("default"),
                         context.getSyntaxForeground(XMLScanner.COMMENT_CONTEXT));
        } finally {
            prefs.setSyntaxForeground(XMLContext.COMMENT_SYNTAX, comment);
        }
    }
}

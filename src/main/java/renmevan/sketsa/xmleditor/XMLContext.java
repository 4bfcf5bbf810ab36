package renmevan.sketsa.xmleditor;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import renmevan.sketsa.prefs.SourceEditorPreferences;

/**
 * XMLContext creates the <code>XMLView</code>s of the source editor and gives each scanner
 * context the colour and font <code>SourceEditorPreferences</code> holds for its syntax.
 * The syntax names are the prefixes of the preference keys.
 */
public class XMLContext implements ViewFactory {
    
    public static final String XML_DECLARATION_SYNTAX = "xml_declaration";
    public static final String DOCTYPE_SYNTAX = "doctype";
    public static final String COMMENT_SYNTAX = "comment";
    public static final String ELEMENT_SYNTAX = "element";
    public static final String CHARACTER_DATA_SYNTAX = "character_data";
    public static final String ATTRIBUTE_NAME_SYNTAX = "attribute_name";
    public static final String ATTRIBUTE_VALUE_SYNTAX = "attribute_value";
    public static final String CDATA_SYNTAX = "cdata";
    
    /** Syntax name of each scanner context, indexed by the XMLScanner context value. */
    private static final String[] SYNTAX_NAMES = {
        CHARACTER_DATA_SYNTAX,      // CHARACTER_DATA_CONTEXT
        ELEMENT_SYNTAX,             // ELEMENT_CONTEXT
        ATTRIBUTE_NAME_SYNTAX,      // ATTRIBUTE_NAME_CONTEXT
        ATTRIBUTE_VALUE_SYNTAX,     // ATTRIBUTE_VALUE_CONTEXT
        COMMENT_SYNTAX,             // COMMENT_CONTEXT
        CDATA_SYNTAX,               // CDATA_CONTEXT
        XML_DECLARATION_SYNTAX,     // PROCESSING_INSTRUCTION_CONTEXT
        DOCTYPE_SYNTAX              // DOCTYPE_CONTEXT
    };
    
    /** Creates a new XMLContext */
    public XMLContext() {
    }
    
    public View create(Element elem) {
        return new XMLView(this, elem);
    }
    
    /**
     * Returns the colour of the context's syntax, or the "default" colour when it has none.
     */
    public Color getSyntaxForeground(int context) {
        SourceEditorPreferences prefs = SourceEditorPreferences.getInstance();
        Color color = prefs.getSyntaxForeground(SYNTAX_NAMES[context]);
        if (color == null) {
            color = prefs.getSyntaxForeground("default");
        }
        return color;
    }
    
    /**
     * Returns the font of the context's syntax, or the "default" font when it has none.
     */
    public Font getSyntaxFont(int context) {
        SourceEditorPreferences prefs = SourceEditorPreferences.getInstance();
        Font font = prefs.getSyntaxFont(SYNTAX_NAMES[context]);
        if (font == null) {
            font = prefs.getSyntaxFont("default");
        }
        return font;
    }
}

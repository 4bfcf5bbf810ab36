/*
 * Holds the source editor's tab width, line width, and a font and foreground color for each syntax
 * style, backed by a node of the user preferences tree. A single lazily created instance fills its
 * fields and two maps keyed by syntax name from that node when constructed. The getters and
 * setters then touch only this in-memory state. Nothing reaches the backing store until save()
 * writes the widths and every map entry back, so changes made after the last save are lost unless
 * save() runs again.
 */
package renmevan.sketsa.prefs;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.prefs.Preferences;

import renmevan.sketsa.util.ColorConvertion;
import renmevan.sketsa.xmleditor.XMLContext;

/**
 * Source Editor Preferences class based on <code>java.util.prefs.Preferences</code>
 * that helps to encapsulate most of the preferences handling related code.
 */
public class SourceEditorPreferences extends AbstractPreferencesOption {

    /**
     * The one shared object, created on the first getInstance() call and returned by every later
     * call.
     */
    private static SourceEditorPreferences instance;
    /**
     * Absolute path of the node under Preferences.userRoot() that both load() and save() read and
     * write.
     */
    private static String PREFERENCES_NODE = "/renmevan/sketsa/prefs/SourceEditor";

    public static String TAB_WIDTH_KEY = "tab_width";
    public static String LINE_WIDTH_KEY = "line_width";
    /**
     * Style keys are built as syntax name plus this suffix; for example, "default" plus "_font"
     * gives "default_font".
     */
    public static String SYNTAX_FONT_KEY = "_font";
    public static String SYNTAX_FOREGROUND_KEY = "_foreground";

    private int tabWidth;
    private int lineWidth;

    /**
     * Raw maps from syntax name to Color (here) and to Font (below), filled by load() and extended
     * by any setter called with a new name.
     */
    private Map syntaxForegroundMap = null;
    private Map syntaxFontMap = null;

    /**
     * Returns the shared instance, creating it on first use
     */
    public synchronized static SourceEditorPreferences getInstance() {
	// The method is synchronized, so two threads calling at the same time cannot each see null and
	// build separate instances.
	if (instance == null) {
	    instance = new SourceEditorPreferences();
	}
	return instance;
    }

    protected SourceEditorPreferences() {
	super();
        syntaxForegroundMap = new HashMap();
        // Both maps must exist before load() runs, since load() puts into them.
        syntaxFontMap = new HashMap();
	
	load();
    }

    public void load() {
	Preferences prefs = Preferences.userRoot().node(PREFERENCES_NODE);
	// If the key is missing, the tab width defaults to 4 and the line width defaults to 100.
	tabWidth = prefs.getInt(TAB_WIDTH_KEY, 4);
        lineWidth = prefs.getInt(LINE_WIDTH_KEY, 100);
        
        // default
        Font default_font = new Font("Monospaced", Font.PLAIN, 12);
        String default_key = "default";
        // These two locals are reused by every style block below; each block assigns both before
        // putting them into the maps.
        Font style_font = null;
        Color style_color = null;
        // Both values are read inside one try, so an exception from either conversion replaces the
        // font and the color together with this block's defaults. A valid stored font is therefore
        // dropped when its color fails to convert.
        try {
            style_font = PreferencesUtilities.stringToFont(prefs.get(default_key+SYNTAX_FONT_KEY, null));
            style_color = ColorConvertion.hexStringToColor(prefs.get(default_key+SYNTAX_FOREGROUND_KEY, null));
        } catch (Exception ex) {
            style_font = default_font;
            style_color = Color.BLACK;
        }
        syntaxFontMap.put(default_key, style_font);
        syntaxForegroundMap.put(default_key, style_color);
        
        // XML Declaration
        String key = XMLContext.XML_DECLARATION_SYNTAX;
        // The fallback for the XML declaration is the default font derived to bold, with color RGB
        // (0, 0, 124).
        try {
            style_font = PreferencesUtilities.stringToFont(prefs.get(key+SYNTAX_FONT_KEY, null));
            style_color = ColorConvertion.hexStringToColor(prefs.get(key+SYNTAX_FOREGROUND_KEY, null));
        } catch (Exception ex) {
            // deriveFont(int) changes only the style, so the result keeps the Monospaced family at
            // size 12 but in bold.
            style_font = default_font.deriveFont(Font.BOLD);
            style_color = new Color(0, 0, 124);
        }
        syntaxFontMap.put(key, style_font);
        syntaxForegroundMap.put(key, style_color);
        
        // DOCTYPE Declaration
        key = XMLContext.DOCTYPE_SYNTAX;
        try {
            style_font = PreferencesUtilities.stringToFont(prefs.get(key+SYNTAX_FONT_KEY, null));
            style_color = ColorConvertion.hexStringToColor(prefs.get(key+SYNTAX_FOREGROUND_KEY, null));
        } catch (Exception ex) {
            // The DOCTYPE block falls back to the same bold font and (0, 0, 124) color as the XML
            // declaration.
            style_font = default_font.deriveFont(Font.BOLD);
            style_color = new Color(0, 0, 124);
        }
        syntaxFontMap.put(key, style_font);
        syntaxForegroundMap.put(key, style_color);
        
        // comment
        key = XMLContext.COMMENT_SYNTAX;
        try {
            style_font = PreferencesUtilities.stringToFont(prefs.get(key+SYNTAX_FONT_KEY, null));
            style_color = ColorConvertion.hexStringToColor(prefs.get(key+SYNTAX_FOREGROUND_KEY, null));
        } catch (Exception ex) {
            // Comments keep the plain default font and fall back to a mid gray, (128, 128, 128).
            style_font = default_font;
            style_color = new Color(128, 128, 128);
        }
        syntaxFontMap.put(key, style_font);
        syntaxForegroundMap.put(key, style_color);
        
        // element
        key = XMLContext.ELEMENT_SYNTAX;
        try {
            style_font = PreferencesUtilities.stringToFont(prefs.get(key+SYNTAX_FONT_KEY, null));
            style_color = ColorConvertion.hexStringToColor(prefs.get(key+SYNTAX_FOREGROUND_KEY, null));
        } catch (Exception ex) {
            style_font = default_font;
            style_color = new Color(0, 0, 255);
        }
        syntaxFontMap.put(key, style_font);
        syntaxForegroundMap.put(key, style_color);
        
        // character data
        key = XMLContext.CHARACTER_DATA_SYNTAX;
        try {
            style_font = PreferencesUtilities.stringToFont(prefs.get(key+SYNTAX_FONT_KEY, null));
            style_color = ColorConvertion.hexStringToColor(prefs.get(key+SYNTAX_FOREGROUND_KEY, null));
        } catch (Exception ex) {
            style_font = default_font;
            style_color = Color.BLACK;
        }
        syntaxFontMap.put(key, style_font);
        syntaxForegroundMap.put(key, style_color);
        
        // attribute name
        key = XMLContext.ATTRIBUTE_NAME_SYNTAX;
        try {
            style_font = PreferencesUtilities.stringToFont(prefs.get(key+SYNTAX_FONT_KEY, null));
            style_color = ColorConvertion.hexStringToColor(prefs.get(key+SYNTAX_FOREGROUND_KEY, null));
        } catch (Exception ex) {
            style_font = default_font;
            // Attribute names fall back to (0, 124, 0), and the blocks below use their own fixed
            // RGB triples.
            style_color = new Color(0, 124, 0);
        }
        syntaxFontMap.put(key, style_font);
        syntaxForegroundMap.put(key, style_color);
        
        // attribute value
        key = XMLContext.ATTRIBUTE_VALUE_SYNTAX;
        try {
            style_font = PreferencesUtilities.stringToFont(prefs.get(key+SYNTAX_FONT_KEY, null));
            style_color = ColorConvertion.hexStringToColor(prefs.get(key+SYNTAX_FOREGROUND_KEY, null));
        } catch (Exception ex) {
            style_font = default_font;
            style_color = new Color(153, 0, 107);
        }
        syntaxFontMap.put(key, style_font);
        syntaxForegroundMap.put(key, style_color);
        
        // cdata
        key = XMLContext.CDATA_SYNTAX;
        try {
            style_font = PreferencesUtilities.stringToFont(prefs.get(key+SYNTAX_FONT_KEY, null));
            style_color = ColorConvertion.hexStringToColor(prefs.get(key+SYNTAX_FOREGROUND_KEY, null));
        } catch (Exception ex) {
            style_font = default_font;
            style_color = new Color(124, 98, 0);
        }
        syntaxFontMap.put(key, style_font);
        syntaxForegroundMap.put(key, style_color);
    }

    public void save() {
	Preferences prefs = Preferences.userRoot().node(PREFERENCES_NODE);
	// Widths are written back as they stand; neither setter checks the range.
	prefs.putInt(TAB_WIDTH_KEY, tabWidth);
        prefs.putInt(LINE_WIDTH_KEY, lineWidth);
        
        // Every font entry is saved as name plus "_font", including names added through
        // setStyleFont or setSyntaxFont. load() only reads the fixed set of names above, so such
        // extra entries are written but never read back.
        Iterator iterator = syntaxFontMap.entrySet().iterator();
	while (iterator.hasNext()) {
	    Map.Entry entry = (Map.Entry) iterator.next();
	    String name = (String) entry.getKey();
	    Font value = (Font)entry.getValue();

	    prefs.put(name+SYNTAX_FONT_KEY, PreferencesUtilities.fontToString(value));
	}
        
        iterator = syntaxForegroundMap.entrySet().iterator();
	while (iterator.hasNext()) {
	    Map.Entry entry = (Map.Entry) iterator.next();
	    String name = (String) entry.getKey();
	    Color value = (Color)entry.getValue();

	    // Colors go out through ColorConvertion.colorToString with true as its second argument.
	    // load() reads them back with hexStringToColor.
	    prefs.put(name+SYNTAX_FOREGROUND_KEY, ColorConvertion.colorToString(value, true));
	}
    }

    public int getTabWidth() {
	return this.tabWidth;
    }

    /**
     * Get line width
     * @return line width
     */
    public int getLineWidth() {
	return this.lineWidth;
    }

    /**
     * The value is stored without validation and only persisted when save() runs.
     */
    public void setTabWidth(int tabWidth) {
	this.tabWidth = tabWidth;
    }

    public void setLineWidth(int lineWidth) {
	this.lineWidth = lineWidth;
    }

    /**
     * Returns null for any syntax name that was neither loaded nor set.
     */
    public Color getStyleForeground(String syntaxName) {
        return (Color)syntaxForegroundMap.get(syntaxName);
    }
    
    public void setStyleForeground(String syntaxName, Color color) {
        // Writes the same map that setSyntaxForeground uses, so a change made through either
        // setter shows up in both getters.
        syntaxForegroundMap.put(syntaxName, color);
    }
    
    public Font getStyleFont(String syntaxName) {
        return (Font)syntaxFontMap.get(syntaxName);
    }
    
    public void setStyleFont(String syntaxName, Font font) {
        // A font set here replaces the loaded one until the next load(), which reads the stored
        // value again.
        syntaxFontMap.put(syntaxName, font);
    }
    
    // same as the style methods above
    public Color getSyntaxForeground(String syntaxName) {
        return (Color)syntaxForegroundMap.get(syntaxName);
    }

    public void setSyntaxForeground(String syntaxName, Color color) {
        syntaxForegroundMap.put(syntaxName, color);
    }
    
    public Font getSyntaxFont(String syntaxName) {
        return (Font)syntaxFontMap.get(syntaxName);
    }
    
    public void setSyntaxFont(String syntaxName, Font font) {
        syntaxFontMap.put(syntaxName, font);
    }
}

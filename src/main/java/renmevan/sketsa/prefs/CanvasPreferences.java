/*
 * Holds the canvas settings (selection and grid colors, grid spacing and stroke, anti-aliasing and
 * new document size) in one lazily created shared instance, backed by a java.util.prefs node under
 * the user root. The constructor calls load, so the first getInstance returns values read from the
 * store, or the defaults in load. Setters change only the in-memory fields until save writes them
 * all back. Colors are stored as strings through ColorConvertion, and the grid stroke is kept as a
 * BasicStroke whose dash array is stored as text.
 */
package renmevan.sketsa.prefs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import renmevan.sketsa.util.ColorConvertion;

/**
 * CanvasPreferences keeps track application canvas preferences.
 *
 */
public class CanvasPreferences extends AbstractPreferencesOption {
    
    /**
     * Created on the first getInstance call and shared afterwards, so every caller reads and
     * writes the same in-memory values.
     */
    private static CanvasPreferences instance;
    /**
     * Absolute node under the user root, e.g. "/renmevan/sketsa/prefs/Canvas".
     */
    private static String PREFERENCES_NODE = PreferencesOption.ROOT_NODE+"/Canvas";
    
    // preferences key
    public static String SELECTION_COLOR_KEY = "selection_color";
    public static String CANVAS_ANTI_ALIAS_KEY = "canvas_anti_alias";
    public static String NEW_DOCUMENT_WIDTH_KEY = "new_document_width";
    public static String NEW_DOCUMENT_HEIGHT_KEY = "new_document_height";
    public static String NEW_DOCUMENT_UNIT_KEY = "new_document_unit";
    public static String GRID_COLOR_KEY = "grid_color";
    public static String GRID_SIZE_KEY = "grid_size";
    public static String GRID_STROKE_DASH_KEY = "grid_stroke_dash";
    
    // canvas option
    private Color selectionColor;
    private boolean canvasAntiAlias;
    // new document size
    private float newDocumentWidth;
    private float newDocumentHeight;
    // grid option
    private Color gridColor;
    private float gridSize;
    private Stroke gridStroke;
    
    /**
     * Synchronized so that two threads calling at once cannot each build an instance and load
     * twice.
     */
    public static synchronized CanvasPreferences getInstance() {
        if (instance == null)
            instance = new CanvasPreferences();
        return instance;
    }
    
    // prevent instantiation
    protected CanvasPreferences() {
        load();
    }
    
    public  void save() {
        
        Preferences p = Preferences.userRoot().node(PREFERENCES_NODE);
        // canvas options
        p.put(SELECTION_COLOR_KEY, ColorConvertion.colorToString(selectionColor, true));
        p.putBoolean(CANVAS_ANTI_ALIAS_KEY, canvasAntiAlias);
        p.putFloat(NEW_DOCUMENT_WIDTH_KEY, newDocumentWidth);
        p.putFloat(NEW_DOCUMENT_HEIGHT_KEY, newDocumentHeight);
        // grid options
        p.put(GRID_COLOR_KEY, ColorConvertion.colorToString(gridColor, true));
        p.putFloat(GRID_SIZE_KEY, gridSize);
        // The cast holds because setGridStroke accepts only a BasicStroke and load always builds
        // one; a solid BasicStroke returns a null dash array.
        BasicStroke bs = (BasicStroke)gridStroke;
        float dash[] = bs.getDashArray();
        // The dash pattern is stored as comma-separated floats, e.g. {1.0, 9.0} becomes "1.0,9.0".
        // A solid stroke has no dash array and is stored as an empty entry, which load reads as
        // solid.
        if (dash != null) {
            // Each element is followed by a comma, so {1.0, 9.0} builds "1.0,9.0," before the
            // trailing comma is cut below.
            String dashStr = "";
            for (int i=0; i<dash.length; i++) {
                dashStr += dash[i]+",";
            }
            // remove last, character
            dashStr = dashStr.substring(0, dashStr.length()-1);
            p.put(GRID_STROKE_DASH_KEY, dashStr);
        } else { // disable dash
            p.put(GRID_STROKE_DASH_KEY, "");
        }
    }
    
    /**
     * Each key falls back to a default when absent: black selection, gray grid, anti-aliasing on,
     * a 400 by 400 new document, grid size 50 and dash "1.0,9.0" (a one-unit dash then a nine-unit
     * gap).
     */
    public  void load() {
        
        Preferences p = Preferences.userRoot().node(PREFERENCES_NODE);
        // canvas options
		String defaultColor = ColorConvertion.colorToString(Color.black, true);
        Color color = ColorConvertion.hexStringToColor(p.get(SELECTION_COLOR_KEY, defaultColor));
        // A null from hexStringToColor leaves the field as it was, so an unreadable stored string
        // keeps the previous color instead of setting null.
        if (color != null) selectionColor=color;
        canvasAntiAlias = p.getBoolean(CANVAS_ANTI_ALIAS_KEY, true);
        newDocumentWidth = p.getFloat(NEW_DOCUMENT_WIDTH_KEY, 400f);
        newDocumentHeight = p.getFloat(NEW_DOCUMENT_HEIGHT_KEY, 400f);
        // grid options
		defaultColor = ColorConvertion.colorToString(Color.GRAY, true);
        color = ColorConvertion.hexStringToColor(p.get(GRID_COLOR_KEY, defaultColor));
        if (color != null) gridColor = color;
        gridSize = p.getFloat(GRID_SIZE_KEY, 50f);
        String defaultDash = "1.0,9.0"; // dash pattern
        String dash = p.get(GRID_STROKE_DASH_KEY, defaultDash);
        // Any failure in this block, such as a token that is not a number or a dash array that
        // BasicStroke rejects, lands in the catch and gives a plain solid stroke.
        try {
            // split by ,
            StringTokenizer st = new StringTokenizer(dash, ",");
            // Sized from the token count before parsing, so "1.0,9.0" gives a two-element array
            // filled in order.
            float dashArray[] = new float[st.countTokens()];
            int i=0;
            while (st.hasMoreTokens()) {
                dashArray[i] = Float.parseFloat(st.nextToken());
                i++;
            }
            
            // Width 1, butt caps and phase 0 with the parsed dashes is the same stroke shape that
            // CanvasPreferencesPane.savePrefs builds for the dotted grid.
            gridStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER, 1.0f, dashArray, 0f);
        } catch (Exception e) {
            // fall back to default
            gridStroke = new BasicStroke();
        }
    }
    
    public void setSelectionColor(Color color) {
        selectionColor = color;
    }
    
    public Color getSelectionColor() {
        return  selectionColor;
    }
    
    public void setCanvasAntiAliased(boolean enable) {
        canvasAntiAlias = enable;
    }
    
    public boolean isCanvasAntiAliased() {
        return canvasAntiAlias;
    }
    
    public void setNewDocumentWidth(float width) {
        newDocumentWidth = width;
    }
    
    public float getNewDocumentWidth() {
        return newDocumentWidth;
    }
    
    public void setNewDocumentHeight(float height) {
        newDocumentHeight = height;
    }
    
    public float getNewDocumentHeight() {
        return newDocumentHeight;
    }
    
    public void setGridColor(Color color) {
        gridColor = color;
    }
    
    public Color getGridColor() {
        return gridColor;
    }
    
    public void setGridSize(float size) {
        gridSize = size;
    }
    
    public float getGridSize() {
        return gridSize;
    }
    
    /**
     * Takes BasicStroke rather than Stroke because save and CanvasPreferencesPane.loadPrefs cast
     * the stored stroke to BasicStroke to read its dash array.
     */
    public void setGridStroke(BasicStroke gridStroke) {
        this.gridStroke = gridStroke;
    }
    
    public Stroke getGridStroke() {
        return gridStroke;
    }
    
}

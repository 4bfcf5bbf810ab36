package renmevan.sketsa.prefs;

import java.awt.Font;
import java.util.StringTokenizer;

/**
 * PreferencesUtilities
 *
 */
public class PreferencesUtilities {
    
    /** Creates a new PreferencesUtilities */
    public PreferencesUtilities() {
    }
    
    /**
     * Converts Font to string usable in Preferences.
     */
    public static String fontToString(Font font) {
        String name = font.getName();
        String style = Integer.toString(font.getStyle());
        String size = Integer.toString(font.getSize());
        
        // Format is name;style;size, e.g. a bold 12-point Dialog font gives "Dialog;1;12".
        return name+";"+style+";"+size;
    }
    
    /**
     * Converts a string usable in Preferences to Font
     */
    public static Font stringToFont(String strfont) {
        StringTokenizer st = new StringTokenizer(strfont, ";");
        // Expects exactly three fields: more tokens overflow this array and fewer leave a null
        // that parseInt rejects. A name containing ';' breaks the format.
        String fields[] = new String[3];
        int i=0;
        while (st.hasMoreTokens()) {
            fields[i] = st.nextToken();
            i++;
        }
        return new Font(fields[0], Integer.parseInt(fields[1]), Integer.parseInt(fields[2]));
    }
}

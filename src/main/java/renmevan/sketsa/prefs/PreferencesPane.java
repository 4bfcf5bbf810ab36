package renmevan.sketsa.prefs;

import javax.swing.JPanel;

/**
 * PreferencesPane provides methods for loading and/or saving
 * all preferences options.
 */
public abstract class PreferencesPane extends JPanel {
    
    /** Creates a new PreferencesPane */
    public PreferencesPane() {
    }
    
    /**
     *  Loads all preferences options.
     */
    public abstract void loadPrefs();
    
    /**
     * Saves all preferences options.
     */
    public abstract void savePrefs();
    
}

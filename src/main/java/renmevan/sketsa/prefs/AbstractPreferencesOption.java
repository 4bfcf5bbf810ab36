package renmevan.sketsa.prefs;

/**
 * An abstract class for the preferences option.
 * Subclass of this class should also maintain a list of its own
 * keys stored in the preferences.
 *
 */
public abstract class AbstractPreferencesOption {
    
    /**
     * save and load do nothing here, so a subclass that does not override both neither stores nor
     * restores anything.
     */
    public AbstractPreferencesOption() {
    }
    
    /**
     * Saves all of the subclass's keys and value in to
     * the preferences store.
     *
     */
    public void save() {
        // needs to be implemented by subclass
    }
    
    /**
     * Restores the current preferences into the subclass's keys values.
     *
     */
    public void load() {
        // needs to be implemented by subclass
    }
    
}

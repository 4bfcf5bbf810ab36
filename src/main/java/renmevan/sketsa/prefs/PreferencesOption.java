package renmevan.sketsa.prefs;

/**
 * PreferencesOption
 *
 */
public interface PreferencesOption {
    
    /**
     * Absolute root node; each preferences class appends its own child, as "/Canvas".
     */
    public final static String ROOT_NODE = "/renmevan/sketsa/prefs"; // root preferences node
    
}

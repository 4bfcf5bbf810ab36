package renmevan.sketsa;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * The MenuManager class, group of static key to hold reference to the
 * JMenu instances
 *
 */
public class MenuManager {
    private static MenuManager instance;
    
    /**
     * putMenu takes any key but getMenu only a String, so use these constants for both.
     */
    public static String FILE_MENU = "FILE_MENU";
    public static String VIEW_MENU = "VIEW_MENU";
    public static String MODIFY_MENU = "MODIFY_MENU";
    public static String TOOLS_MENU = "TOOLS_MENU";
    public static String WINDOW_MENU = "WINDOW_MENU";
    public static String HELP_MENU = "HELP_MENU";
    
    private Map menuMap;
    
    /** Returns the shared instance of MenuManager */
    public static synchronized MenuManager getInstance () {
        if (instance == null) {
            instance = new MenuManager ();
        }
        return instance;
    }
    
    /** Creates a new instance of MenuManager */
    private MenuManager () {
        menuMap = new HashMap();
    }
    
    public JMenuBar getMainMenuBar () {
        JFrame frame = WindowManager.getInstance().getApplicationFrame();
        // The bar is read from the application frame, not from menuMap.
        return frame.getJMenuBar();
    }
    
    public void putMenu (Object key, JMenu menu) {
        menuMap.put(key, menu);
    }
    
    public JMenu getMenu (String key) {
        // Returns null for a key that was never registered.
        return (JMenu) menuMap.get(key);
    }
    
}

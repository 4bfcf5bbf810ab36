/*
 * The application entry point shows a splash image, sets look and feel defaults, opens the main
 * window and then checks registration. run fixes the order. The splash appears first, and the UI
 * defaults are set before MainWindow is built so its components pick them up. The splash is
 * removed only once the main window is visible, and the registration notice comes last.
 */
package renmevan.sketsa;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import renmevan.sketsa.register.RegistrationManager;

/**
 * Runner of this application
 */
public class Sketsa {

    /**
     * showSplashScreen sets this field and hideSplashScreen clears it, so it is non-null only
     * between those two calls in run.
     */
    JFrame splashScreen;
    
    /** Creates a new instance of Sketsa */
    public Sketsa() {
    }
    
    public void run() {
        showSplashScreen();
        initialize();
        showMainFrame();
        hideSplashScreen();
        checkRegistration();
    }
   
    public static void main(String[] args) {
        new Sketsa().run();
    }
    
    private void initialize() {
        this.initializeUIDefaults();
        RegistrationManager.getInstance();
        // The returned instances are not kept; the calls only obtain both managers before the main
        // window is built.
        DocumentManager.getInstance();
    }
    
     private void initializeUIDefaults() {
        
        // use CrossPlatformLookAndFeelClassName
        try {
            // If this fails, the current look and feel stays, and the font pass below still runs
            // on its defaults.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception e) {
            System.err.println("Unable to set LookAndFeel, " + e.toString());
        }
        
        // change the bold font to plain style
            UIDefaults defaults = UIManager.getLookAndFeelDefaults();
            for (Object key : defaults.keySet()) {
                String keyName = key.toString();
                if (keyName.toLowerCase().endsWith("font")) {
                    Object value = defaults.get(key);
                    Font font = null;
                    if (value instanceof Font) {
                        font = (Font)value;
                    }
                    
                    if (font != null && font.getStyle() == Font.BOLD) {
                        // Only bold fonts under keys ending in font, in any letter case, are
                        // changed, so a bold 12 point Dialog becomes a plain 12 point Dialog.
                        // Wrapping the font in FontUIResource marks it as a look and feel default.
                        defaults.put(key, new FontUIResource(font.deriveFont(Font.PLAIN)));
                    }
                }
            }
    }
    
    private void showMainFrame() {
        JFrame frame = new MainWindow();
        frame.setVisible(true);
        frame.repaint();
    }
    
    private void showSplashScreen() {
        splashScreen = new JFrame();
        splashScreen.setUndecorated(true);
        String imgsrc = "resources/splash.png";
        Image image = Toolkit.getDefaultToolkit().createImage(this.getClass().getResource(imgsrc));
        ImageIcon imageIcon = new ImageIcon(image);
        JLabel label = new JLabel(imageIcon);
        splashScreen.getContentPane().add(label);
        splashScreen.pack();
        
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = splashScreen.getSize();
        // Clamping to the screen keeps the computed position non-negative, so a 400 by 300 splash
        // on a 1024 by 768 screen lands at 312, 234.
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        splashScreen.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        splashScreen.setVisible(true);
        splashScreen.repaint();
    }
    
    private void hideSplashScreen() {
        splashScreen.setVisible(false);
        splashScreen.dispose();
        splashScreen = null;
    }
    
    private void checkRegistration() {
        RegistrationManager regManager = RegistrationManager.getInstance();
        if (regManager.isRegistered() == false) {
            WindowManager windowManager = WindowManager.getInstance();
            windowManager.openRegistrationNoticeWindow();
        }
    }
}

/*
 * Builds the application's main frame: an 800x600 content panel with a desktop pane for internal
 * windows, and a menu bar. The constructor first runs initComponents, which creates the panes, a
 * placeholder File menu and the close handler. It then runs initCustomComponents, which sets the
 * title and icon, passes this frame to WindowManager.createInstance, rebuilds the menu bar through
 * initMenu, packs the frame, opens the utility windows, and then maximizes or centers the frame.
 * Each menu item wraps an Action from MenuActionHandler.createAction, whose command key string
 * selects the handler. Each top-level menu is stored in MenuManager under its key.
 */
package renmevan.sketsa;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/** 
 * The main JFrame
 *
 */
public class MainWindow extends JFrame {

    /**
     * Fills the center of contentPane; initCustomComponents later switches its internal frames to
     * outline dragging, and getCanvasAreaPane hands it out.
     */
    private JDesktopPane canvasAreaPane;
    private JPanel contentPane;
    /**
     * Filled twice: initComponents adds a placeholder File menu, then initMenu clears the bar with
     * removeAll and builds every menu again.
     */
    private JMenuBar menuBar;

    /** Creates new form MainWindow */
    public MainWindow() {
        // Order matters: initCustomComponents uses canvasAreaPane and menuBar, which stay null
        // until initComponents has created them.
        initComponents();
        initCustomComponents ();
    }
    
    private void initComponents () {
        contentPane = new JPanel();
        canvasAreaPane = new JDesktopPane();
        menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu();
        
        // Closing the frame ends the whole process through exitForm, rather than only hiding or
        // disposing the frame.
        addWindowListener (new WindowAdapter() {
            public void windowClosing (WindowEvent evt) {
                exitForm(evt);
            }
        });
        
        contentPane.setLayout(new BorderLayout());
        // pack() in initCustomComponents sizes the frame from this preferred size, so the frame
        // ends up 800 pixels wide plus its borders; the utility window positions are computed from
        // that width.
        contentPane.setPreferredSize(new Dimension(800, 600));
        
        contentPane.add(canvasAreaPane, BorderLayout.CENTER);
        getContentPane().add(contentPane, BorderLayout.CENTER);
        
        
        // Temporary menu: initMenu removes it and adds its own File menu built from actions.
        fileMenu.setMnemonic('F');
        fileMenu.setText("File");
        
        menuBar.add(fileMenu);
        setJMenuBar(menuBar);
        
    }
    
    /** Exit the Application */
    final void exitForm (java.awt.event.WindowEvent evt){
        // Always exits with status 0; the event argument is not read.
        System.exit(0);
    }
    
    private void initCustomComponents () {
        setTitle("Sketsa");
        // The icon path is resolved relative to this class's package by getResource.
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("resources/sketsa.png")));
        
        // In outline mode a dragged internal frame is drawn as an outline and repainted only where
        // it is dropped.
        canvasAreaPane.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
        
        
        /** create the WindowManager */
        WindowManager.createInstance(this);
        // The instance is fetched right after createInstance so the utility windows below can be
        // opened through it.
        WindowManager wm = WindowManager.getInstance();

        
        // Built before pack() so the menu bar's height is counted in the packed frame size.
        initMenu ();
        
        // Must come before the utility windows open, because getWidth() returns 0 until the frame
        // has a size.
        this.pack();

        /** open utility window (Toolbox, Property Editor, Defs Editor) */
        wm.openToolboxWindow(10, 40);
        // Right-aligned by subtracting 260 from the frame width, e.g. 800 - 260 = 540; the defs
        // editor opens at the same x, further down at y 300.
        wm.openPropertyEditorWindow(getWidth() - 260, 40);
        wm.openDefsEditorWindow(getWidth() - 260, 300);
        
        /** get ToolKit and Screen Size */
        Toolkit tk = Toolkit.getDefaultToolkit();
        // The screen size is used by both branches: for right-aligning when maximized and for
        // centering otherwise.
        Dimension screenSize = tk.getScreenSize();
        
        /** maximise the window */
        if (tk.isFrameStateSupported(MAXIMIZED_BOTH)) {
            // A maximized frame spans the screen, so the two right-hand windows are opened again
            // with x taken from the screen width, e.g. 1920 - 270 = 1650.
            this.setExtendedState(MAXIMIZED_BOTH);
            wm.openPropertyEditorWindow(screenSize.width - 270, 40);
            wm.openDefsEditorWindow(screenSize.width - 270, 300);
        } else {
            /** center the window */
            Dimension frameSize = this.getSize();
            // Clamping keeps the centering offset from going negative: a 900-pixel-high frame on a
            // 768-pixel screen counts as 768, so y becomes 0. Only this local Dimension changes,
            // not the frame.
            if (frameSize.height > screenSize.height) {
                frameSize.height = screenSize.height;
            }
            
            if (frameSize.width > screenSize.width) {
                frameSize.width = screenSize.width;
            }
            
            // Example: screen 1280x1024 and frame 800x650 give ((1280-800)/2, (1024-650)/2) =
            // (240, 187).
            this.setLocation((screenSize.width - frameSize.width) / 2,  (screenSize.height - frameSize.height) / 2);
        }
    
    }
    
    private void initMenu () {
        // Removes the placeholder File menu from initComponents so it does not appear next to the
        // one built here.
        menuBar.removeAll();
        
        // MenuManager keeps each top-level menu under a key, so other code can fetch it later with
        // getMenu.
        MenuManager mm = MenuManager.getInstance();
        JMenu menu;
        /*
         * File Menu
         */
        menu = new JMenu("File");
        menu.setMnemonic('F');
        menuBar.add(menu);
        mm.putMenu(MenuManager.FILE_MENU, menu);
        
        /** new */
        Action newAction = MenuActionHandler.createAction(
            "New", "new", KeyEvent.VK_N, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
        // "new" is the action command that MenuActionHandler.menuActionPerformed compares to
        // decide what runs. The third argument is the underlined mnemonic and the fourth is the
        // Ctrl+N shortcut.
        menu.add(new JMenuItem(newAction));
        
        /** Open */
        Action openAction = MenuActionHandler.createAction(
            "Open", "open", KeyEvent.VK_O, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        menu.add(new JMenuItem(openAction));
        
        /** Close */
        Action closeAction = MenuActionHandler.createAction(
            "Close", "close", KeyEvent.VK_C, KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
        // Mnemonic C but shortcut Ctrl+W, so the two keys differ on purpose here.
        menu.add(new JMenuItem(closeAction));
        menu.addSeparator();
        
        /** save */
        Action saveAction = MenuActionHandler.createAction(
            "Save", "save", KeyEvent.VK_S, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
            
        menu.add(new JMenuItem(saveAction));
        
        /** Save As */
        Action saveAsAction = MenuActionHandler.createAction(
            "Save As", "save_as", KeyEvent.VK_A, null);
        // A null accelerator makes createAction skip the accelerator key, so Save As has a
        // mnemonic and no shortcut.
        menu.add(new JMenuItem(saveAsAction));
        
        /** Export */
        Action exportAction = MenuActionHandler.createAction(
            "Export", "export");
        // The two-argument createAction sets neither a mnemonic nor a shortcut.
        menu.add(new JMenuItem(exportAction));
        menu.addSeparator();
        
        
        /** Preferences */
        Action preferencesAction = MenuActionHandler.createAction(
            "Preferences", "preferences");
        menu.add(new JMenuItem(preferencesAction));
        menu.addSeparator();
        
        Action exitAction = MenuActionHandler.createAction(
            "Exit", "exit", KeyEvent.VK_X, null);
        // The "exit" command makes the handler call System.exit(0), the same as closing the frame.
        menu.add(new JMenuItem(exitAction));
         
        /*
         * View Menu
         */
        menu = new JMenu("View");
        menu.setMnemonic('V');
        menuBar.add(menu);
        mm.putMenu(MenuManager.VIEW_MENU, menu);
        
        Action toolboxAction = MenuActionHandler.createAction(
            "Toolbox", "toolbox", KeyEvent.VK_UNDEFINED, KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_MASK));
        // VK_UNDEFINED tells createAction to set no mnemonic; these items are reached with Ctrl+1
        // to Ctrl+6 instead.
        menu.add(new JMenuItem(toolboxAction));
        
        Action propertyAction = MenuActionHandler.createAction(
            "Property", "property", KeyEvent.VK_UNDEFINED, KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.CTRL_MASK));
        menu.add(new JMenuItem(propertyAction));
        
        Action defsEditorAction = MenuActionHandler.createAction(
            "Resource", "defs_editor", KeyEvent.VK_UNDEFINED, KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.CTRL_MASK));
        // Labelled "Resource", but the command key is "defs_editor", which the handler maps to the
        // defs editor window.
        menu.add(new JMenuItem(defsEditorAction));
        
        Action domEditorAction = MenuActionHandler.createAction(
            "DOM Editor", "dom_editor", KeyEvent.VK_UNDEFINED, KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.CTRL_MASK));
        menu.add(new JMenuItem(domEditorAction));
        
        Action sourceEditorAction = MenuActionHandler.createAction(
            "Source Editor", "source_editor", KeyEvent.VK_UNDEFINED, KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.CTRL_MASK));
        menu.add(new JMenuItem(sourceEditorAction));
    
        Action previewAction = MenuActionHandler.createAction(
            "Preview", "preview", KeyEvent.VK_UNDEFINED, KeyStroke.getKeyStroke(KeyEvent.VK_6, InputEvent.CTRL_MASK));
        menu.add(new JMenuItem(previewAction));
        menu.addSeparator();
        
        Action showGridAction = MenuActionHandler.createAction(
            "Show Grid", "show_grid", KeyEvent.VK_UNDEFINED, KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK));
        // Has to be a JCheckBoxMenuItem: the handler casts the event source to that type and reads
        // isSelected to show or hide the grid.
        menu.add(new JCheckBoxMenuItem(showGridAction));
        
        Action refreshAction = MenuActionHandler.createAction(
            "Refresh", "refresh");
        menu.add(new JMenuItem(refreshAction));
        menu.addSeparator();
        
        JMenu zoomMenu = new JMenu("Zoom");
        zoomMenu.setMnemonic('Z');
        menu.add(zoomMenu);
        
        // Each label doubles as its command key. The handler strips the trailing '%' and divides
        // by 100, so "25%" becomes a factor of 0.25.
        Action zoomAction = MenuActionHandler.createAction("25%", "25%");
        zoomMenu.add(new JMenuItem(zoomAction));
        
        zoomAction = MenuActionHandler.createAction("50%", "50%");
        zoomMenu.add(new JMenuItem(zoomAction));
        
        zoomAction = MenuActionHandler.createAction("100%", "100%");
        zoomMenu.add(new JMenuItem(zoomAction));
        
        zoomAction = MenuActionHandler.createAction("200%", "200%");
        zoomMenu.add(new JMenuItem(zoomAction));
        
        zoomAction = MenuActionHandler.createAction("400%", "400%");
        zoomMenu.add(new JMenuItem(zoomAction));
        
        /*
         * Modify Menu
         */
        menu = new JMenu("Modify");
        menu.setMnemonic('M');
        menuBar.add(menu);    
        mm.putMenu(MenuManager.MODIFY_MENU, menu);
        
        Action transformAction = MenuActionHandler.createAction("Transform", "transform");
        menu.add(new JMenuItem(transformAction));
        
        Action convertAction = MenuActionHandler.createAction("Convert to Path", "convert_to_path");
        menu.add(new JMenuItem(convertAction));
        
        /*
         * Tools Menu
         */
        menu = new JMenu("Tools");
        menu.setMnemonic('T');
        menuBar.add(menu);    
        mm.putMenu(MenuManager.TOOLS_MENU, menu);
        
        Action duplicateIdFinderAction = MenuActionHandler.createAction("Duplicate ID Finder", "duplicate_id_finder");
        menu.add(new JMenuItem(duplicateIdFinderAction));
        
        /*
         * Window Menu
         */
        menu = new JMenu("Window");
        menu.setMnemonic('W');
        menuBar.add(menu);    
        // Gets only a separator here; it is registered under WINDOW_MENU so other code can find it
        // through MenuManager.
        mm.putMenu(MenuManager.WINDOW_MENU, menu);

        menu.addSeparator();
        
        
        /*
         * Help Menu
         */
        menu = new JMenu("Help");
        menu.setMnemonic('H');
        menuBar.add(menu);  
        mm.putMenu(MenuManager.HELP_MENU, menu);
        
        Action helpContentAction = MenuActionHandler.createAction(
            "Content", "help_content", KeyEvent.VK_C, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        // F1 with modifier 0, so the key works without Ctrl.
        menu.add(new JMenuItem(helpContentAction));
        
        Action systemInfoAction = MenuActionHandler.createAction(
            "System Info", "system_info", KeyEvent.VK_S, null);
        menu.add(new JMenuItem(systemInfoAction));
        
        Action aboutAction = MenuActionHandler.createAction(
            "About", "about", KeyEvent.VK_A, null);
        menu.add(new JMenuItem(aboutAction));
        
    }

    /**
     * Returns the desktop pane created in initComponents; it stays null only if called before the
     * constructor finishes.
     */
    public JDesktopPane getCanvasAreaPane () {
        return this.canvasAreaPane;
    }
}

/*
 * Keeps one window manager for the application, built once from the main frame, that opens and
 * closes the floating palettes, the modal dialogs and the one canvas window per open SVG document
 * on the main frame's desktop pane. DocumentHandler listens to DocumentManager: it creates a
 * canvas window and a Window-menu item when a document opens, and renames or re-points them when
 * the document is saved or replaced. CanvasFrameHandler, attached to every canvas window, makes
 * the activated window's document the active one and hands its canvas to the palettes. On close,
 * it asks whether to save, then tears down the window, its document and its menu item. Canvas
 * windows and Window-menu items are matched to documents by object identity, so both handlers
 * depend on the menu action's "SVGDOCUMENT" value staying in step with the canvas's document.
 */
package renmevan.sketsa;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.net.URL;
import java.util.List;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import renmevan.sketsa.canvas.CanvasModel;
import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.domeditor.DOMEditor;
import renmevan.sketsa.event.DocumentAdapter;
import renmevan.sketsa.event.DocumentEvent;
import renmevan.sketsa.register.RegisterWindow;
import renmevan.sketsa.register.RegistrationNoticeWindow;

import org.apache.batik.util.gui.MemoryMonitor;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGDocument;

public class WindowManager {

    /**
     * Stays null until createInstance runs, so getInstance returns null before that.
     */
    private static WindowManager instance;

    private JFrame owner;
    /**
     * Hosts the canvas windows in the default layer and the floating editors in the palette layer.
     * The loops below rely on this split when they cast every default-layer frame to CanvasWindow.
     */
    private JDesktopPane canvasAreaPane;

    private ToolboxWindow toolboxWindow;
    private DOMEditorWindow domEditorWindow;
    private PropertyEditorWindow propertyEditorWindow;
    private DefsEditorWindow defsEditorWindow;

    private JFileChooser fc;
    /**
     * Created on first use and reused afterwards, so only one memory monitor window ever exists.
     */
    private MemoryMonitor memoryMonitor;

    private CanvasFrameHandler canvasWindowHandler;
    private DocumentHandler documentHandler;
    
    /** Returns the singleton WindowManager instance */
    public static synchronized WindowManager getInstance() {
	return instance;
    }

    /** Creates the singleton WindowManager instance */
    public static synchronized void createInstance(JFrame frame) {
	// A second call is ignored, so the first frame passed in stays the owner.
	if (instance == null) {
	    instance = new WindowManager(frame);
	}
    }

    /** Creates an WindowManager instance */
    private WindowManager(JFrame owner) {
	this.owner = owner;
	// The owner must be a MainWindow, because its desktop pane is taken through this cast.
	canvasAreaPane = ((MainWindow) owner).getCanvasAreaPane();
        canvasWindowHandler = new CanvasFrameHandler(this);
        documentHandler = new DocumentHandler();
        // From here on, documents opened through DocumentManager get a canvas window from
        // documentHandler.
        DocumentManager.getInstance().addDocumentListener(documentHandler);
        toolboxWindow = new ToolboxWindow();
        propertyEditorWindow = new PropertyEditorWindow();
        defsEditorWindow = new DefsEditorWindow();
        domEditorWindow = new DOMEditorWindow();
    }
    
    /** Returns the app frame */
    public JFrame getApplicationFrame() {
	return owner;
    }

    /** Opens the toolbox window */
    public void openToolboxWindow() {
	// An already visible toolbox is left as it is, so repeated calls do not add it to the pane
	// again. A closed one is only hidden, so reopening adds it back to the palette layer and shows
	// it.
	if (toolboxWindow.isVisible()) {
	    return;
	}

	canvasAreaPane.add(toolboxWindow, JLayeredPane.PALETTE_LAYER);
	toolboxWindow.setVisible(true);
    }
    
    /** Opens the toolbox window at the specified location */
    public void openToolboxWindow(int x, int y) {
	// The location is set even when the window is already open, so this call also moves a visible
	// toolbox.
	toolboxWindow.setLocation(x, y);
	openToolboxWindow();
    }

    /** Closes the toolbox window */
    public void closeToolboxWindow() {
	// Hides the palette but keeps the instance, so its state is still there the next time it
	// opens.
	toolboxWindow.setVisible(false);
    }

    /** Opens the PropertyEditor window */
    public void openPropertyEditorWindow() {
	if (propertyEditorWindow.isVisible()) {
	    return;
	}

	canvasAreaPane.add(propertyEditorWindow, JLayeredPane.PALETTE_LAYER);
	propertyEditorWindow.setVisible(true);
    }

    /** Opens the PropertyEditor window at the specified location */
    public void openPropertyEditorWindow(int x, int y) {
	propertyEditorWindow.setLocation(x, y);
	openPropertyEditorWindow();
    }

    /** Closes the PropertyEditor window */
    public void closePropertyEditorWindow() {
	propertyEditorWindow.setVisible(false);
    }

    /** Opens the DefsEditor window */
    public void openDefsEditorWindow() {
	if (defsEditorWindow.isVisible()) {
	    return;
	}

	canvasAreaPane.add(defsEditorWindow, JLayeredPane.PALETTE_LAYER);
	defsEditorWindow.setVisible(true);
    }

    /** Opens the DefsEditor window at the specified location */
    public void openDefsEditorWindow(int x, int y) {
	defsEditorWindow.setLocation(x, y);
	openDefsEditorWindow();
    }

    /** Closes the DefsEditor window */
    public void closeDefsEditorWindow() {
	defsEditorWindow.setVisible(false);
    }

    /** Opens the DOMEditor window */
    public void openDOMEditorWindow() {
	// Expects an active document whose canvas window is open, since the canvas is read from that
	// window.
	CanvasWindow cw = getCanvasWindow(DocumentManager.getInstance().getActiveDocument());
        VectorCanvas canvas =  cw.getCanvas();
        DOMEditor editor = domEditorWindow.getActiveDOMEditor();
        List selection = canvas.getCanvasSelection().getSelectionList();
        // Only the first selected node is passed on, so the DOM editor opens with that node
        // selected. With an empty selection, the editor's selection is left unchanged.
        if (selection.size() > 0) {
            editor.setSelected((Node) selection.get(0));
        }
        domEditorWindow.setLocationRelativeTo(owner);
	domEditorWindow.setVisible(true);
    }
    
    /** Closes the DOMEditor window */
    public void closeDOMEditorWindow() {
	domEditorWindow.setVisible(false);
    }

    /**
     * Open the source editor window
     */
    public void openSourceEditorWindow(SVGDocument document) {
        // Without a document no editor is created.
        if (document == null) {
            // nothing todo
            return;
        }
        
        JFrame frame = getApplicationFrame();
        SourceEditorWindow editor = new SourceEditorWindow(frame, true);
        try {
            editor.setSVGDocument(document);
            editor.pack();
            editor.setLocationRelativeTo(frame);
            editor.setVisible(true);
        } catch (OutOfMemoryError err) {
            String msg = "OutOfMemoryError.";
            JOptionPane.showMessageDialog(frame, msg, "SourceEditor Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Open the preview window
     */
    public void openPreviewWindow(SVGDocument document) {
        if (document == null) {
            return;
        }

        // A new preview window is built on each call, so several previews can be open at once.
        PreviewWindow preview = new PreviewWindow();
        preview.setSVGDocument(document);
	preview.pack();
	preview.setLocationRelativeTo(owner);
	preview.setVisible(true);
    }
    
    /** Opens the About window */
    public void openAboutWindow() {
        AboutWindow gui = new AboutWindow(owner, true);
        gui.pack();
        gui.setLocationRelativeTo(owner);
        gui.setVisible(true);
    }
    
    /** Opens the MemoryMonitor window */
    public void openMemoryMonitorWindow() {
        if (memoryMonitor == null) {
            // Refresh delay for the monitor, in milliseconds.
            long delay = 1000;
            memoryMonitor = new MemoryMonitor(delay);
            memoryMonitor.pack();
            memoryMonitor.setLocationRelativeTo(owner);
        }
        memoryMonitor.setVisible(true);
    }
    
    /**
     * Open the preferences for Sketsa
     */
    public void openPreferencesWindow() {
        PreferencesWindow prefs = new PreferencesWindow(owner, true);
        prefs.pack();
        prefs.setLocationRelativeTo(owner);
        prefs.setVisible(true);
        // The dialog is modal, so this runs once it is closed: each canvas is rendered again, so
        // changed colours and anti-aliasing show at once.
        JInternalFrame [] frames = canvasAreaPane.getAllFramesInLayer(JLayeredPane.DEFAULT_LAYER);
        for (int i = 0; i < frames.length; i++) {
            ((CanvasWindow) frames[i]).refresh();
        }
    }

    /**
     * Open exporting window
     */
    public void openExportWindow(SVGDocument doc) {

        // The export area is read from the model of the canvas that shows this document.
        VectorCanvas canvas = getCanvasWindow(doc).getCanvas();
        CanvasModel canvasModel = canvas.getModel();
        
        // default area is defined by the svg width and height
        Rectangle2D.Double area = new Rectangle2D.Double(0, 0, canvasModel.getSVGWidth(), canvasModel.getSVGHeight());

	// The dialog gets a copy of the document, while the area comes from the live canvas model.
	ExportImageOptionWindow gui = new ExportImageOptionWindow(owner, true);
        // The transcoder binds the document it is handed to a bridge context of its own, so it
        // gets a copy, as Preview does; the canvas keeps following edits of the live document.
        gui.setSVGDocument(DocumentManager.getInstance().copyDocument(doc));
        gui.setArea(area);
	gui.pack();
	gui.setLocationRelativeTo(owner);
	gui.setVisible(true);
    }
    
       
    /**
     * Open a newDocument dialog
     */
    public void openNewDocumentWindow() {
        NewDocumentDialog gui = new NewDocumentDialog(owner, true);
        gui.pack();
        gui.setLocationRelativeTo(owner);
        gui.setVisible(true);
    }

    /**
     * Open registration notice window
     */
    public void openRegistrationNoticeWindow() {
        JDialog gui = new RegistrationNoticeWindow(owner, true);
        gui.pack();
        gui.setLocationRelativeTo(owner);
        gui.setVisible(true);
    }
    
    /**
     * Open register window
     */
    public void openRegisterWindow() {
        JDialog gui = new RegisterWindow(owner, true);
        gui.pack();
        gui.setLocationRelativeTo(owner);
        gui.setVisible(true);
    }
    
    /** Opens the help index frame */
    public void openHelpWindow() {
        // On any failure to locate or load the help set, an error dialog is shown and no help
        // frame is created.
        HelpSet hs = null;
        try {
            // find the HelpSet file and create the HelpSet object:
            URL url;
            // With a null class loader, the help set is looked up as a resource named helpset.hs.
            url = HelpSet.findHelpSet(null, "helpset.hs");
            hs  = new HelpSet(null, url);
        } catch(Exception ee) {
            String msg = "Unable to open help files.";
            JOptionPane.showMessageDialog(owner, msg, "Open Help Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // create a JHelp instance:
        JHelp help = new JHelp(hs);
        
        // A new standalone frame is created on each call, separate from the main window's desktop.
        JFrame frame = new JFrame();
        frame.setTitle("Sketsa User Guide");
        frame.setContentPane(help);
        frame.pack();
        frame.setVisible(true);
    }
    
    /**
     * Repaint the <code>MainWindow</code> canvas area
     */
    public void repaintCanvasWindows() {
        // Only repaints the existing rendering, unlike openPreferencesWindow, which calls refresh
        // on each canvas.
        JInternalFrame [] frames = canvasAreaPane.getAllFramesInLayer(JLayeredPane.DEFAULT_LAYER);
        for (int i = 0; i < frames.length; i++) {
            ((CanvasWindow) frames[i]).repaint();
        }
    }

    /**
     * Returns the associated <code>CanvasWindow</code> for the
     * specified <code>SVGDocument</code>
     */
    public CanvasWindow getCanvasWindow(SVGDocument svgDocument) {
        CanvasWindow retValue = null;
        // A null document yields null without scanning the frames.
        if (svgDocument == null) {
            return retValue;
        }

        // Searches frames in every layer and skips non-canvas frames such as the palettes. It
        // returns the first window whose canvas holds this exact document object, or null if none
        // does.
        JInternalFrame [] frames = canvasAreaPane.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            JInternalFrame frame = frames[i];
            if (frame instanceof CanvasWindow) {
                CanvasWindow cw = (CanvasWindow) frame;
                if (cw.getCanvas().getSVGDocument() == svgDocument) {
                    retValue = cw;
                    break;
                }
            }
        }

        return retValue;
    }

    /**
     * Returns the active canvas window
     */
    public CanvasWindow getActiveCanvasWindow() {
        // Returns null when there is no active document or no window shows it.
        DocumentManager dm = DocumentManager.getInstance();
        return getCanvasWindow(dm.getActiveDocument());
    }

    /**
     * Returns JFileChooser for exporting/importing/saving/opening
     * operation
     */
    public JFileChooser getFileChooser() {
        // Each call returns a new chooser that starts in the previous chooser's current directory.
        // The last folder used carries over, but earlier selections and filters do not.
        if (fc == null) {
            fc = new JFileChooser();
        } else {
            File file = fc.getCurrentDirectory();
            fc = new JFileChooser(file);
        }
        return fc;
    }  

    /**
     * This class handles <code>CanvasWindow</code> events.
     */
    private static class CanvasFrameHandler extends InternalFrameAdapter {
        /**
         * Gives the static handler access to the manager's pane, owner and palettes.
         */
        private final WindowManager windowManager;
        
        private CanvasFrameHandler(WindowManager windowManager) {
            this.windowManager = windowManager;
        }
        
	public void internalFrameActivated(InternalFrameEvent e) {
	    CanvasWindow cw = (CanvasWindow) e.getSource();
	    
            // The activated window's document becomes the active one, and its canvas is bound to
            // the defs editor, toolbox and property editor. Later palette edits therefore apply to
            // this window.
            SVGDocument svgDocument = cw.getCanvas().getSVGDocument();
            DocumentManager.getInstance().setActiveDocument(svgDocument);

            windowManager.defsEditorWindow.setSVGDocument(svgDocument);
            windowManager.toolboxWindow.setCanvas(cw.getCanvas());
            windowManager.propertyEditorWindow.setCanvas(cw.getCanvas());
            windowManager.defsEditorWindow.setCanvas(cw.getCanvas());

            // update some menu items that's state need to be maintain           
            String command = "show_grid";
            JMenu menu = MenuManager.getInstance().getMenu(MenuManager.VIEW_MENU);
            for (int i = 0; i < menu.getItemCount(); i++) {
                JMenuItem item = menu.getItem(i);
                if (item != null) {
                    Action action = item.getAction();
                    if (action !=  null) {
                        Object actionCommand = action.getValue(Action.ACTION_COMMAND_KEY);
                        if (command.equals(actionCommand)) {
                            ((JCheckBoxMenuItem) item).setSelected(cw.getCanvas().isGridVisible());
                        }
                    }
                }
            }
	}
	
	/**
	 * Deactivation leaves the palettes bound to the last active canvas.
	 */
	public void internalFrameDeactivated(InternalFrameEvent e) {
	}

	/**
	 * Canvas windows use DO_NOTHING_ON_CLOSE, so this handler alone decides whether the window
	 * actually closes, and a return before the close steps keeps it open.
	 */
	public void internalFrameClosing(InternalFrameEvent e) {
            DocumentManager dm = DocumentManager.getInstance();
	    CanvasWindow cw = (CanvasWindow) e.getSource();
            
            SVGDocument doc = cw.getCanvas().getSVGDocument();

	    // NO falls through and closes without saving; CANCEL, a dismissed prompt or file chooser
	    // and a failed save keep the window.
	    if (dm.isModifiedDocument(doc)) {
		String msg = "Save changed to the document " + "\"" + cw.getTitle() + "\"" + " before closing?";
		String title = "Save document?";
		int answer = JOptionPane.showConfirmDialog(windowManager.owner, msg, title, JOptionPane.YES_NO_CANCEL_OPTION);

                // cancel operation
		if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
		    return;
		}

                // save operation
		if (answer == JOptionPane.YES_OPTION) {
                    // try to save to an existing filename
                    String filename = dm.getDocumentFilename(doc);
                    // A document with no file name must first get one from the save dialog.
                    if (filename == null) { // new document (no filename)?
                        JFileChooser fc = windowManager.getFileChooser();
                        int result = fc.showSaveDialog(windowManager.owner);
                        if (result == JFileChooser.APPROVE_OPTION) {
                            filename = fc.getSelectedFile().toString();
                            // The check is case-sensitive, and the extension is added when
                            // missing, e.g. "logo" becomes "logo.svg".
                            if (!filename.endsWith(".svg") ) { //NOI18N
                                filename = filename + ".svg";
                            }
                        } else {
                            return;
                        }
                    }

                    try {
                        dm.saveDocument(doc, filename);
                    } catch (Exception err) { // NOPMD
                        JOptionPane.showMessageDialog(windowManager.owner, err.getMessage(),
                            "Save Document Error", JOptionPane.ERROR_MESSAGE);
                        // force cancel close operations
                        return;
                    }
		}
	    }

            // close operation
	    cw.setVisible(false);
            // The window is removed from the desktop pane before it is disposed, so
            // getCanvasWindow no longer finds it.
            windowManager.canvasAreaPane.remove(cw);
	    cw.dispose();
            cw = null;
            
	    // update GUI components
            dm.closeDocument(doc);
	    // Unbinds the property and defs editors from the closed canvas and document.
	    windowManager.propertyEditorWindow.setCanvas(null);
	    windowManager.defsEditorWindow.setCanvas(null);
            windowManager.defsEditorWindow.setSVGDocument(null);

            // update Window menu
            JMenuBar menuBar = windowManager.owner.getJMenuBar();
            JMenu menu = null;
            // Scans the menu bar for the menu titled "window" in any letter case. It removes the
            // first item whose action holds this document, so other documents' items stay.
            for (int i = 0; i < menuBar.getMenuCount(); i++) {
                menu = menuBar.getMenu(i);
                
                if (menu.getText().equalsIgnoreCase("window")) {
                    JPopupMenu popup = menu.getPopupMenu();
                    MenuElement[] elements = popup.getSubElements();
                    for (int j = 0; j < elements.length; j++) {
                        if (elements[j] instanceof JMenuItem) {
                            JMenuItem menuItem = (JMenuItem) elements[j];
                            Action action = menuItem.getAction();
                            SVGDocument itemDocument = (SVGDocument) action.getValue("SVGDOCUMENT");
                            if (itemDocument == doc) {
                                menu.remove(menuItem);
                                break;
                            }
                        }
                    }
                }
            }
	}
    }

    /**
     * Inner class that reaches the manager's pane, owner and handler through WindowManager.this.
     */
    class DocumentHandler extends DocumentAdapter {
        private DocumentHandler() {
        }

        public void documentOpened(DocumentEvent e) {
            SVGDocument svgDocument = e.getSVGDocument();
            String filename =  e.getDocumentName();
            // One canvas window is made per opened document.
            final CanvasWindow cw = new CanvasWindow();
            try {
                // Adding the handler here is what gives every canvas window the activation and
                // save-on-close behaviour.
                cw.addInternalFrameListener(WindowManager.this.canvasWindowHandler);
                cw.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
                cw.setTitle(filename);            
                cw.setSVGDocument(svgDocument);
                // New canvas windows open at 640 by 480 pixels in the pane's default layer.
                cw.setSize(new Dimension(640, 480));
                WindowManager.this.canvasAreaPane.add(cw);
                cw.setVisible(true);
            } catch (Exception err) {
                JOptionPane.showMessageDialog(WindowManager.this.getApplicationFrame(), err.getMessage(),
                    "Open Window Error", JOptionPane.ERROR_MESSAGE);
            }

            // update window menu
            JMenuBar menuBar = WindowManager.this.owner.getJMenuBar();
            JMenu menu = null;
            for (int i = 0; i < menuBar.getMenuCount(); i++) {
                menu = menuBar.getMenu(i);
                
                if (menu.getText().equalsIgnoreCase("window")) {
                    // The item's label is the document name. The document itself is stored under
                    // "SVGDOCUMENT", so choosing the item finds the window by identity at that
                    // moment, not when the item was created.
                    Action action = new AbstractAction(filename, null) {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                SVGDocument svgDocument = (SVGDocument) this.getValue("SVGDOCUMENT");
                                CanvasWindow cw = WindowManager.this.getCanvasWindow(svgDocument);
                                // Any failure here is swallowed, for example a veto of the
                                // selection or a window that no longer exists.
                                cw.setSelected(true);
                            } catch (Exception ex) { // NOPMD
                            }
                        }
                    };
                    // documentSaved, documentReplaced and internalFrameClosing find this item
                    // through the same key.
                    action.putValue("SVGDOCUMENT", svgDocument);
                    menu.add(new JMenuItem(action));
                    // Only the first menu titled "window" gets the item.
                    break;
                }
            }
        }
        
        public void documentSaved(DocumentEvent e) {
            // update canvasWindow 
            JInternalFrame [] frames = WindowManager.this.canvasAreaPane.getAllFramesInLayer(JLayeredPane.DEFAULT_LAYER);
            for (int i = 0; i < frames.length; i++) {
                CanvasWindow cw = (CanvasWindow) frames[i];
                if (cw.getCanvas().getSVGDocument() == e.getSVGDocument()) {
                    cw.setTitle(e.getDocumentName());
                    break;
                }
            }
            
            // update Window menu
            JMenuBar menuBar = WindowManager.this.owner.getJMenuBar();
            JMenu menu = null;
            for (int i = 0; i < menuBar.getMenuCount(); i++) {
                menu = menuBar.getMenu(i);
                
                if (menu.getText().equalsIgnoreCase("window")) {
                    JPopupMenu popup = menu.getPopupMenu();
                    MenuElement[] elements = popup.getSubElements();
                    for (int j = 0; j < elements.length; j++) {
                        if (elements[j] instanceof JMenuItem) {
                            JMenuItem menuItem = (JMenuItem) elements[j];
                            Action action = menuItem.getAction();
                            SVGDocument itemDocument = (SVGDocument) action.getValue("SVGDOCUMENT");
                            if (itemDocument == e.getSVGDocument()) {
                                // just update the name
                                action.putValue(Action.NAME, e.getDocumentName());
                                break;
                            }
                        }
                    }
                }
            }
        }
        
        /**
         * The open window keeps its frame and now shows the replacing document, and its title gets
         * one trailing "*". For example "a.svg" becomes "a.svg*", and a title already ending in
         * "*" stays as it is.
         */
        public void documentReplaced(DocumentEvent e) {
            // update canvasWindow 
            JInternalFrame [] frames = WindowManager.this.canvasAreaPane.getAllFramesInLayer(JLayeredPane.DEFAULT_LAYER);
            SVGDocument newDocument = e.getSVGDocument();
            SVGDocument replacedDocument = e.getReplacedSVGDocument();
            for (int i = 0; i < frames.length; i++) {
                CanvasWindow cw = (CanvasWindow) frames[i];
                if (cw.getCanvas().getSVGDocument() == replacedDocument) {
                    cw.getCanvas().setSVGDocument(newDocument);
                    // change the title
                    String title = cw.getTitle();
                    if (!title.endsWith("*")) {
                        title = title + "*";
                        cw.setTitle(title);
                    }
                    break;
                }
            }
            
            // update defsEditorWindow if needed
            DocumentManager dm = DocumentManager.getInstance();
            SVGDocument activeDocument = dm.getActiveDocument();
            // The defs editor is rebound only when the new document is already the active one.
            // Otherwise it is rebound the next time its window is activated.
            if (activeDocument == newDocument) { 
                WindowManager.this.defsEditorWindow.setSVGDocument(newDocument);
            }

            // update Window menu
            JMenuBar menuBar = WindowManager.this.owner.getJMenuBar();
            JMenu menu = null;
            for (int i = 0; i < menuBar.getMenuCount(); i++) {
                menu = menuBar.getMenu(i);
                
                if (menu.getText().equalsIgnoreCase("window")) {
                    JPopupMenu popup = menu.getPopupMenu();
                    MenuElement[] elements = popup.getSubElements();
                    for (int j = 0; j < elements.length; j++) {
                        if (elements[j] instanceof JMenuItem) {
                            JMenuItem menuItem = (JMenuItem) elements[j];
                            Action action = menuItem.getAction();
                            SVGDocument itemDocument = (SVGDocument) action.getValue("SVGDOCUMENT");
                            // The item is re-pointed to the new document. Otherwise its later
                            // lookup by the old document would find no window, and closing the
                            // window would leave the item in the menu.
                            if (itemDocument == replacedDocument) {
                                // point the menu item to the new document
                                action.putValue("SVGDOCUMENT", newDocument);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}

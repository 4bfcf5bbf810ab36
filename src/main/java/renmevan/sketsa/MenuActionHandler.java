/*
 * Turns menu selections into application actions. createAction builds each Swing Action with a
 * name, command key, optional mnemonic and optional accelerator. Every such action forwards to
 * menuActionPerformed on one shared instance that is created lazily. menuActionPerformed gets
 * WindowManager and DocumentManager on first use, then compares the event's command string with
 * fixed names and calls WindowManager or a private helper. Most helpers work on the active
 * document from DocumentManager, or on its canvas window, and return without effect when there is
 * none. Opening and saving files report their exceptions in error dialogs.
 */
package renmevan.sketsa;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import renmevan.sketsa.io.SVGFileFilter;
import renmevan.sketsa.misc.ConvertToPath;
import renmevan.sketsa.misc.DuplicateIdFinder;
import renmevan.sketsa.misc.SystemInfoPane;
import renmevan.sketsa.misc.TransformPane;
import renmevan.sketsa.register.RegistrationManager;

import org.w3c.dom.svg.SVGDocument;

/**
 * The MenuActionHandler class, responsible for menu and button actions handling
 *
 */
public class MenuActionHandler {
    
    /** the singelton MenuActionHandler instance */
    private static MenuActionHandler instance;
    
    /** WindowManager reference */
    private WindowManager wm;
    
    /** DocumentManager reference */
    private DocumentManager dm;
    

    /** Creates a new instance of MenuActionHandler */
    private MenuActionHandler () {
    }

    /**
     * Short form: passes VK_UNDEFINED and null, so the action gets no mnemonic and no shortcut.
     */
    public static Action createAction (String name, String actionCommandKey) {
        return MenuActionHandler.createAction(name, actionCommandKey, KeyEvent.VK_UNDEFINED, null, null, null); 
    }
    
    public static Action createAction (String name, String actionCommandKey, int mnemonicKey, KeyStroke acceleratorKey) {
        return MenuActionHandler.createAction(name, actionCommandKey, mnemonicKey, acceleratorKey, null, null); 
    }   
    /** desc and icon are accepted but not applied to the action */
    public static Action createAction (String name, String actionCommandKey, int mnemonicKey, KeyStroke acceleratorKey, String desc, Icon icon) {
        // The first call creates the shared handler; every action made afterwards forwards to that
        // same object, so the cached wm and dm fields are shared by all menu items.
        if(instance == null)
            instance = new MenuActionHandler();

        // An AbstractAction starts enabled; all its work is forwarded to the shared handler.
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                instance.menuActionPerformed(evt);
            }
        };
        
        if (name != null)
            action.putValue(Action.NAME, name);
         
        if (actionCommandKey != null)
            action.putValue(Action.ACTION_COMMAND_KEY, actionCommandKey);
         
         // VK_UNDEFINED means "no mnemonic"; any other key code is stored boxed under
         // MNEMONIC_KEY.
         if (mnemonicKey != KeyEvent.VK_UNDEFINED) 
             action.putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKey));
         
        if (acceleratorKey != null)
             action.putValue(Action.ACCELERATOR_KEY, acceleratorKey);          

        return action;
    }
    
    public void menuActionPerformed(ActionEvent evt){
        // Looked up on the first action, not when the handler is built, so WindowManager only has
        // to exist by the time a menu item is used.
        if (wm == null) 
            wm = WindowManager.getInstance();

        if (dm == null) {
            dm = DocumentManager.getInstance();
        }
        
        // A JMenuItem built from an Action uses the action's ACTION_COMMAND_KEY value as its
        // action command, so this is the key string set in createAction.
        String cmd = evt.getActionCommand();
        
        /** File menu */
        if ( cmd.equalsIgnoreCase("exit") ) {
           System.exit(0);
        } else if (cmd.equals("open")){
           openActionPerformed(evt);
        } else if (cmd.equalsIgnoreCase("new")) {
            // open new document
            wm.openNewDocumentWindow();
        } else if (cmd.equalsIgnoreCase("save")) {
            saveActionPerformed(evt);
        } else if (cmd.equalsIgnoreCase("save_as")) {
            saveAsActionPerformed(evt); 
        } else if (cmd.equalsIgnoreCase("close")) {
            closeActionPerformed(evt);  
        } else if (cmd.equalsIgnoreCase("export")) {
           exportActionPerformed(evt);
        } 
        
        if(cmd.equals("undo")){
        } 
        
        
        /** View Menu */
        if (cmd.equalsIgnoreCase("toolbox")) {
            wm.openToolboxWindow();
        } else if (cmd.equalsIgnoreCase("property")) {
            wm.openPropertyEditorWindow();
        } else if (cmd.equalsIgnoreCase("defs_editor")) {
            wm.openDefsEditorWindow();
        } else if (cmd.equalsIgnoreCase("dom_editor")) {
            wm.openDOMEditorWindow();
        } else if (cmd.equalsIgnoreCase("source_editor")) {
            openSourceEditorWindow();
        } else if (cmd.equalsIgnoreCase("preview")) {
            previewActionPerformed(evt);
        } else if (cmd.equalsIgnoreCase("refresh")) {
            // refresh
            CanvasWindow cw = wm.getCanvasWindow(dm.getActiveDocument());
            // Nothing is refreshed when the active document has no canvas window.
            if (cw != null)
                cw.refresh();
        } else if (cmd.equalsIgnoreCase("show_grid")) { 
            
            // grid visibility
            CanvasWindow cw = wm.getCanvasWindow(dm.getActiveDocument());
            if (cw != null) {
                // When the action fires, the check box has already toggled, so isSelected gives
                // the new grid state; the repaint makes the change visible.
                JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) evt.getSource();
                cw.getCanvas().setGridVisible(cbmi.isSelected());
                // ok, repaint
                cw.getCanvas().repaint();
            }
        } else if (cmd.equalsIgnoreCase("preferences")) {
            wm.openPreferencesWindow();
        }
        
        /** zoom */
        if ( cmd.equalsIgnoreCase("25%") ||
        cmd.equalsIgnoreCase("50%") ||
        cmd.equalsIgnoreCase("100%") ||
        cmd.equalsIgnoreCase("200%") ||
        cmd.equalsIgnoreCase("400%") ||
        cmd.equalsIgnoreCase("800%") ) {
            // Only listed percentages reach zoomPerformed, so its number parsing always gets
            // digits followed by '%'.
            zoomPerformed(evt);
        }
        
        
        /** Modify Menu */
        if (cmd.equals("transform")) {
            transformPerformed(evt);
        } else if (cmd.equals("convert_to_path")) {
            convertToPathPerformed(evt);
        }
        
        /** Tools Menu */
        if (cmd.equals("duplicate_id_finder")) {
            SVGDocument doc = dm.getActiveDocument();
            // The active document only decides whether the dialog opens; only the application
            // frame is passed on.
            if (doc == null) return;
            DuplicateIdFinder.showDialog(wm.getApplicationFrame());
        }
        
        /** Help menu */
        if (cmd.equalsIgnoreCase("help_content")) {
            wm.openHelpWindow();
        } else if (cmd.equalsIgnoreCase("system_info")) {
            SystemInfoPane.showWindow();
        } else if (evt.getActionCommand().equalsIgnoreCase("about")) {
            wm.openAboutWindow();
            
        }

        if (cmd.equalsIgnoreCase("test")) {
            doTest();
        }
    }
    
    /** Test */
    private void doTest() {
        // Writes total and maximum JVM memory to standard output in kilobytes, e.g. 268435456
        // bytes / 1024 = 262144.
        Runtime runtime = Runtime.getRuntime();
        System.out.println("Total Mem: " + runtime.totalMemory() / 1024L);
        System.out.println("Max   Mem: " + runtime.maxMemory() / 1024L);
    }
    
    private void checkRegistration() {
        // Only opens a notice window; the save that the caller runs next still goes ahead.
        if (!RegistrationManager.getInstance().isRegistered()) {
            wm.openRegistrationNoticeWindow();
        }
    }

    /** shared method to save the document */
    private void saveDocument(SVGDocument doc, String filename) {
        // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to reach the
        // dialog. Both failures are only reported; nothing is retried.
        try {
            dm.saveDocument(doc, filename);
        } catch (OutOfMemoryError e) {
            JOptionPane.showMessageDialog(this.wm.getApplicationFrame(), "OutOfMemoryError.", "Save Document Error", JOptionPane.ERROR_MESSAGE);
            
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this.wm.getApplicationFrame(), e.getMessage(), "Save Document Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    
    private void openActionPerformed(ActionEvent evt) {
        SVGFileFilter filter = new SVGFileFilter();
        JFileChooser fc = wm.getFileChooser();

        fc.setFileFilter(filter);
        // FILES_ONLY keeps a directory from being approved as the file to open.
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int returnVal = fc.showOpenDialog(this.wm.getApplicationFrame());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            final JFrame frame = WindowManager.getInstance().getApplicationFrame();
            // The previous cursor is saved so the finally block can restore it, even when
            // openDocument throws.
            final Cursor cursor = frame.getCursor();
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {                                
                dm.openDocument(file);
                
                
            } catch (Exception e) {
                // Shows the exception's own message; the dialog is the only report of the failure.
                JOptionPane.showMessageDialog(this.wm.getApplicationFrame(), e.getMessage(), "Open Document error", JOptionPane.ERROR_MESSAGE);
            } finally {
                frame.setCursor(cursor);
            }
        }
    }

    private void saveActionPerformed(ActionEvent evt) {
        SVGDocument doc = dm.getActiveDocument();
        // With no active document, Save does nothing.
        if (doc == null) return;
        String docFilename = dm.getDocumentFilename(doc);
        // A document that already has a filename is saved there, after the registration notice
        // check; otherwise Save falls through to Save As so the user picks a name.
        if (docFilename != null) {
            checkRegistration();
            this.saveDocument(doc, docFilename);
        } else {
            // call save as
            saveAsActionPerformed(evt);
        }
      
    }
    
    private void saveAsActionPerformed(ActionEvent evt) {
        SVGDocument doc = dm.getActiveDocument();
            if (doc == null) return;
            checkRegistration();
            SVGFileFilter filter = new SVGFileFilter();
            JFileChooser fc = wm.getFileChooser();

            fc.setFileFilter(filter);
            int returnVal = fc.showSaveDialog(wm.getApplicationFrame());
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                String filename = file.toString();
                String lower = filename.toLowerCase();
                // The check runs on a lower-cased copy: "drawing" becomes "drawing.svg",
                // "Map.SVGZ" stays as it is, and "a.png" becomes "a.png.svg".
                if (!lower.endsWith(".svg") && !lower.endsWith(".svgz")) {
                    filename += ".svg";
                }
                
                this.saveDocument(doc, filename);
                
                
            }
            
    }
    
    private void closeActionPerformed(ActionEvent evt) {
        SVGDocument doc = dm.getActiveDocument();
        if (doc == null) return;
        CanvasWindow cw = this.wm.getCanvasWindow(doc);
        // Closing goes through the canvas window's own default close action instead of through
        // DocumentManager directly.
        cw.doDefaultCloseAction();
        
    }
    
    private void exportActionPerformed(ActionEvent evt) {
        SVGDocument doc = dm.getActiveDocument();
        if (doc == null) return;
        this.wm.openExportWindow(doc);
    }
    
    private void previewActionPerformed(ActionEvent evt) {
        SVGDocument doc = dm.getActiveDocument();

        if (doc != null) {
            SVGDocument copyDoc = dm.copyDocument(doc);
            // open the preview
            this.wm.openPreviewWindow(copyDoc);
        } else {
            // Unlike the other helpers, Preview tells the user when there is no active document
            // instead of returning silently.
            JOptionPane.showMessageDialog(this.wm.getApplicationFrame(), "No active document, unable to open preview window." , "Open Preview Error", JOptionPane.ERROR_MESSAGE);
            
        }
    }
    
    private void openSourceEditorWindow() {
        SVGDocument doc = dm.getActiveDocument();
        if (doc == null) return;
        // Opens the source editor for the active document; nothing happens when there is none.
        this.wm.openSourceEditorWindow(doc);
        
    }
    
    private void zoomPerformed(ActionEvent evt) {
        CanvasWindow cw = wm.getCanvasWindow(dm.getActiveDocument());
        if (cw == null) return;

        String cmd = evt.getActionCommand();
        // strip the trailing '%' and turn the percentage into a factor
        double zoom = ( Double.parseDouble(cmd.substring(0, cmd.length() - 1) ) ) / 100;
        cw.getCanvas().zoom(zoom);
    }
    
    private void convertToPathPerformed(ActionEvent evt) {
        CanvasWindow cw = wm.getCanvasWindow(dm.getActiveDocument());
        if (cw == null) return;

        ConvertToPath convert = new ConvertToPath();
        // Converts on the active document's canvas; returns early when no canvas window exists.
        convert.convert(cw.getCanvas());
    }
    
    private void transformPerformed(ActionEvent evt) {
        CanvasWindow cw = wm.getCanvasWindow(dm.getActiveDocument());
        if (cw == null) return;

        // The canvas window only guards the call; the dialog receives just the frame, with
        // translate mode selected first.
        TransformPane.showDialog(wm.getApplicationFrame(), TransformPane.TRANSFORM_TRANSLATE);
    }
        
}

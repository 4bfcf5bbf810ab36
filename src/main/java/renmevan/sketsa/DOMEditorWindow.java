package renmevan.sketsa;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;

import renmevan.sketsa.domeditor.DOMEditor;
import renmevan.sketsa.event.DocumentAdapter;
import renmevan.sketsa.event.DocumentEvent;

import org.w3c.dom.svg.SVGDocument;

/**
 * Frame that shows the active document in a DOMEditor. It keeps one DOMEditor per open
 * document, following the DocumentManager, and is hidden rather than disposed on close.
 */
public class DOMEditorWindow extends JFrame {
    
    /** DOMEditor for each open SVGDocument */
    private Map editorMap = new HashMap();
    /** The DOMEditor of the active document, null when there is none */
    private DOMEditor activeEditor;
    
    /** Creates a new instance of DOMEditorWindow */
    public DOMEditorWindow() {
        setTitle("DOM Editor");
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        
        JPanel contentPane = (JPanel)this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.setPreferredSize(new Dimension(500, 400));
        pack();
        
        // Created inside WindowManager's constructor, so it listens to the DocumentManager itself
        // instead of asking the WindowManager.
        DocumentManager.getInstance().addDocumentListener(new DocumentHandler());
    }
    
    /**
     * Returns the DOMEditor that shows the active document, or null when no document is active
     */
    public DOMEditor getActiveDOMEditor() {
        return activeEditor;
    }
    
    /*
     * Shows the given DOMEditor, or nothing when it is null
     */
    private void setActiveDOMEditor(DOMEditor editor) {
        JPanel contentPane = (JPanel)this.getContentPane();
        if (activeEditor != null) {
            contentPane.remove(activeEditor);
        }
        activeEditor = editor;
        if (activeEditor != null) {
            contentPane.add(activeEditor, BorderLayout.CENTER);
        }
        contentPane.revalidate();
        contentPane.repaint();
    }
    
    /**
     * Keeps a DOMEditor for every open document and shows the active one.
     */
    private class DocumentHandler extends DocumentAdapter {
        
        public void documentOpened(DocumentEvent e) {
            DOMEditor editor = new DOMEditor();
            editor.setSVGDocument(e.getSVGDocument());
            editorMap.put(e.getSVGDocument(), editor);
        }
        
        public void documentActivated(DocumentEvent e) {
            // A null document (the active one was closed) finds no editor.
            setActiveDOMEditor((DOMEditor) editorMap.get(e.getSVGDocument()));
        }
        
        public void documentReplaced(DocumentEvent e) {
            DOMEditor oldEditor = (DOMEditor) editorMap.remove(e.getReplacedSVGDocument());
            DOMEditor editor = new DOMEditor();
            editor.setSVGDocument(e.getSVGDocument());
            editorMap.put(e.getSVGDocument(), editor);
            // The DocumentManager makes the new document active when the old one was.
            if (oldEditor != null && oldEditor == activeEditor) {
                setActiveDOMEditor(editor);
            }
        }
        
        public void documentClosed(DocumentEvent e) {
            DOMEditor editor = (DOMEditor) editorMap.remove(e.getSVGDocument());
            if (editor != null && editor == activeEditor) {
                setActiveDOMEditor(null);
            }
        }
    }
}

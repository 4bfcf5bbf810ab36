package renmevan.sketsa;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.defseditor.DefsEditor;

import org.w3c.dom.svg.SVGDocument;

/**
 * The "Resource" palette: lists and edits the resources in the defs of the active document.
 */
public class DefsEditorWindow extends JInternalFrame {
    
    /** Creates a new instance of DefsEditorWindow */
    public DefsEditorWindow() {
        super("Resource", true, true);
        
        JPanel contentPane = (JPanel)this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.setPreferredSize(new Dimension(230, 250));
        contentPane.add(this.defsEditor, BorderLayout.CENTER);
        pack();
    }
    
    /**
     * Sets the document whose resources are listed; null empties the list.
     * @param svgDocument the document or null
     */
    public void setSVGDocument(SVGDocument svgDocument) {
        this.defsEditor.setSVGDocument(svgDocument);
    }
    
    /**
     * Sets the canvas that the resource editors redraw; may be null.
     * @param canvas the canvas or null
     */
    public void setCanvas(VectorCanvas canvas) {
        this.defsEditor.setCanvas(canvas);
    }
    
    private DefsEditor defsEditor = new DefsEditor();
}

/*
 * An internal frame titled Property, resizable and closable, hosts a PropertyEditor at a preferred
 * 230 by 330 and forwards setCanvas to it.
 */
package renmevan.sketsa;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.propertyeditor.PropertyEditor;

public class PropertyEditorWindow extends JInternalFrame {
    
    /** Creates a new instance of PropertyEditorWindow */
    public PropertyEditorWindow() {
        super("Property", true, true);
        
        JPanel contentPane = (JPanel)this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.setPreferredSize(new Dimension(230, 330));
        contentPane.add(this.propertyEditor, BorderLayout.CENTER);
        pack();
    }
    
    public void setCanvas(VectorCanvas canvas) {
        this.propertyEditor.setCanvas(canvas);
    }
    
    /**
     * Field initializers run before the constructor body, so the editor already exists when it is
     * added to the content pane.
     */
    private PropertyEditor propertyEditor = new PropertyEditor();
}

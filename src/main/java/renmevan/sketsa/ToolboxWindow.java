/*
 * An internal frame titled Tools hosts a Toolbox, is marked as a palette through a client
 * property, and forwards setCanvas to the toolbox.
 */
package renmevan.sketsa;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;

import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.tool.Toolbox;

public class ToolboxWindow extends JInternalFrame {
    
    /** Creates a new instance of ToolboxWindow */
    public ToolboxWindow() {
        super("Tools", true, true);
        // The Metal look and feel draws internal frames with this property in a smaller palette
        // style.
        this.putClientProperty("JInternalFrame.isPalette",  Boolean.TRUE);
        
        this.toolbox = new Toolbox();
        getContentPane().add(this.toolbox, BorderLayout.CENTER);
        pack();
    }
    
    public void setCanvas(VectorCanvas canvas) {
        this.toolbox.setCanvas(canvas);
    }
    private Toolbox toolbox;
}

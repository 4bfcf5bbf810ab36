package renmevan.sketsa.propertyeditor;

import javax.swing.JPanel;

import renmevan.sketsa.canvas.VectorCanvas;

/**
 *
 * Abstract class for Graphics2D Property Edit
 */
public abstract class AbstractGraphicsProperty extends JPanel implements GraphicsProperty {
    /**
     * Null until setCanvas is called; subclasses check it before asking for a redraw.
     */
    protected VectorCanvas canvas;
    
   /**
    * Refreshes the property editor base of current element properties of
    * this property editor
    */
    public void refreshProperty() {}

    /**
     * Sets the <code>VectorCanvas</code> of this graphics property.
     * 
     * @param canvas vector graphics canvas
     */
    public void setCanvas(VectorCanvas canvas) {
        this.canvas = canvas;
    }
    
}

package renmevan.sketsa.propertyeditor;

import renmevan.sketsa.canvas.VectorCanvas;

/**
 * Property editor for a graphics element on a vector canvas.
 */
public interface GraphicsProperty  
{
    /**
     * set the vector canvas
     * @param canvas the canvas to use
     */
    public abstract void setCanvas(VectorCanvas canvas);
   
    /**
     * Refresh the graphics property editor.
     */
    public abstract void refreshProperty();
}

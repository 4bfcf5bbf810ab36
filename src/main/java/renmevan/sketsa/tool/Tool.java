package renmevan.sketsa.tool;

import java.awt.Graphics2D;
import java.awt.event.KeyListener;

import javax.swing.event.MouseInputListener;

import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.event.MessageListener;

/**
 * Base interface for all tool you would like add to <code>VectorCanvas</code>
 *
 */
public interface Tool extends KeyListener, MouseInputListener {

    /**
     * Paint this <code>Tool</code> instance in the canvas
     * @param g the <code>Graphics2D</code> context to use
     */
    void paint(Graphics2D g);

    /**
     * Set <code>VectorCanvas</code> where this tool is used in
     * @param canvas the VectorCanvas to use
     */
    void setCanvas(VectorCanvas canvas);

    /** This method is called when this <code>Tool</code> is activated */
    void startTool();

    /** This method is called when this <code>Tool</code> is about to deactivate */
    void endTool();

    /**
     * Adds the specified message listener
     *
     * @param listener the <code>MessageListener</code> to add
     *
     */
    public void addMessageListener(MessageListener listener);

    /**
     * Removes the specified message listener
     *
     * @param listener the <code>MessageListener</code> to remove
     */
    public void removeMessageListener(MessageListener listener);

}

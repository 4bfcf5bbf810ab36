package renmevan.sketsa.canvas.event;

import java.util.EventListener;

/**
 * The listener interface for receiving changes of the <code>CanvasSelection</code>.
 */
public interface CanvasSelectionListener extends EventListener {

    /**
     * Invoked when the box and handles of the selection have been recomputed
     * @param cse the event
     */
    public void borderChanged(CanvasSelectionEvent cse);

    /**
     * Invoked when the selection list has been set or cleared
     * @param cse the event
     */
    public void valueChanged(CanvasSelectionEvent cse);
}

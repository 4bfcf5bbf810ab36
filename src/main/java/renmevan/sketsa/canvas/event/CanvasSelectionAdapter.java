/*
 * Gives empty bodies for borderChanged and valueChanged, so subclasses override just the callbacks
 * they need.
 */
package renmevan.sketsa.canvas.event;

public class CanvasSelectionAdapter implements CanvasSelectionListener {

    public void borderChanged(CanvasSelectionEvent cse) {
    }

    public void valueChanged(CanvasSelectionEvent cse) {
    }
}

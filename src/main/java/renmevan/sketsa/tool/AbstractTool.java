package renmevan.sketsa.tool;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.event.EventListenerList;

import renmevan.sketsa.event.MessageEvent;
import renmevan.sketsa.event.MessageListener;

/**
 * Base class of the tools: keeps the message listeners and gives empty
 * bodies for the key and mouse events a tool does not use.
 */
public abstract class AbstractTool implements Tool {

    /** The registered <code>MessageListener</code>s */
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * Adds the specified message listener
     * @param listener the <code>MessageListener</code> to add
     */
    public void addMessageListener(MessageListener listener) {
        listenerList.add(MessageListener.class, listener);
    }

    /**
     * Removes the specified message listener
     * @param listener the <code>MessageListener</code> to remove
     */
    public void removeMessageListener(MessageListener listener) {
        listenerList.remove(MessageListener.class, listener);
    }

    /**
     * Sends a <code>MessageEvent</code> to every registered listener
     * @param type the message type, e.g. <code>MessageEvent.INFORMATION_MESSAGE</code>
     * @param message the message text
     */
    protected void fireMessageReceived(int type, String message) {
        Object[] listeners = listenerList.getListenerList();
        MessageEvent event = null;
        // The array holds class and listener pairs; walked from last to first as Swing does.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == MessageListener.class) {
                if (event == null) {
                    event = new MessageEvent(this, type, message);
                }
                ((MessageListener) listeners[i + 1]).messageReceived(event);
            }
        }
    }

    // KeyListener implementations
    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    // MouseInputListener implementations
    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
}

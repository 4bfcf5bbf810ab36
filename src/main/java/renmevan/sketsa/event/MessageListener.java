package renmevan.sketsa.event;

import java.util.EventListener;

/**
 *  The listener interface for receiving messages from the tools.
 */
public interface MessageListener extends EventListener {

    public void messageReceived(MessageEvent e);
}

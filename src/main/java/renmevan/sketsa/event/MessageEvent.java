package renmevan.sketsa.event;

import java.util.EventObject;

/**
 *  MessageEvent carries a message (a hint or a warning) from a
 *  tool to whoever shows it to the user.
 */
public class MessageEvent extends EventObject {

    public static final int INFORMATION_MESSAGE = 0;
    public static final int WARNING_MESSAGE = 1;

    private int type;
    private String message;

    public MessageEvent(Object source, int type, String message) {
        super(source);
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}

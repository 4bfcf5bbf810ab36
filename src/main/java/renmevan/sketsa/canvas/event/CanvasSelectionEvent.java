package renmevan.sketsa.canvas.event;

import java.util.EventObject;
import java.util.List;

public class CanvasSelectionEvent extends EventObject {
    private List selectionList;

    /** Creates a new instance of CanvasSelectionEvent */
    public CanvasSelectionEvent(Object source, List list) {
        // The list is kept as passed, without copying.
        super(source);
        selectionList = list;
    }

    /**
     * Returns the selection list
     * @return the selection list
     */
    public List getSelectionList() {
        return selectionList;
    }

    /**
     * Returns <code>true</code> if the selection list is empty, <code>false</code> otherwise
     * @return <code>true</code> if the selection list is empty, <code>false</code> otherwise
     */
    public boolean isEmpty() {
        // Throws NullPointerException if the event was created with a null list.
        return selectionList.isEmpty();
    }

}

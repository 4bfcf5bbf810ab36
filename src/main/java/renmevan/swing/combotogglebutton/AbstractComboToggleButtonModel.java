/*
 * Stores list-data listeners for a button model and notifies them when items change, are added or
 * are removed. Subclasses call the three fire methods around their edits. Each fire method walks
 * the shared listener list and hands one event to every data listener it finds.
 */
package renmevan.swing.combotogglebutton;

import java.util.EventListener;

import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public abstract class AbstractComboToggleButtonModel implements ComboToggleButtonModel {
    protected EventListenerList listenerList = new EventListenerList();
    
    public void addListDataListener(ListDataListener l) {
        listenerList.add(ListDataListener.class, l);
    }
    
    public void removeListDataListener(ListDataListener l) {
        listenerList.remove(ListDataListener.class, l);
    }
    
    public ListDataListener[] getListDataListeners() {
        return listenerList.getListeners(
            ListDataListener.class
        );
    }
    
    protected void fireContentsChanged(Object source, int index0, int index1) {
        Object[] listeners = listenerList.getListenerList();
        ListDataEvent e = null;
        // The listener array holds class/listener pairs, so the loop steps by two from the last
        // pair, and the most recently added listener is notified first. The class check skips
        // other listener types stored in the same list.
        for (int i = listeners.length -2; i >= 0; i -=2) {
            if (listeners[i] == ListDataListener.class) {
                // The event is built only once a matching listener is found, and the same instance
                // goes to every listener. With no data listeners, nothing is allocated.
                if (e == null) {
                    e = new ListDataEvent(source, ListDataEvent.CONTENTS_CHANGED,
                                           index0, index1);
                }
                ((ListDataListener)listeners[i+1]).contentsChanged(e);
            }
        }
    }
    
    
    protected void fireIntervalAdded(Object source, int index0, int index1) {
        Object[] listeners = listenerList.getListenerList();
        ListDataEvent e = null;
        for (int i = listeners.length -2; i >= 0; i -=2) {
            if (listeners[i] == ListDataListener.class) {
                if (e == null) {
                    e = new ListDataEvent(source, ListDataEvent.INTERVAL_ADDED,
                                           index0, index1);
                }
                ((ListDataListener)listeners[i+1]).intervalAdded(e);
            }
        }
    }
    
    protected void fireIntervalRemoved(Object source, int index0, int index1) {
        Object[] listeners = listenerList.getListenerList();
        ListDataEvent e = null;
        for (int i = listeners.length -2; i >= 0; i -=2) {
            if (listeners[i] == ListDataListener.class) {
                if (e == null) {
                    e = new ListDataEvent(source, ListDataEvent.INTERVAL_REMOVED,
                                           index0, index1);
                }
                ((ListDataListener)listeners[i+1]).intervalRemoved(e);
            }
        }
    }
    
    /**
     * Returns listeners of any registered type, not just data listeners, as an empty array when
     * there are none.
     */
    public EventListener[] getListeners(Class listenerType) {
        return listenerList.getListeners(listenerType);
    }
}

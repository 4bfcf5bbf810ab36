package renmevan.swing.combotogglebutton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * Buttons are kept in a synchronized list and share one ButtonGroup, so selecting one deselects
 * the rest.
 */
public class DefaultComboToggleButtonModel extends AbstractComboToggleButtonModel
    implements java.io.Serializable {
    protected List buttonList = Collections.synchronizedList(new ArrayList());
    private ButtonGroup buttonGroup = new ButtonGroup();
    
    /**
     * Returns the first selected button in list order, or null if none is selected.
     */
    public AbstractButton getSelectedItem() {
        AbstractButton selected = null;
        for (int i = 0; i < buttonList.size(); i++) {
            AbstractButton button = (AbstractButton)buttonList.get(i);
            if (button.isSelected()) {
                selected = button;
                break;
            }
        }
        return selected;
    }
    
    public void setSelectedItem(AbstractButton button) {
        buttonGroup.setSelected(button.getModel(), true);
    }
    
    /**
     * An index out of range is ignored.
     */
    public void setSelectedIndex(int index) {
        AbstractButton button = getItemAt(index);
        if (button != null) {
            button.setSelected(true);
        }
    }
    
    public int getSize() {
        return buttonList.size();
    }
    
    /**
     * Returns null for an index out of range instead of throwing.
     */
    public AbstractButton getItemAt(int index) {
        AbstractButton button = null;
        if (index >= 0 && index < buttonList.size()) {
            button = (AbstractButton)buttonList.get(index);
        }
        return button;
    }
    
    /** Returns the index position of the specified object in the list.
     * @param button the component
     * @return an int representing the index position, where 0 is
     * the first position, or -1 if it is not in the list
     */
    public int getIndexOf(AbstractButton button) {
        return buttonList.indexOf(button);
    }
    
    public void addItem(AbstractButton button) {
        insertItemAt(button, buttonList.size());
    }
    
    /**
     * The event is fired after the insert, so listeners can fetch the new button with getItemAt.
     * The first button added becomes selected.
     */
    public void insertItemAt(AbstractButton button, int index) {
        buttonGroup.add(button);
        buttonList.add(index, button);
        fireIntervalAdded(this, index, index);
        if (buttonList.size() == 1 && button != null) {
            setSelectedItem(button);
        }
    }
    
    /** Removes the specified component from the list, if it is present.
      * @param button the component to be removed
      */
    public void removeItem(AbstractButton button) {
        int index = buttonList.indexOf(button);
        if (index != -1) {
            removeItemAt(index);
        }
    }
    
    
    /** Removes an item at a specified location from the list.
      * Listeners are notified before the item is removed.
      * @param index an int specifying the position in the list
      *    of the object to be removed, where 0 specifies
      *   the first position
      */
    public void removeItemAt(int index) {
        // Fired before the removal so listeners can still read the item at index.
        fireIntervalRemoved(this, index, index);
        AbstractButton button = getItemAt(index);
        buttonGroup.remove(button);
        buttonList.remove(index);
    }
    
    /** Removes all the elements from the list.
     */
    public void clear() {
        // Removes from the front one at a time, so listeners get one event per item.
        if (buttonList.size() > 0) {
            while (buttonList.size() > 0) {
                removeItemAt(0);
            }
        }
    }
}

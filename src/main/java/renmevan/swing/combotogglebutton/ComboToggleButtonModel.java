/*
 * An ordered list of buttons, one of which can be selected, with adding, inserting and removing by
 * button or by index. List-data listeners are told of changes; ComboToggleButton reads affected
 * items by index while handling those events.
 */
package renmevan.swing.combotogglebutton;

import javax.swing.AbstractButton;
import javax.swing.event.ListDataListener;

public interface ComboToggleButtonModel {
    public void addListDataListener(ListDataListener l);
    public void removeListDataListener(ListDataListener l);
    public int getSize();
    public AbstractButton getItemAt(int index);
    public void setSelectedItem(AbstractButton button);
    public void setSelectedIndex(int index);
    public AbstractButton getSelectedItem();
    public void addItem(AbstractButton button);
    public void removeItem(AbstractButton button);
    public void insertItemAt(AbstractButton button, int index);
    public void removeItemAt(int index);
    public int getIndexOf(AbstractButton button);
    public void clear();
}

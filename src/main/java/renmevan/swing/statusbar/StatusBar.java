package renmevan.swing.statusbar;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * StatusBar class resemble swing StatusBar Component
 * This StatusBar uses GridBagLayout to manage the contained StatusBarItem
 * StatusBarItem can be added/removed from the StatusBar
 */
public class StatusBar extends JPanel {
    private List itemList = null;
    
    /**
     * Constructor
     */
    public StatusBar() {
        super();
        setLayout(new GridBagLayout());        
        this.itemList = new ArrayList();
    }
    
    /**
     * Add item into the StatusBar
     * @param item the StatusBarItem to be added
     */
    public void addItem(StatusBarItem item) {
        // Items sit in one row, each in the next column, so the current item count is the new
        // item's column.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = itemList.size();
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        // Only the newest item gets weight 1, so it alone takes the bar's spare width.
        c.weightx = 1;
        add(item, c);
        
        int last = itemList.size()-1;
        if (last >= 0) {
            StatusBarItem lastItem = (StatusBarItem)itemList.get(last);
            // getConstraints returns a copy, so the changed weight must be written back with
            // setConstraints.
            GridBagLayout gbl = (GridBagLayout)getLayout();
            GridBagConstraints gbc = gbl.getConstraints(lastItem);
            gbc.weightx = 0;
            gbl.setConstraints(lastItem, gbc);
        }
        
        itemList.add(item);
    }
    
    /**
     * Remove item from the StatusBar
     * @param index the index of the item to be removed
     * @return the removed StatusBarItem
     */
    public StatusBarItem removeItem(int index) {
        // Container index and list index match only while items are the sole children of this
        // panel.
        super.remove(index);
        StatusBarItem item = (StatusBarItem)itemList.remove(index);
        
        // the last item was removed, so the new last item takes the extra space
        if (index == itemList.size() && index > 0) {
            StatusBarItem lastItem = (StatusBarItem)itemList.get(index - 1);
            GridBagLayout gbl = (GridBagLayout)getLayout();
            GridBagConstraints gbc = gbl.getConstraints(lastItem);
            gbc.weightx = 1;
            gbl.setConstraints(lastItem, gbc);
        }
        
        return item;
    }
    
    /**
     * Get list of StatusBarItem
     * @return item List
     */
    public List getItemList() {
        // This is the live list, so editing it directly leaves the laid-out components unchanged.
        return itemList;
    }
    
    /**
     * Get StatusBarItem
     * @param index the index of the StatusBarItem
     * @return the StatusBarItem
     */
    public StatusBarItem getItem(int index) {
        return (StatusBarItem)itemList.get(index);
    }
    
    /**
     * Get item count
     * @return item count
     */
    public int getItemCount() {
        return itemList.size();
    }
}

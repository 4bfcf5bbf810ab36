package renmevan.sketsa.domeditor;

import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * A Table model for DOM element attribute.
 *
 */
public class AttributeTableModel extends AbstractTableModel {
    /** the column name */
    protected String[] columnNames = {"Name", "Value"};
    /** the DOM Element */
    protected Element element;
    /** the DOM EventListener */
    protected EventListener domListener =  new EventListener() {
        public void handleEvent(Event evt) {
            domNodeHandleEvent(evt);
        }
    };
    
    /**
     * Constructor.
     */
    public AttributeTableModel() {
    }
    
    /**
     * Set the DOM Element
     * @param element the DOM Element
     */
    public void setDOMElement(Element element) {
        // xxx: should we check if this is the same as the current element ?
        if (element == null) return;
        // A null argument has already returned by this point, which keeps the current element and
        // its listener. The old element is detached first; otherwise its attribute changes would
        // keep refreshing this table after another element is shown.
        if (this.element != null) {
            EventTarget evtTarget = (EventTarget) this.element;
            evtTarget.removeEventListener("DOMAttrModified", domListener, false);
        }
        
        this.element = element;
        // add DOM EventListener
        EventTarget evtTarget = (EventTarget) this.element;
        evtTarget.addEventListener("DOMAttrModified", domListener, false);

        // Every row comes from the new element's attribute map, so the whole table is refreshed
        // rather than single rows.
        super.fireTableDataChanged();
    }
    
    /**
     * Get the attribute DOM Element
     * @return the DOM Element
     */
    public Element getDOMElement() {
        return element;
    }
    
    /**
     * Returns true if the cell at <code>rowIndex</code> and
     * <code>columnIndex</code>
     * is editable.  Otherwise, <code>setValueAt</code> on the cell will not
     * change the value of that cell.
     *
     * @param	rowIndex	the row whose value to be queried
     * @param	columnIndex	the column whose value to be queried
     * @return	true if the cell is editable
     * @see #setValueAt
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // All cells are read-only, which matches setValueAt ignoring its input.
        return false;
    }

    /**
     * Returns the column name.
     */   
    public String getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * Returns the number of columns in the model.
     *
     * @return	the number of columns in the model
     */
    public int getColumnCount() {
        return columnNames.length;
    }
    
    /**
     * Returns the number of rows in the model.
     *
     * @return	the number of rows in the model
     */
    public int getRowCount() {
        // Assumes an element has been set; the element field starts out null.
        return element.getAttributes().getLength();
    }
    
    /**
     * Returns the value for the cell at <code>columnIndex</code> and
     * <code>rowIndex</code>.
     *
     * @param	rowIndex	the row whose value is to be queried
     * @param	columnIndex 	the column whose value is to be queried
     * @return	the value Object at the specified cell
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Rows follow the order of the element's attribute map. An added or removed attribute can
        // shift every index, so the listener refreshes all rows.
        Node domNode = element.getAttributes().item(rowIndex);
        // Column 0 is the attribute name; any other column index gives the value.
        if (columnIndex == 0) {
            return domNode.getNodeName();
        } else {
            return domNode.getNodeValue();
        }
    }
    
    /**
     * Does nothing; the attribute cells are read-only.
     *
     * @param	aValue		 the new value;
     * @param	rowIndex	the row whose value is to be changed
     * @param	columnIndex 	the column whose value is to be changed
     * @see #getValueAt
     * @see #isCellEditable
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Do nothing for now!
    }
    
    /*
     * Handle DOM Node modification event rised by the Element attributes
     */
    private void domNodeHandleEvent(Event evt) {
        // The same handler covers an attribute being added, changed or removed.
        if (evt.getType().equalsIgnoreCase("DOMAttrModified")) {
            super.fireTableDataChanged();
        }
    }
}

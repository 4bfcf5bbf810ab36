package renmevan.sketsa.domeditor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.w3c.dom.Element;

/**
 * A DOM element Pane, shows the element tag name and its attributes
 *
 */
public class ElementPane extends JPanel {
    /** The tag name label */
    protected JLabel tagNameLabel;
    /** The attribute table model */
    protected AttributeTableModel tableModel = new AttributeTableModel();
    /** The attribute table, created by the first setDOMElement */
    protected JTable table;
    /** The scroll pane that holds the table */
    protected JScrollPane tableSP;
    
    /**
     * Constructor.
     */
    public ElementPane() {
        tagNameLabel = new JLabel(" ");
        tableSP = new JScrollPane();
        tableSP.setPreferredSize(new Dimension(250, 250));
        
        setLayout(new BorderLayout(0, 5));
        add(tagNameLabel, BorderLayout.NORTH);
        add(tableSP, BorderLayout.CENTER);
        setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
    }
    
    /**
     * Set the DOM element
     * @param element the DOM element
     */
    public void setDOMElement(Element element) {
        tagNameLabel.setText(element.getTagName());
        // The model listens to the element's attribute changes, so the table follows them.
        tableModel.setDOMElement(element);
        // The model asks its element for the row count, so the table is built only once an
        // element is set.
        if (table == null) {
            table = new JTable(tableModel);
            tableSP.setViewportView(table);
        }
    }
}

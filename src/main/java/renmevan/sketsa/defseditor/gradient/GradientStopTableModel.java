package renmevan.sketsa.defseditor.gradient;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import renmevan.sketsa.util.ColorConvertion;
import renmevan.sketsa.util.DataTypeUtilities;

import org.w3c.dom.Node;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.ViewCSS;
import org.w3c.dom.svg.SVGColor;
import org.w3c.dom.svg.SVGGradientElement;
import org.w3c.dom.svg.SVGStopElement;
import org.w3c.dom.svg.SVGStylable;

/**
 * Table model over the stop elements of a gradient. Column 0 is the stop's offset text, column 1
 * its stop colour.
 */
public class GradientStopTableModel extends AbstractTableModel {
    private String[] columnNames;
    private SVGGradientElement gradient;
    /** The stop elements, in document order */
    private List stops;
    
    /** Creates a new instance of GradientStopTableModel */
    public GradientStopTableModel() {
        columnNames = new String[] {"Offset", "Color"};
        stops = new ArrayList();
    }
    
    /**
     * Sets the gradient whose stops are listed; null empties the table.
     * @param gradient the gradient element
     */
    public void setGradientElement(SVGGradientElement gradient) {
        this.gradient = gradient;
        stops.clear();
        if (gradient != null) {
            for (Node n = gradient.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof SVGStopElement) {
                    stops.add(n);
                }
            }
        }
        fireTableDataChanged();
    }
    
    public String getColumnName(int column) {
        return columnNames[column];
    }
    
    public int getColumnCount() {
        return columnNames.length;
    }
    
    public int getRowCount() {
        return stops.size();
    }
    
    public Class getColumnClass(int column) {
        if (column == 1) {
            return Color.class;
        }
        return String.class;
    }
    
    public boolean isCellEditable(int row, int column) {
        return true;
    }
    
    /**
     * The offset is a number or a percentage as written; an absent or unreadable offset gives
     * "0", so the text always parses. The colour is the computed stop-color, black when it cannot
     * be read.
     */
    public Object getValueAt(int row, int column) {
        SVGStopElement stop = (SVGStopElement) stops.get(row);
        if (column == 0) {
            String offset = stop.getAttributeNS(null, "offset").trim();
            try {
                validateOffset(offset);
            } catch (Exception ex) {
                offset = "0";
            }
            return offset;
        }
        
        Color color = Color.BLACK;
        try {
            ViewCSS viewCSS = (ViewCSS) stop.getOwnerDocument().getDocumentElement();
            CSSStyleDeclaration computedStyle = viewCSS.getComputedStyle(stop, null);
            color = ColorConvertion.getColor((SVGColor) computedStyle.getPropertyCSSValue("stop-color"));
        } catch (Exception ex) {
        }
        if (color == null) {
            color = Color.BLACK;
        }
        return color;
    }
    
    /**
     * Writes the offset attribute, or the stop-color of the inline style. An invalid offset is
     * refused with an error dialog.
     */
    public void setValueAt(Object value, int row, int column) {
        SVGStopElement stop = (SVGStopElement) stops.get(row);
        if (column == 0) {
            String offset = value.toString().trim();
            try {
                validateOffset(offset);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(null, ex.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            stop.setAttributeNS(null, "offset", offset);
        } else {
            String color = ColorConvertion.toHexString((Color) value);
            ((SVGStylable) stop).getStyle().setProperty("stop-color", color, "");
            stop.removeAttribute("stop-color");
        }
        fireTableCellUpdated(row, column);
    }
    
    /**
     * Appends a new stop at offset 1 to the gradient.
     */
    public void newRow() {
        SVGStopElement stop = (SVGStopElement) gradient.getOwnerDocument().createElementNS(
                "http://www.w3.org/2000/svg", "stop");
        stop.setAttributeNS(null, "offset", "1");
        gradient.appendChild(stop);
        stops.add(stop);
        fireTableRowsInserted(stops.size() - 1, stops.size() - 1);
    }
    
    /**
     * Removes the stop of the given row from the gradient.
     * @param row the row index
     */
    public void removeRow(int row) {
        SVGStopElement stop = (SVGStopElement) stops.remove(row);
        stop.getParentNode().removeChild(stop);
        fireTableRowsDeleted(row, row);
    }
    
    /** An offset is a number, or a number followed by '%' */
    private void validateOffset(String offset) {
        String number = offset;
        if (number.endsWith("%")) {
            number = number.substring(0, number.length() - 1);
        }
        try {
            DataTypeUtilities.validateNumber(number);
        } catch (Exception ex) {
            throw new RuntimeException("\"" + offset + "\" is not a valid offset: a number or a percentage is required.");
        }
    }
}

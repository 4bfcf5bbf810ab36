package renmevan.sketsa.defseditor.gradient;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import renmevan.swing.colorchooser.ColorChooserButton;

import org.w3c.dom.svg.SVGGradientElement;

/**
 * The stop list of a gradient: the offset is edited as text, the colour is drawn as a swatch and
 * edited with a colour chooser.
 */
public class GradientStopTable extends JTable {
    
    /** Creates a new instance of GradientStopTable */
    public GradientStopTable() {
        super(new GradientStopTableModel());
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setDefaultRenderer(Color.class, new ColorRenderer());
        setDefaultEditor(Color.class, new ColorEditor());
    }
    
    /**
     * Lists the stops of the given gradient.
     * @param gradient the gradient element
     */
    public void setGradientElement(SVGGradientElement gradient) {
        // an open editor would write into a row of the old list
        if (isEditing()) {
            getCellEditor().cancelCellEditing();
        }
        ((GradientStopTableModel) getModel()).setGradientElement(gradient);
    }
    
    /** Draws a colour as a swatch */
    private static class ColorRenderer extends JLabel implements TableCellRenderer {
        public ColorRenderer() {
            setOpaque(true);
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            setBackground((Color) value);
            Color border = isSelected ? table.getSelectionBackground() : table.getBackground();
            setBorder(BorderFactory.createMatteBorder(2, 5, 2, 5, border));
            return this;
        }
    }
    
    /**
     * Edits a colour with a ColorChooserButton: the click that starts editing reaches the button,
     * which opens the chooser, and editing stops when it closes (a cancelled chooser writes
     * nothing).
     */
    private static class ColorEditor extends AbstractCellEditor implements TableCellEditor {
        private ColorChooserButton button;
        private Color color;
        
        public ColorEditor() {
            button = new ColorChooserButton();
            button.setBorderPainted(false);
            button.setFocusPainted(false);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    if (button.getBackground().equals(color)) {
                        fireEditingCanceled();
                    } else {
                        fireEditingStopped();
                    }
                }
            });
        }
        
        public Object getCellEditorValue() {
            return button.getBackground();
        }
        
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            color = (Color) value;
            button.setBackground(color);
            return button;
        }
    }
}

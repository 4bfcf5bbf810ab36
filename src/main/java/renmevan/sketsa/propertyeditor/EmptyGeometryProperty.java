/*
 * Shows a single "no selections" label in place of property fields. Its setSVGElement ignores the
 * argument, so no element is stored and no DOMAttrModified listener is attached. As a result, the
 * inherited refreshProperty, which does nothing, is never reached through element changes.
 */
package renmevan.sketsa.propertyeditor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.svg.SVGElement;

/**
 *
 * Empty-Pane for SVG Geometry Property
 */
public class EmptyGeometryProperty extends AbstractGeometryProperty {
    private JPanel mainPane;
       
    /** Creates new form EmptyGeometryProperty */
    public EmptyGeometryProperty() {
        initComponents();
    }
    
    private void initComponents() {
        mainPane = new JPanel();
        JLabel emptyTitle = new JLabel();
        
        setLayout(new BorderLayout());
        
        setBorder(new EmptyBorder(new Insets(10, 5, 5, 5)));
        mainPane.setLayout(new GridBagLayout());
        
        // This label is the panel's only content; there are no fields for refreshProperty to fill.
        emptyTitle.setText("no selections");
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.fill = GridBagConstraints.BOTH;
        gridBagConstraints7.anchor = GridBagConstraints.NORTHWEST;
        mainPane.add(emptyTitle, gridBagConstraints7);
        
        add(mainPane, BorderLayout.NORTH);
        
    }
    
    /**
     * Ignores the element; this pane shows no properties
     * @param svgElem SVG element
     */
    public void setSVGElement(SVGElement svgElem) {
        
    }
    

    
}

/*
 * Lets the user pick which filter, if any, applies to the stylable elements in the canvas
 * selection. refreshProperty lists the filters defined under defs, reads each element's computed
 * filter value, and selects the shared filter id, or clears the selection when elements differ.
 * Choosing an entry writes filter:none or a url(#id) reference into each element's inline style,
 * removes the filter attribute, and refreshes the canvas. The refreshing flag silences the
 * listener while the combo is filled, and the editing flag makes refreshProperty return while
 * edits are written.
 */
package renmevan.sketsa.propertyeditor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.ViewCSS;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGFilterElement;
import org.w3c.dom.svg.SVGStylable;

/**
 *  Filter property editor
 */
public class FilterProperty extends AbstractGraphicsProperty {
    /**
     * True while the listener writes styles, and refreshProperty returns early until it is
     * cleared.
     */
    private boolean editing = false;
    /**
     * True while refreshProperty changes the combo, so the action events that result are ignored.
     */
    private boolean refreshing = false;
    /**
     * Computed style of the element last read in refreshProperty, used only inside that loop.
     */
    private CSSStyleDeclaration computedStyle;
    
    private JComboBox filterCombo;
    private JLabel jLabel1;
    private JPanel mainPane;
    
    public FilterProperty() {
        initComponents();
        initCustomComponents();
    }
    
    private void initComponents() {
        mainPane = new JPanel();
        jLabel1 = new JLabel();
        filterCombo = new JComboBox<>();
        
        setLayout(new BorderLayout());
        
        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        mainPane.setLayout(new GridBagLayout());
        
        jLabel1.setText("Filter");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        mainPane.add(jLabel1, gridBagConstraints);
        
        // Starting model, whose contents refreshUriData replaces on each refresh.
        filterCombo.setModel(new DefaultComboBoxModel<>(new String[] { "none" }));
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        mainPane.add(filterCombo, gridBagConstraints);
        
        add(mainPane, BorderLayout.NORTH);
        
    }
    
    private void initCustomComponents() {
        filterCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                filterComboActionPerformed(evt);
            }
        });
        
    }
    
    /**
     * Returns without change while editing, when there is no canvas, or when the selection is
     * empty.
     */
    public void refreshProperty() {
        if (editing) {
            return;
        }
        
        if (canvas == null) {
            return;
        }
        
        List<SVGElement> selection = canvas.getCanvasSelection().getSelectionList();
        if (selection.size() < 1) {
            return;
        }
        
        // Set before refreshUriData, because its model changes can fire combo action events.
        refreshing = true;
        
        refreshUriData();
        
        String referenceURI = null;
        
        boolean diffUri = false;
        
        
        for (int i=0; i<selection.size(); i++) {
            SVGElement element = selection.get(i);
            if (element instanceof SVGStylable) {
                ViewCSS viewCss = (ViewCSS) element.getOwnerDocument().getDocumentElement();
                computedStyle = viewCss.getComputedStyle(element, null);
                
                // check filter
                
                String url = computedStyle.getPropertyValue("filter");
                // Takes the id out of a url reference. For "url(#blur1)", lastIndexOf('#') is 4,
                // so substring(5, 10) gives "blur1".
                String otherURI = url.substring(url.lastIndexOf("#")+1, url.length()-1);
                // The first stylable element sets the reference, and any later mismatch sets
                // diffUri for the rest of the loop.
                if (referenceURI == null) {
                    referenceURI = otherURI;
                }
                
                if (!referenceURI.equals(otherURI)) {
                    diffUri = true;
                }
                
                
            }
        }
        
        
        // update uri
        if (referenceURI == null || diffUri) {
            filterCombo.setSelectedIndex(-1);
        } else {
            // The id is selected only when refreshUriData listed it.
            filterCombo.setSelectedItem(referenceURI);
        }
        
        refreshing = false;
    }
    
    /**
     * Reloads the combo with "none" at index 0, then the ids of filter elements that are direct
     * children of a defs element. It reads canvas without a null check, so it runs only after
     * refreshProperty's check.
     */
    private void refreshUriData() {
        DefaultComboBoxModel model = (DefaultComboBoxModel) filterCombo.getModel();
        model.removeAllElements();
        
        model.addElement("none");
        Document document = canvas.getSVGDocument();
        NodeList defsNodes = document.getElementsByTagName("defs");
        
        for (int i=0; i<defsNodes.getLength(); i++) {
            Node node = defsNodes.item(i);
            NodeList children = node.getChildNodes();
            for (int j=0; j<children.getLength(); j++) {
                node = children.item(j);
                if (node instanceof SVGFilterElement) {
                    model.addElement(((SVGElement) node).getId());
                }
            }
        }
        
    }
    
    
    /**
     * Index 0 writes filter:none, and any other entry writes a url(#id) reference. The filter
     * attribute is then removed, so the inline style holds the element's filter value.
     */
    private void filterComboActionPerformed(ActionEvent evt) {
        if (refreshing) {
            return;
        }
        
        if (canvas == null) {
            return;
        }
        
        List<SVGElement> selection = canvas.getCanvasSelection().getSelectionList();
        if (selection.size() < 1) {
            return;
        }
        
        JComboBox combo = (JComboBox) evt.getSource();
        String uriId = null;
        
        if (combo.getSelectedIndex() == 0) {
            uriId = null;
        } else {
            uriId = (String) combo.getSelectedItem();
        }
        
        String property = "filter";
        
        editing = true;
        try {
            
            for (int i=0; i<selection.size(); i++) {
                SVGElement element = selection.get(i);
                if (element instanceof SVGStylable) {
                    SVGStylable stylable = (SVGStylable) element;
                    CSSStyleDeclaration style = stylable.getStyle();
                    if (uriId == null) {
                        style.setProperty(property, "none", "");
                    } else {
                        style.setProperty(property, "url(#" + uriId + ")", "");
                    }
                    element.removeAttribute(property);
                }
            }
        } catch (Exception ex) {
            // The error is shown to the user, then editing is cleared so refreshProperty actually
            // reloads the combo from the document.
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
            editing = false;
            refreshProperty();
        } finally {
            editing = false;
            if (canvas != null) {
                canvas.refresh();
            }
        }
        
    }
}

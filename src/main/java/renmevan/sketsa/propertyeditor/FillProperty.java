/*
 * Edits the fill paint, fill-rule and fill-opacity of the stylable elements in the canvas
 * selection through a Swing panel. refreshProperty reads each element's computed style, keeps the
 * first element's values as references, and marks a property as differing once a later element
 * disagrees. The controls then show the shared value, or a blank or "Different Values" state. Each
 * control's listener writes the chosen value into the inline style of every selected stylable
 * element, removes the same-named attribute, and asks the canvas to refresh. The refresh flag
 * silences the listeners while the panel fills its own controls, and the editing flag makes
 * refreshProperty return while edits are being written.
 */
package renmevan.sketsa.propertyeditor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import renmevan.sketsa.util.ColorConvertion;
import renmevan.sketsa.util.DataTypeUtilities;
import renmevan.swing.colorchooser.ColorChooserButton;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.ViewCSS;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGLinearGradientElement;
import org.w3c.dom.svg.SVGPaint;
import org.w3c.dom.svg.SVGPatternElement;
import org.w3c.dom.svg.SVGRadialGradientElement;
import org.w3c.dom.svg.SVGStylable;

/**
 *  Fill property editor
 */
public class FillProperty extends AbstractGraphicsProperty {
    /**
     * Fill kinds. The values double as indexes into fillTypeCombo (none, Color, URI) and as card
     * names in colorTypePane, so all three must stay in the same order.
     */
    private final static int FILL_NONE = 0;
    private final static int FILL_COLOR = 1;
    private final static int FILL_URI = 2;
    
    /**
     * True while refreshProperty sets controls, so the listener methods triggered by those
     * programmatic changes return without writing to the document.
     */
    private boolean refresh;
    /**
     * True while a listener writes styles, and refreshProperty returns early during that window.
     * Each listener clears it in finally. It is also cleared in catch before refreshProperty is
     * called, so that call is not skipped.
     */
    private boolean editing;
    
    private JPanel attributePane;
    private JPanel colorTypePane;
    private JButton fillColorButton;
    private JLabel fillMultiLabel;
    private JLabel fillNoneLabel;
    private JComboBox fillTypeCombo;
    private JPanel fillTypeComboPane;
    private JComboBox fillUriCombo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel mainPane;
    private JTextField opacityField;
    private JComboBox ruleCombo;
    
    /**
     * Both flags start false, so the first refreshProperty call and the first user action both
     * run.
     */
    public FillProperty() {
        initComponents();
        initCustomComponents();
        
        refresh = false;
        editing = false;
        
    }
    
    private void initComponents() {
        mainPane = new JPanel();
        fillTypeComboPane = new JPanel();
        fillTypeCombo = new JComboBox<>();
        attributePane = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        colorTypePane = new JPanel();
        fillMultiLabel = new JLabel();
        fillNoneLabel = new JLabel();
        // The button's background holds the chosen color, and fillColorButtonActionPerformed reads
        // that background as the value to write.
        fillColorButton = new ColorChooserButton();
        fillUriCombo = new JComboBox<>();
        ruleCombo = new JComboBox<>();
        opacityField = new JTextField();
        
        setLayout(new BorderLayout());
        
        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        mainPane.setLayout(new GridBagLayout());
        
        fillTypeComboPane.setLayout(new BorderLayout());
        
        // Item order must match FILL_NONE, FILL_COLOR and FILL_URI, because selected indexes are
        // compared with those constants.
        fillTypeCombo.setModel(new DefaultComboBoxModel<>(new String[] { "none", "Color", "URI" }));
        fillTypeComboPane.add(fillTypeCombo, BorderLayout.CENTER);
        
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        mainPane.add(fillTypeComboPane, gridBagConstraints);
        
        attributePane.setLayout(new GridBagLayout());
        
        jLabel1.setText("color");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        attributePane.add(jLabel1, gridBagConstraints);
        
        jLabel2.setText("rule");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        attributePane.add(jLabel2, gridBagConstraints);
        
        jLabel3.setText("opacity");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        attributePane.add(jLabel3, gridBagConstraints);
        
        // One card per fill kind, plus "-1" for no selection. Card names are the string form of
        // fillTypeCombo's selected index, so Integer.toString(selectedIndex) picks the card.
        colorTypePane.setLayout(new CardLayout());
        
        fillMultiLabel.setText("Different Values");
        colorTypePane.add(fillMultiLabel, "-1");
        
        fillNoneLabel.setText("none");
        colorTypePane.add(fillNoneLabel, "0");
        
        fillColorButton.setText(" ");
        colorTypePane.add(fillColorButton, "1");
        
        colorTypePane.add(fillUriCombo, "2");
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        attributePane.add(colorTypePane, gridBagConstraints);
        
        // ruleComboActionPerformed and refreshProperty both rely on index 0 being nonzero and
        // index 1 being evenodd.
        ruleCombo.setModel(new DefaultComboBoxModel<>(new String[] { "nonzero", "evenodd" }));
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        attributePane.add(ruleCombo, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        attributePane.add(opacityField, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        mainPane.add(attributePane, gridBagConstraints);
        
        add(mainPane, BorderLayout.NORTH);
        
    }
    
    /**
     * Listeners are attached only after initComponents has set each combo's model, so setting
     * those initial models never reaches the handlers.
     */
    private void initCustomComponents() {
        fillTypeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fillTypeComboActionPerformed(evt);
            }
        });
        
        fillColorButton.setFocusPainted(false);
        fillColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fillColorButtonActionPerformed(evt);
            }
        });
        
        fillUriCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fillUriComboActionPerformed(evt);
            }
        });
        
        ruleCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ruleComboActionPerformed(evt);
            }
        });
        
        // A JTextField fires its action on Enter, so opacity is applied when the user presses
        // Enter, not on each keystroke.
        opacityField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                opacityFieldActionPerformed(evt);
            }
        });
        
    }
    
    
    /**
     * Reloads all controls from the computed styles of the current selection. It returns without
     * change while editing, when there is no canvas, or when the selection is empty, and the
     * previous values stay shown.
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
        
        // Set before refreshUriData and every setSelected call below, so the handlers ignore the
        // combo action events those calls fire.
        refresh = true;
        
        SVGPaint referencePaint = null;
        Color referenceColor = null;
        String referenceURI = null;
        String referenceRule = null;
        String referenceOpacity = null;
        
        boolean diffPaint = false;
        boolean diffColor = false;
        boolean diffUri = false;
        boolean diffRule = false;
        boolean diffOpacity = false;
        
        // Rebuilt before the loop so that a shared URI id found below can be selected in
        // fillUriCombo.
        refreshUriData();
        
        for (int i=0; i<selection.size(); i++) {
            SVGElement element = selection.get(i);
            if (element instanceof SVGStylable) {
                // Computed style is read, so inherited and default values count, not only what the
                // element sets inline.
                ViewCSS viewCss = (ViewCSS) element.getOwnerDocument().getDocumentElement();
                CSSStyleDeclaration computedStyle = viewCss.getComputedStyle(element, null);
                
                // check paint
                if (!diffPaint) {
                    // Paint comparison stops once diffPaint is set. A kind mismatch also sets
                    // diffColor and diffUri, so neither a color nor a URI is shown.
                    try {
                        SVGPaint fillPaint = (SVGPaint) computedStyle.getPropertyCSSValue("fill");
                        // The first element supplies the reference, so on the first pass it is
                        // compared with itself and never differs.
                        if (referencePaint == null) {
                            referencePaint = fillPaint;
                        }
                        
                        // Kinds are compared first. For example, one rect filled #ff0000 and one
                        // with none give FILL_COLOR versus FILL_NONE, so diffPaint is set and the
                        // type combo is cleared.
                        int referenceType = determineFillType(referencePaint);
                        int otherType = determineFillType(fillPaint);
                        if (referenceType != otherType) {
                            diffPaint = true;
                            diffColor = true;
                            diffUri = true;
                        } else {
                            // do special case for color type 
                            if (referenceType == FILL_COLOR) {
                                
                                Color otherColor = null;
                                // RGB paints carry their color as an object, while currentColor is
                                // resolved from the CSS text instead.
                                if (fillPaint.getPaintType() == SVGPaint.SVG_PAINTTYPE_RGBCOLOR
                                    || fillPaint.getPaintType() == SVGPaint.SVG_PAINTTYPE_RGBCOLOR_ICCCOLOR) {
                                    otherColor = ColorConvertion.getColor(fillPaint);
                                } else if (fillPaint.getPaintType() == SVGPaint.SVG_PAINTTYPE_CURRENTCOLOR) {
                                    otherColor = ColorConvertion.getColor(fillPaint.getCssText());
                                }
                                if (referenceColor == null) {
                                    referenceColor = otherColor;
                                }
                                // Example: #ff0000 and #0000ff share FILL_COLOR, so the type shows
                                // Color, but diffColor leaves the button showing the panel
                                // background.
                                if (!referenceColor.equals(otherColor)) {
                                    diffColor = true;
                                }
                            } else if (referenceType == FILL_URI) {
                                // do special case for URI
                                String url = computedStyle.getPropertyValue("fill");
                                // Strips the url wrapper. For "url(#grad1)", lastIndexOf('#') is
                                // 4, so substring(5, 10) gives "grad1" and drops the closing
                                // parenthesis.
                                String otherURI = url.substring(url.lastIndexOf("#")+1, url.length()-1);
                                if (referenceURI == null) {
                                    referenceURI = otherURI;
                                }
                                if (!referenceURI.equals(otherURI)) {
                                    diffUri = true;
                                }
                            }
                        }
                        
                    } catch (DOMException ex) {
                        // A failed read counts as a difference for every part of the paint, so
                        // nothing partial is shown.
                        diffPaint = true;
                        diffColor = true;
                        diffUri = true;
                    }
                }
                
                // check fill-rule
                if (!diffRule) {
                    try {
                        // Uses the same reference-then-compare scheme as paint, comparing the
                        // computed text.
                        String fillRule = computedStyle.getPropertyValue("fill-rule");
                        if (referenceRule == null) {
                            referenceRule = fillRule;
                        }
                        if (!referenceRule.equals(fillRule)) {
                            diffRule = true;
                        }
                    } catch (DOMException ex) {
                        diffRule = true;
                    }
                }
                
                // check opacity
                if (!diffOpacity) {
                    try {
                        // Compared as the computed text string, not numerically.
                        String fillOpacity = computedStyle.getPropertyValue("fill-opacity");
                        if (referenceOpacity == null) {
                            referenceOpacity = fillOpacity;
                        }
                        if (!referenceOpacity.equals(fillOpacity)) {
                            diffOpacity = true;
                        }
                    } catch (DOMException ex) {
                        diffOpacity = true;
                    }
                }
            }
        }
        
        // now update fill type
        if ((!diffPaint) && referencePaint != null) {
            // Uses the same mapping as determineFillType, selecting the combo index straight from
            // the paint type. A paint type not listed here leaves the combo as it was.
            switch(referencePaint.getPaintType()) {
                case SVGPaint.SVG_PAINTTYPE_RGBCOLOR:
                case SVGPaint.SVG_PAINTTYPE_RGBCOLOR_ICCCOLOR:
                case SVGPaint.SVG_PAINTTYPE_CURRENTCOLOR:
                    fillTypeCombo.setSelectedIndex(FILL_COLOR);
                    break;
                case SVGPaint.SVG_PAINTTYPE_NONE:
                    fillTypeCombo.setSelectedIndex(FILL_NONE);
                    break;
                case SVGPaint.SVG_PAINTTYPE_URI:
                case SVGPaint.SVG_PAINTTYPE_URI_NONE:
                case SVGPaint.SVG_PAINTTYPE_URI_CURRENTCOLOR:
                case SVGPaint.SVG_PAINTTYPE_URI_RGBCOLOR:
                case SVGPaint.SVG_PAINTTYPE_URI_RGBCOLOR_ICCCOLOR:
                    fillTypeCombo.setSelectedIndex(FILL_URI);
                    break;
                default:
                    break;
            }
            
        } else {
            // Index -1 clears the selection, which also makes the card step below show "Different
            // Values".
            fillTypeCombo.setSelectedIndex(-1);
        }
        
        // update card layout
        CardLayout cardLayout = (CardLayout) colorTypePane.getLayout();
        // Shows the card named after the selected index. For example, index 1 shows the color
        // button and -1 shows "Different Values".
        cardLayout.show(colorTypePane, Integer.toString(fillTypeCombo.getSelectedIndex()));
        
        
        // now update color
        if (referenceColor == null || diffPaint || diffColor) {
            // The panel background makes the button look empty when no single color applies.
            fillColorButton.setBackground(colorTypePane.getBackground());
        } else {
            fillColorButton.setBackground(referenceColor);
            
        }
        
        // now update uri
        if (referenceURI == null || diffPaint || diffUri) {
            fillUriCombo.setSelectedIndex(-1);
        } else {
            // A non-editable JComboBox selects this id only if it is among the entries
            // refreshUriData loaded.
            fillUriCombo.setSelectedItem(referenceURI);
        }
        
        // now update rule
        if (referenceRule == null || diffRule) {
            ruleCombo.setSelectedIndex(-1);
        } else {
            // Text values map to ruleCombo's item order, and any other text clears the selection.
            if (referenceRule.equalsIgnoreCase("nonzero")) {
                ruleCombo.setSelectedIndex(0);
            } else if (referenceRule.equalsIgnoreCase("evenodd")) {
                ruleCombo.setSelectedIndex(1);
            } else {
                ruleCombo.setSelectedIndex(-1);
            }
        }
        
        // now update opacity
        if (referenceOpacity == null || diffOpacity) {
            // Empty text marks mixed or unreadable opacity.
            opacityField.setText("");
        } else {
            opacityField.setText(referenceOpacity);
        }
        
        refresh = false;
    }
    
    
    
    /**
     * Reloads fillUriCombo with "none" at index 0, then the ids of linear gradients, radial
     * gradients and patterns that are direct children of a defs element, in document order. Deeper
     * descendants are not listed. It reads canvas without a null check, so it runs only after
     * refreshProperty's check.
     */
    private void refreshUriData() {
        DefaultComboBoxModel model = (DefaultComboBoxModel) fillUriCombo.getModel();
        // Clearing first keeps ids from earlier refreshes out of the list when the definitions
        // have changed.
        model.removeAllElements();
        
        // fillUriComboActionPerformed treats index 0 as writing fill:none.
        model.addElement("none");
        Document document = canvas.getSVGDocument();
        NodeList defsNodes = document.getElementsByTagName("defs");
        
        for (int i=0; i<defsNodes.getLength(); i++) {
            Node node = defsNodes.item(i);
            NodeList children = node.getChildNodes();
            for (int j=0; j<children.getLength(); j++) {
                // Reuses node for the child. The outer defs item has already been read, so the
                // outer loop is not affected.
                node = children.item(j);
                if (node instanceof SVGLinearGradientElement || node instanceof SVGRadialGradientElement
                        || node instanceof SVGPatternElement) {
                    model.addElement(((SVGElement) node).getId());
                }
            }
        }
        
    }
    
    
    /**
     * Reduces the SVG paint types to FILL_NONE, FILL_COLOR or FILL_URI, or -1 for any other type.
     * Every URI variant counts as FILL_URI, whatever its fallback, so two -1 results compare as
     * the same kind.
     */
    private int determineFillType(SVGPaint paint) {
        int result = -1;
        
        switch (paint.getPaintType()) {
            case SVGPaint.SVG_PAINTTYPE_RGBCOLOR:
            case SVGPaint.SVG_PAINTTYPE_RGBCOLOR_ICCCOLOR:
            case SVGPaint.SVG_PAINTTYPE_CURRENTCOLOR:
                result = FILL_COLOR;
                break;
            case SVGPaint.SVG_PAINTTYPE_NONE:
                result = FILL_NONE;
                break;
            case SVGPaint.SVG_PAINTTYPE_URI:
            case SVGPaint.SVG_PAINTTYPE_URI_NONE:
            case SVGPaint.SVG_PAINTTYPE_URI_CURRENTCOLOR:
            case SVGPaint.SVG_PAINTTYPE_URI_RGBCOLOR:
            case SVGPaint.SVG_PAINTTYPE_URI_RGBCOLOR_ICCCOLOR:
                result = FILL_URI;
                break;
            default:
                result = -1;
                break;
        }
        
        return result;
    }
    
    
    
    /**
     * Only the none choice writes to the document, setting fill:none on every stylable element.
     * Color and URI only switch the card, and the value is written later by the color button or
     * the URI combo.
     */
    private void fillTypeComboActionPerformed(ActionEvent evt) {
        
        // Ignores the events fired while refreshProperty sets the selection.
        if (refresh) {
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
        
        switch (combo.getSelectedIndex()) {
            case FILL_NONE: { // none
                editing = true;
                String property = "fill";
                try {
                    for (int i=0; i<selection.size(); i++) {
                        SVGElement element = selection.get(i);
                        if (element instanceof SVGStylable) {
                            SVGStylable stylable = (SVGStylable) element;
                            CSSStyleDeclaration style = stylable.getStyle();
                            // The inline style is written and the fill attribute removed, so the
                            // element keeps a single fill value in its style.
                            style.setProperty(property, "none", "");
                            element.removeAttribute(property);
                        }
                    }
                } catch (DOMException ex) {
                    // Cleared before refreshProperty, which would otherwise return at once, so the
                    // controls reload from the document after a failure.
                    editing = false;
                    refreshProperty();
                    
                } finally {
                    editing = false;
                    if (canvas != null) {
                        canvas.refresh();
                    }
                }
            }
            break;
            
            default:
                break;
            
            
        }
        
        // update card layout
        CardLayout cardLayout = (CardLayout) colorTypePane.getLayout();
        // Runs for every index, including -1, so the visible card always follows the combo.
        cardLayout.show(colorTypePane, Integer.toString(fillTypeCombo.getSelectedIndex()));
        
    }
    
    
    /**
     * Writes the button's current background, as a hex string, as the fill of every stylable
     * element, so the color shown on the button is the value applied.
     */
    private void fillColorButtonActionPerformed(ActionEvent evt) {
        
        
        if (refresh) {
            return;
        }
        
        if (canvas == null) {
            return;
        }
        
        List<SVGElement> selection = canvas.getCanvasSelection().getSelectionList();
        if (selection.size() < 1) {
            return;
        }
        
        String property = "fill";
        
        editing = true;
        try {
            
            for (int i=0; i<selection.size(); i++) {
                SVGElement element = selection.get(i);
                if (element instanceof SVGStylable) {
                    SVGStylable stylable = (SVGStylable) element;
                    String hex = ColorConvertion.toHexString(fillColorButton.getBackground());
                    stylable.getStyle().setProperty(property, hex, "");
                    element.removeAttribute(property);
                }
            }
            
        } catch (Exception ex) {
            // Cleared first so refreshProperty does not return early and can restore the controls
            // from the document.
            editing = false;
            refreshProperty();
            
        } finally {
            editing = false;
            if (canvas != null) {
                canvas.refresh();
            }
        }
        
        
    }
    
    /**
     * Index 0 ("none") writes fill:none, and any other entry writes a local reference. For
     * example, id grad1 becomes url(#grad1).
     */
    private void fillUriComboActionPerformed(ActionEvent evt) {
        if (refresh) {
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
        
        String property = "fill";
        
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
            // Reloads the controls after a failed write, with editing already cleared so the
            // reload runs.
            editing = false;
            refreshProperty();
        } finally {
            editing = false;
            if (canvas != null) {
                canvas.refresh();
            }
        }
        
    }
    
    
    /**
     * Index 0 removes fill-rule from the inline style, index 1 writes evenodd, and -1 (no
     * selection) leaves the style as it is. The fill-rule attribute is removed in all three cases.
     */
    private void ruleComboActionPerformed(ActionEvent evt) {
        if (refresh) {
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
        
        int index = combo.getSelectedIndex();
        
        String property = "fill-rule";
        
        editing = true;
        try {
            
            for (int i=0; i<selection.size(); i++) {
                SVGElement element = selection.get(i);
                if (element instanceof SVGStylable) {
                    SVGStylable stylable = (SVGStylable) element;
                    CSSStyleDeclaration style = stylable.getStyle();
                    
                    switch(index) {
                        case 0: // nonzero is the default, so the property is dropped
                            style.removeProperty(property);
                            break;
                        case 1: // evenodd
                            style.setProperty(property, "evenodd", "");
                            break;
                        // No selection, so the style is not changed.
                        default:
                            
                    }
                    
                    element.removeAttribute(property);
                }
            }
            
        } catch (Exception ex) {
            editing = false;
            refreshProperty();
        } finally {
            editing = false;
            if (canvas != null) {
                canvas.refresh();
            }
        }
        
    }
    
    
    /**
     * Parses the text and checks that it lies between 0 and 1, then writes it to every stylable
     * element. A value of exactly 1 removes fill-opacity instead, because full opacity is the
     * default.
     */
    private void opacityFieldActionPerformed(ActionEvent evt) {
        if (refresh) {
            return;
        }
        
        if (canvas == null) {
            return;
        }
        
        List<SVGElement> selection = canvas.getCanvasSelection().getSelectionList();
        if (selection.size() < 1) {
            return;
        }
        
        String property = "fill-opacity";
        
        editing = true;
        try {
            boolean fullOpacity = false;
            
            // The trimmed text, not the parsed number, is what gets written, so "0.50" is stored
            // as typed.
            String sNum = opacityField.getText().trim();
            Number num = DataTypeUtilities.validateNumber(sNum);
            
            // Example: "1.5" fails here, the catch shows the message, and refreshProperty puts the
            // document's value back in the field.
            if (num.floatValue() < 0 || num.floatValue() > 1) {
                throw new RuntimeException("Valid opacity value 0.0(fully transparent) - 1.0(fully opaque)");
            }
            
            // "1" and "1.0" both parse to 1, so either removes the property instead of writing it.
            if (num.floatValue() == 1) {
                fullOpacity = true;
            }
            
            for (int i=0; i<selection.size(); i++) {
                SVGElement element = selection.get(i);
                if (element instanceof SVGStylable) {
                    SVGStylable stylable = (SVGStylable) element;
                    CSSStyleDeclaration style = stylable.getStyle();
                    
                    if (fullOpacity) {
                        style.removeProperty(property);
                    } else {
                        style.setProperty(property, sNum, "");
                    }
                    
                    element.removeAttribute(property);
                }
            }
            
        } catch (Exception ex) {
            // Any exception, whether from parsing, the range check or writing, is reported in a
            // dialog before the controls reload.
            editing = false;
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
            refreshProperty();
        } finally {
            editing = false;
            if (canvas != null) {
                canvas.refresh();
            }
        }
        
        
        
    }
    
}

/*
 * A Swing form for editing an SVG feSpecularLighting filter primitive held in the inherited
 * element field. refreshProperty copies the element's base attribute values and its computed
 * lighting-color into the controls. Pressing Enter in any text field, or picking a value in the
 * combo, runs fieldActionPerformed, which writes every field back to the element and then
 * refreshes. The color button instead writes lighting-color as an inline style property. The
 * editing and refreshing flags keep the read path and the write path from setting each other off.
 */
package renmevan.sketsa.defseditor.filterprimitive;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import renmevan.sketsa.util.ColorConvertion;
import renmevan.sketsa.util.DataTypeUtilities;
import renmevan.swing.colorchooser.ColorChooserButton;

import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.ViewCSS;
import org.w3c.dom.svg.SVGColor;
import org.w3c.dom.svg.SVGFESpecularLightingElement;
import org.w3c.dom.svg.SVGLength;
import org.w3c.dom.svg.SVGStylable;

/**
 * Implements feSpecularLighting property
 */
public class FESpecularLightingProperty extends AbstractCommonProperty {
    /**
     * True while a handler is writing to the element. Any refreshProperty call made during that
     * write returns at once, so the fields are not overwritten halfway through an edit.
     */
    private boolean editing = false;
    /**
     * True while refreshProperty fills the controls. Setting the combo's selection fires its
     * ActionListener, and this flag makes the handlers ignore that event instead of writing the
     * half-loaded form back to the element.
     */
    private boolean refreshing = false;
    private JButton colorButton;
    private JPanel fillerPane;
    protected JTextField hField;
    private JComboBox inCombo;
    private JPanel jPanel1;
    protected JTextField resultField;
    protected JTextField specularConstantField;
    protected JTextField specularExponentField;
    protected JTextField surfaceScaleField;
    protected JTextField wField;
    protected JTextField xField;
    protected JTextField yField;
    
    /**
     * Creates new form FESpecularLightingProperty
     */
    public FESpecularLightingProperty() {
        // The order matters: initEventHandler attaches listeners to the fields, and those fields
        // exist only after initComponents has created them.
        initComponents();
        initEventHandler();
    }    
    
    /**
     * Uses a two-column grid with labels in column 0 and editors in column 1. Rows 0 to 5 hold the
     * region and input/result controls, row 6 holds the titled lighting sub-panel across both
     * columns, and row 7 holds a stretchable filler.
     */
    private void initComponents() {
        JLabel lXLabel = new JLabel();
        xField = new JTextField();
        JLabel lYLabel = new JLabel();
        yField = new JTextField();
        JLabel lWidthLabel = new JLabel();
        wField = new JTextField();
        JLabel lHeightLabel = new JLabel();
        hField = new JTextField();
        JLabel lInLabel = new JLabel();
        inCombo = new JComboBox<String>();
        JLabel lResultLabel = new JLabel();
        resultField = new JTextField();
        jPanel1 = new JPanel();
        JLabel lSurfaceScaleLabel = new JLabel();
        JLabel lSpecularConstantLabel = new JLabel();
        JLabel lSpecularExponentLabel = new JLabel();
        JLabel lLightingColorLabel = new JLabel();
        colorButton = new ColorChooserButton();
        surfaceScaleField = new JTextField();
        specularConstantField = new JTextField();
        specularExponentField = new JTextField();
        fillerPane = new JPanel();
        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());

        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        setPreferredSize(new Dimension(200, 300));
        lXLabel.setText("x");
        // The first label and field leave gridx and gridy at RELATIVE. They are the first
        // components added, so they take row 0, and every later row sets its position explicitly.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(lXLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        add(xField, gridBagConstraints);

        lYLabel.setText("y");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(lYLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(yField, gridBagConstraints);

        lWidthLabel.setText("width");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(lWidthLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(wField, gridBagConstraints);

        lHeightLabel.setText("height");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(lHeightLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(hField, gridBagConstraints);

        lInLabel.setText("in");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(lInLabel, gridBagConstraints);

        inCombo.setEditable(true);
        // The combo is editable so the user can type a name other than the six listed keywords,
        // such as the result name of another primitive.
        inCombo.setModel(new DefaultComboBoxModel<String>(new String[] { "SourceGraphic", "SourceAlpha", "BackgroundImage", "BackgroundAlpha", "FillPaint", "StrokePaint" }));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(inCombo, gridBagConstraints);

        lResultLabel.setText("result");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(lResultLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(resultField, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        jPanel1.setBorder(new CompoundBorder(new TitledBorder("Specular Lighting"), new EmptyBorder(new Insets(5, 5, 5, 5))));
        lSurfaceScaleLabel.setText("Surface Scale");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(lSurfaceScaleLabel, gridBagConstraints);

        lSpecularConstantLabel.setText("Specular Constant");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(lSpecularConstantLabel, gridBagConstraints);

        lSpecularExponentLabel.setText("Specular Exponent");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(lSpecularExponentLabel, gridBagConstraints);

        lLightingColorLabel.setText("Lighting color");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(lLightingColorLabel, gridBagConstraints);

        colorButton.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(colorButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(surfaceScaleField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(specularConstantField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(specularExponentField, gridBagConstraints);

        // Spanning both columns with fill BOTH lets the sub-panel match the width of the label and
        // field columns above it.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(jPanel1, gridBagConstraints);

        // This is the only component in the outer grid with weighty set. It absorbs all extra
        // vertical space, which keeps the form rows packed at the top of the panel.
        fillerPane.setPreferredSize(new Dimension(200, 250));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        add(fillerPane, gridBagConstraints);
    }    
    
    private void initEventHandler() {
        // All text fields and the combo share one listener. Committing any single field therefore
        // rewrites every attribute from the current contents of the whole form.
        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fieldActionPerformed(e);
            }
        };
        
        xField.addActionListener(listener);
        yField.addActionListener(listener);
        wField.addActionListener(listener);
        hField.addActionListener(listener);
        resultField.addActionListener(listener);
        surfaceScaleField.addActionListener(listener);
        specularConstantField.addActionListener(listener);
        specularExponentField.addActionListener(listener);
        inCombo.addActionListener(listener);
        
        // The color button gets its own handler because lighting-color is written as a CSS style
        // property rather than a plain attribute.
        listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                colorActionPerformed(e);
            }
        };
        
        colorButton.addActionListener(listener);
    } 
    
    /**
     * Does nothing when no element is set or while an edit is in progress. Lengths are read
     * through getValueAsString, which keeps their units. Numbers are shown with Float.toString, so
     * a surface scale of 1 appears as "1.0". Attributes are read from base values, not animated
     * ones.
     */
    @Override
    public void refreshProperty() {
        if (element == null) {
            return;
        }
        
        if (editing) {
            return;
        }
        
        refreshing = true;
        try {
            // Assumes the inherited element is an feSpecularLighting element. Any other element
            // type fails this cast.
            SVGFESpecularLightingElement svgElement = (SVGFESpecularLightingElement) element;
            
            SVGLength l = svgElement.getX().getBaseVal();
            String str = l.getValueAsString();
            xField.setText(str);
            
            l = svgElement.getY().getBaseVal();
            str = l.getValueAsString();
            yField.setText(str);
            
            l = svgElement.getWidth().getBaseVal();
            str = l.getValueAsString();
            wField.setText(str);
            
            l = svgElement.getHeight().getBaseVal();
            str = l.getValueAsString();
            hField.setText(str);
            
            str = svgElement.getResult().getBaseVal();
            resultField.setText(str);
            
            str = svgElement.getIn1().getBaseVal();
            // This call fires the combo's ActionEvent. The refreshing flag set above is what stops
            // that event from starting a write-back.
            inCombo.setSelectedItem(str);
            
            float f = svgElement.getSurfaceScale().getBaseVal();
            surfaceScaleField.setText(Float.toString(f));
            
            f = svgElement.getSpecularConstant().getBaseVal();
            specularConstantField.setText(Float.toString(f));
            
            f = svgElement.getSpecularExponent().getBaseVal();
            specularExponentField.setText(Float.toString(f));
            
            // The computed style is used so the button shows the effective color, including
            // inherited or default values, even when the element has no lighting-color of its own.
            // This requires the document element to implement ViewCSS.
            CSSStyleDeclaration style = ((ViewCSS) element.getOwnerDocument().getDocumentElement()).getComputedStyle(element, null);
            SVGColor svgColor = (SVGColor) style.getPropertyCSSValue("lighting-color");
            
            colorButton.setBackground(ColorConvertion.getColor(svgColor));
        } finally {
            refreshing = false;
        }
    }

    /**
     * Writes the attributes in a fixed order: x, y, width, height, result, in, surfaceScale,
     * specularConstant, specularExponent. The first invalid value throws, and the catch reports
     * it. Attributes written before that point stay changed. The finally block always clears
     * editing and refreshes, so the fields revert to what the element actually holds, and rejected
     * text is replaced.
     */
    private void fieldActionPerformed(ActionEvent e) {
        if (refreshing) {
            return;
        }
        
        SVGFESpecularLightingElement svgElement = (SVGFESpecularLightingElement) element;
        String str, attr;
        
        editing = true;
        try {
            attr = "x";
            str = xField.getText().trim();
            // When the text matches the default according to identicalLength, the attribute is
            // removed instead of written, so the default applies and the markup stays minimal. x
            // and y get no further range check here.
            if (!DataTypeUtilities.identicalLength(str, "0%")) {
                svgElement.setAttributeNS(null, attr, str);
            } else {
                svgElement.removeAttributeNS(null, attr);
            }
           
            attr = "y";
            str = yField.getText().trim();
            if (!DataTypeUtilities.identicalLength(str, "0%")) {
                svgElement.setAttributeNS(null, attr, str);
            } else {
                svgElement.removeAttributeNS(null, attr);
            }
            
            attr = "width";
            str = wField.getText().trim();
            // Width is parsed as a length before it is compared. For example, "-5" raises the
            // negative-width error, and height and every later attribute are left untouched.
            Number f = DataTypeUtilities.validateLength(str);
            if (f.floatValue() < 0f) {
                throw new RuntimeException("A negative width value is an error.");
            }            
            
            // For width and height the default is "100%", not the "0%" used for x and y.
            if (!DataTypeUtilities.identicalLength(str, "100%")) {
                svgElement.setAttributeNS(null, attr, str);
            } else {
                svgElement.removeAttributeNS(null, attr);
            }
 
            attr = "height";
            str = hField.getText().trim();
            f = DataTypeUtilities.validateLength(str);
            if (f.floatValue() < 0f) {
                throw new RuntimeException("A negative height value is an error.");
            }
            if (!DataTypeUtilities.identicalLength(str, "100%")) {
                svgElement.setAttributeNS(null, attr, str);
            } else {
                svgElement.removeAttributeNS(null, attr);
            }
            
            attr = "result";
            str = resultField.getText().trim();
            // An empty result name removes the attribute rather than writing an empty string.
            if (str.length() > 0) {
                svgElement.setAttributeNS(null, attr, str);
            } else {
                svgElement.removeAttributeNS(null, attr);
            }
            
            attr = "in";
            // With an editable combo, the selected item can be text the user typed, not only one
            // of the preset keywords.
            str = inCombo.getSelectedItem().toString().trim();
            if (str.length() > 0) {
                svgElement.setAttributeNS(null, attr, str);
            } else {
                svgElement.removeAttributeNS(null, attr);
            }
            
            attr = "surfaceScale";
            str = surfaceScaleField.getText().trim();
            // Surface scale is only parsed as a number. Its sign is not checked, so negative
            // values are written.
            Number n = DataTypeUtilities.validateNumber(str);
            // The typed text is compared against "1" so that the default value removes the
            // attribute.
            if (!DataTypeUtilities.identicalLength(str, "1")) {
                svgElement.setAttributeNS(null, attr, str);
            } else {
                svgElement.removeAttributeNS(null, attr);
            }
            
            // If the attribute is not specified, then the effect is as if a value of 1 were specified.
            attr = "specularConstant";
            str = specularConstantField.getText().trim();
            n = DataTypeUtilities.validateNumber(str);
            // Zero is accepted; only values below zero raise an error.
            if (n.floatValue() < 0f) {
                throw new RuntimeException("A negative specular constant value is an error.");
            }
            if (!DataTypeUtilities.identicalLength(str, "1")) {
                svgElement.setAttributeNS(null, attr, str);
            } else {
                svgElement.removeAttributeNS(null, attr);
            }
            
            // If the attribute is not specified, then the effect is as if a value of 1 were specified.
            attr = "specularExponent";
            str = specularExponentField.getText().trim();
            n = DataTypeUtilities.validateNumber(str);
            // The allowed range is 1.0 to 128.0 inclusive. For example, 0.5 and 200 are rejected,
            // while 1 and 128 are accepted.
            if (n.floatValue() < 1.0f || n.floatValue() > 128.0f) {
                throw new RuntimeException("A valid specular exponent value is between 1.0 - 128.0. Larger is more shiny");
            }            
            if (!DataTypeUtilities.identicalLength(str, "1")) {
                svgElement.setAttributeNS(null, attr, str);
            } else {
                svgElement.removeAttributeNS(null, attr);
            }
            
        } catch (Exception ex) {
            // Shows the exception's message. The return still runs the finally block, which clears
            // editing and refreshes the form.
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            editing = false;
            // This refresh must come after editing is set back to false; otherwise refreshProperty
            // would return without doing anything.
            refreshProperty();
        }
    }
    
    /**
     * Converts the button's background to a hex string and stores it as the inline style property
     * lighting-color with an empty priority. Like the field handler, it shows errors in a dialog
     * and always ends by clearing editing and refreshing.
     */
    private void colorActionPerformed(ActionEvent e) {
        if (refreshing) {
            return;
        }
        
        editing = true;
        try {
            String value = ColorConvertion.toHexString(colorButton.getBackground());
            String key = "lighting-color";
            SVGStylable stylable = (SVGStylable) element;
            stylable.getStyle().setProperty(key, value, "");
            // Removing any lighting-color attribute leaves the color held in a single place, the
            // style property just set.
            element.removeAttributeNS(null, key);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            editing = false;
            // The refresh reads the computed style back, so the button shows the color as the
            // element resolves it.
            refreshProperty();
        }
    }
}

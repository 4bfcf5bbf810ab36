package renmevan.sketsa.defseditor.filterprimitive;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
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

import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.ViewCSS;
import org.w3c.dom.svg.SVGColor;
import org.w3c.dom.svg.SVGFEFloodElement;
import org.w3c.dom.svg.SVGLength;
import org.w3c.dom.svg.SVGStylable;

/**
 * Property panel for a feFlood filter primitive: the standard attributes, flood-color and
 * flood-opacity. It takes no input.
 */
public class FEFloodProperty extends AbstractCommonProperty {

    /**
     * True while fieldActionPerformed writes to the element. refreshProperty returns early during
     * that time so a DOM update cannot overwrite the fields being read.
     */
    private boolean editing = false;
    /**
     * True while refreshProperty fills the widgets. Filling them can fire action events (a combo's
     * setSelectedItem does), and this flag stops those events from writing the values back.
     */
    private boolean refreshing = false;

    /** Creates new form FEFloodProperty */
    public FEFloodProperty() {
        initComponents();
        initEventHandler();
    }

    private void initComponents() {
        JLabel xLabel = new JLabel();
        xField = new JTextField();
        JLabel yLabel = new JLabel();
        yField = new JTextField();
        JLabel widthLabel = new JLabel();
        wField = new JTextField();
        JLabel heightLabel = new JLabel();
        hField = new JTextField();
        JLabel resultLabel = new JLabel();
        resultField = new JTextField();
        JLabel floodColorLabel = new JLabel();
        colorButton = new ColorChooserButton();
        JLabel floodOpacityLabel = new JLabel();
        floodOpacityField = new JTextField();
        jPanel1 = new JPanel();
        fillerPane = new JPanel();
        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());

        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        setPreferredSize(new Dimension(200, 250));
        xLabel.setText("x");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(xLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        add(xField, gridBagConstraints);

        yLabel.setText("y");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(yLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(yField, gridBagConstraints);

        widthLabel.setText("width");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(widthLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(wField, gridBagConstraints);

        heightLabel.setText("height");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(heightLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(hField, gridBagConstraints);

        resultLabel.setText("result");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(resultLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(resultField, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());
        jPanel1.setBorder(new CompoundBorder(new TitledBorder("Flood"), new EmptyBorder(new Insets(5, 5, 5, 5))));

        floodColorLabel.setText("Flood color");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(floodColorLabel, gridBagConstraints);

        colorButton.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(colorButton, gridBagConstraints);

        floodOpacityLabel.setText("Flood opacity");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(floodOpacityLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(floodOpacityField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(jPanel1, gridBagConstraints);

        // The empty filler takes all extra vertical space (weighty 1.0), keeping the rows above
        // packed at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        add(fillerPane, gridBagConstraints);
    }

    /**
     * One listener serves every field. Pressing Enter in any field, or changing a combo, writes
     * all the attributes, not only the one that changed.
     */
    private void initEventHandler() {
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fieldActionPerformed(e);
            }
        };

        xField.addActionListener(listener);
        yField.addActionListener(listener);
        wField.addActionListener(listener);
        hField.addActionListener(listener);
        resultField.addActionListener(listener);
        floodOpacityField.addActionListener(listener);

        listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                colorActionPerformed(e);
            }
        };

        colorButton.addActionListener(listener);
    }

    /**
     * Copies the element's base values into the fields. It does nothing when no element is set or
     * while an edit is being written.
     */
    public void refreshProperty() {
        if (element == null) {
            return;
        }

        if (editing) {
            return;
        }

        refreshing = true;
        try {
            SVGFEFloodElement e = (SVGFEFloodElement) element;

            SVGLength xl = e.getX().getBaseVal();
            // Base values are shown, not animated values.
            xField.setText(xl.getValueAsString());

            SVGLength yl = e.getY().getBaseVal();
            yField.setText(yl.getValueAsString());

            SVGLength wl = e.getWidth().getBaseVal();
            wField.setText(wl.getValueAsString());

            SVGLength hl = e.getHeight().getBaseVal();
            hField.setText(hl.getValueAsString());

            String result = e.getResult().getBaseVal();
            resultField.setText(result);

            // The color is read from the computed style, not the attribute, so an inherited or
            // stylesheet value is shown as well.
            CSSStyleDeclaration style = ((ViewCSS) element.getOwnerDocument().getDocumentElement()).getComputedStyle(element, null);
            SVGColor svgColor = (SVGColor) style.getPropertyCSSValue("flood-color");
            Color c = ColorConvertion.getColor(svgColor);
            // The button's background is where the chosen color is kept.
            colorButton.setBackground(c);

            // flood-opacity is read from the computed style as well.
            CSSPrimitiveValue opacity = (CSSPrimitiveValue) style.getPropertyCSSValue("flood-opacity");
            floodOpacityField.setText(Float.toString(opacity.getFloatValue(CSSPrimitiveValue.CSS_NUMBER)));
        } finally {
            refreshing = false;
        }
    }

    /**
     * Writes every field back to the element in the order of the form. A rejected value stops
     * the write at that attribute: the attributes before it stay written, the ones after it are
     * left unchanged. The refresh then replaces rejected text with the element's values.
     */
    private void fieldActionPerformed(ActionEvent evt) {
        if (refreshing) {
            return;
        }

        SVGFEFloodElement e = (SVGFEFloodElement) element;

        editing = true;
        try {
            // x
            String attrName = "x";
            String attrValue = xField.getText().trim();
            // A value identical to the default "0%" removes the attribute instead of writing it.
            if (!DataTypeUtilities.identicalLength(attrValue, "0%")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // y
            attrName = "y";
            attrValue = yField.getText().trim();
            if (!DataTypeUtilities.identicalLength(attrValue, "0%")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // width
            attrName = "width";
            attrValue = wField.getText().trim();
            if (DataTypeUtilities.validateLength(attrValue).floatValue() < 0) {
                throw new RuntimeException("A negative width value is an error.");
            }
            // 100% is the default for width and height, so that value removes the attribute.
            if (!DataTypeUtilities.identicalLength(attrValue, "100%")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // height
            attrName = "height";
            attrValue = hField.getText().trim();
            if (DataTypeUtilities.validateLength(attrValue).floatValue() < 0) {
                throw new RuntimeException("A negative height value is an error.");
            }
            if (!DataTypeUtilities.identicalLength(attrValue, "100%")) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // result
            attrName = "result";
            attrValue = resultField.getText().trim();
            // Blank after trim removes result instead of writing an empty name.
            if (attrValue.length() > 0) {
                e.setAttributeNS(null, attrName, attrValue);
            } else {
                e.removeAttributeNS(null, attrName);
            }

            // flood-opacity
            attrName = "flood-opacity";
            attrValue = floodOpacityField.getText().trim();
            float opacity = DataTypeUtilities.validateNumber(attrValue).floatValue();
            if (opacity < 0f || opacity > 1f) {
                throw new RuntimeException("A valid flood opacity value is between 0.0 - 1.0.");
            }
            // Like flood-color it goes into the inline style, and the presentation attribute is
            // removed. 1 is the default, so that value removes the style property.
            CSSStyleDeclaration style = ((SVGStylable) e).getStyle();
            if (!DataTypeUtilities.identicalLength(attrValue, "1")) {
                style.setProperty(attrName, attrValue, "");
            } else {
                style.removeProperty(attrName);
            }
            e.removeAttributeNS(null, attrName);

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            // editing is cleared first, or this refresh would return at once.
            editing = false;
            refreshProperty();
        }
    }

    /**
     * Writes the colour chosen on the button into the inline style.
     */
    private void colorActionPerformed(ActionEvent evt) {
        if (refreshing) {
            return;
        }

        editing = true;
        try {
            // The color is taken from the button's background, which refreshProperty also sets.
            String value = ColorConvertion.toHexString(colorButton.getBackground());
            String key = "flood-color";
            SVGStylable stylable = (SVGStylable) element;
            stylable.getStyle().setProperty(key, value, "");
            // Removing the presentation attribute leaves the inline style as the only place on
            // this element that holds flood-color.
            element.removeAttributeNS(null, key);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            editing = false;
            refreshProperty();
        }
    }

    // Variables declaration
    protected JTextField xField;
    protected JTextField yField;
    protected JTextField wField;
    protected JTextField hField;
    protected JTextField resultField;
    private JButton colorButton;
    protected JTextField floodOpacityField;
    private JPanel jPanel1;
    private JPanel fillerPane;
    // End of variables declaration
}

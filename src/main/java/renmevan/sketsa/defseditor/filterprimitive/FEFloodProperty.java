package renmevan.sketsa.defseditor.filterprimitive;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renmevan.sketsa.util.ColorConvertion;
import renmevan.sketsa.util.DataTypeUtilities;
import renmevan.swing.colorchooser.ColorChooserButton;

import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.svg.SVGColor;
import org.w3c.dom.svg.SVGFEFloodElement;
import org.w3c.dom.svg.SVGStylable;

/**
 * Property panel for a feFlood filter primitive: the standard attributes, flood-color and
 * flood-opacity. It takes no input.
 */
public class FEFloodProperty extends AbstractCommonProperty {

    /** Creates new form FEFloodProperty */
    public FEFloodProperty() {
        initComponents();
    }

    private void initComponents() {
        initPanel(250);
        int row = addStandardRows(false);

        jPanel1 = addGroup("Flood", row);
        colorButton = new ColorChooserButton();
        colorButton.setText(" ");
        addRow(jPanel1, 0, "Flood color", colorButton);
        addColorListener(colorButton, "flood-color");

        floodOpacityField = new JTextField();
        addRow(jPanel1, 1, "Flood opacity", floodOpacityField);

        addFiller(row + 1);
    }

    protected void readElement() {
        refreshStandardAttributes((SVGFEFloodElement) element, null);

        CSSStyleDeclaration style = getComputedStyle();
        // The button's background is where the chosen color is kept.
        colorButton.setBackground(ColorConvertion.getColor((SVGColor) style.getPropertyCSSValue("flood-color")));

        // flood-opacity is read from the computed style as well.
        CSSPrimitiveValue opacity = (CSSPrimitiveValue) style.getPropertyCSSValue("flood-opacity");
        floodOpacityField.setText(Float.toString(opacity.getFloatValue(CSSPrimitiveValue.CSS_NUMBER)));
    }

    protected void writeElement() {
        writeStandardAttributes();

        String attrName = "flood-opacity";
        String attrValue = floodOpacityField.getText().trim();
        float opacity = DataTypeUtilities.validateNumber(attrValue).floatValue();
        if (opacity < 0f || opacity > 1f) {
            throw new RuntimeException("A valid flood opacity value is between 0.0 - 1.0.");
        }
        // Like flood-color it goes into the inline style, and the presentation attribute is
        // removed. 1 is the default, so that value removes the style property.
        CSSStyleDeclaration style = ((SVGStylable) element).getStyle();
        if (!DataTypeUtilities.identicalLength(attrValue, "1")) {
            style.setProperty(attrName, attrValue, "");
        } else {
            style.removeProperty(attrName);
        }
        element.removeAttributeNS(null, attrName);
    }

    // Variables declaration
    private JButton colorButton;
    protected JTextField floodOpacityField;
    private JPanel jPanel1;
    // End of variables declaration
}

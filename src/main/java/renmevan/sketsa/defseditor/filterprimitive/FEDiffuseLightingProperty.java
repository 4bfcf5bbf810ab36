package renmevan.sketsa.defseditor.filterprimitive;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renmevan.sketsa.util.ColorConvertion;
import renmevan.sketsa.util.DataTypeUtilities;
import renmevan.swing.colorchooser.ColorChooserButton;

import org.w3c.dom.svg.SVGColor;
import org.w3c.dom.svg.SVGFEDiffuseLightingElement;

/**
 * Property panel for a feDiffuseLighting filter primitive: the standard attributes, in,
 * surfaceScale, diffuseConstant and lighting-color. Its light source is a child node with a
 * panel of its own.
 */
public class FEDiffuseLightingProperty extends AbstractCommonProperty {

    /** Creates new form FEDiffuseLightingProperty */
    public FEDiffuseLightingProperty() {
        initComponents();
    }

    private void initComponents() {
        initPanel(300);
        int row = addStandardRows(true);

        jPanel1 = addGroup("Diffuse Lighting", row);
        colorButton = new ColorChooserButton();
        colorButton.setText(" ");
        addRow(jPanel1, 0, "Lighting color", colorButton);
        addColorListener(colorButton, "lighting-color");

        surfaceScaleField = new JTextField();
        addRow(jPanel1, 1, "Surface Scale", surfaceScaleField);

        diffuseConstantField = new JTextField();
        addRow(jPanel1, 2, "Diffuse Constant", diffuseConstantField);

        addFiller(row + 1);
    }

    protected void readElement() {
        SVGFEDiffuseLightingElement e = (SVGFEDiffuseLightingElement) element;
        refreshStandardAttributes(e, e.getIn1());

        // Float.toString shows whole numbers with a fraction, e.g. 2 appears as "2.0".
        surfaceScaleField.setText(Float.toString(e.getSurfaceScale().getBaseVal()));
        diffuseConstantField.setText(Float.toString(e.getDiffuseConstant().getBaseVal()));

        // The button's background is where the chosen color is kept.
        colorButton.setBackground(ColorConvertion.getColor((SVGColor) getComputedStyle().getPropertyCSSValue("lighting-color")));
    }

    protected void writeElement() {
        writeStandardAttributes();
        // Any sign is accepted; 1 is the default and removes the attribute.
        writeNumber("surfaceScale", surfaceScaleField, "1");

        String value = diffuseConstantField.getText().trim();
        if (DataTypeUtilities.validateNumber(value).floatValue() < 0f) {
            throw new RuntimeException("A negative diffuse constant value is an error.");
        }
        writeAttribute("diffuseConstant", value, DataTypeUtilities.identicalLength(value, "1"));
    }

    // Variables declaration
    private JButton colorButton;
    protected JTextField surfaceScaleField;
    protected JTextField diffuseConstantField;
    private JPanel jPanel1;
    // End of variables declaration
}

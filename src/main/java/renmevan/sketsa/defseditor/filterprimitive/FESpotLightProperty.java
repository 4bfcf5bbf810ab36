package renmevan.sketsa.defseditor.filterprimitive;

import javax.swing.JTextField;

import renmevan.sketsa.util.DataTypeUtilities;

import org.w3c.dom.svg.SVGFESpotLightElement;

/**
 * Property panel for a feSpotLight light source: its position, the point it looks at,
 * specularExponent and limitingConeAngle, all plain numbers.
 */
public class FESpotLightProperty extends AbstractCommonProperty {

    /** Creates new form FESpotLightProperty */
    public FESpotLightProperty() {
        initComponents();
    }

    private void initComponents() {
        xField = new JTextField();
        yField = new JTextField();
        zField = new JTextField();
        pointsAtXField = new JTextField();
        pointsAtYField = new JTextField();
        pointsAtZField = new JTextField();
        specularExponentField = new JTextField();
        limitingConeAngleField = new JTextField();

        initPanel(200);
        addRow(this, 0, "x", xField);
        addRow(this, 1, "y", yField);
        addRow(this, 2, "z", zField);
        addRow(this, 3, "pointsAtX", pointsAtXField);
        addRow(this, 4, "pointsAtY", pointsAtYField);
        addRow(this, 5, "pointsAtZ", pointsAtZField);
        addRow(this, 6, "specularExponent", specularExponentField);
        addRow(this, 7, "limitingConeAngle", limitingConeAngleField);
        addFiller(8);
    }

    protected void readElement() {
        SVGFESpotLightElement e = (SVGFESpotLightElement) element;

        // Float.toString shows whole numbers with a fraction, e.g. 2 appears as "2.0".
        xField.setText(Float.toString(e.getX().getBaseVal()));
        yField.setText(Float.toString(e.getY().getBaseVal()));
        zField.setText(Float.toString(e.getZ().getBaseVal()));
        pointsAtXField.setText(Float.toString(e.getPointsAtX().getBaseVal()));
        pointsAtYField.setText(Float.toString(e.getPointsAtY().getBaseVal()));
        pointsAtZField.setText(Float.toString(e.getPointsAtZ().getBaseVal()));
        specularExponentField.setText(Float.toString(e.getSpecularExponent().getBaseVal()));

        // Batik answers 0 for an absent limitingConeAngle, but an absent one means no cone at
        // all, so the attribute itself is read. An empty field stands for it.
        String limitingConeAngle = e.getAttributeNS(null, "limitingConeAngle").trim();
        if (limitingConeAngle.length() > 0) {
            limitingConeAngle = DataTypeUtilities.validateNumber(limitingConeAngle).toString();
        }
        limitingConeAngleField.setText(limitingConeAngle);
    }

    protected void writeElement() {
        writeNumber("x", xField, "0");
        writeNumber("y", yField, "0");
        writeNumber("z", zField, "0");
        writeNumber("pointsAtX", pointsAtXField, "0");
        writeNumber("pointsAtY", pointsAtYField, "0");
        writeNumber("pointsAtZ", pointsAtZField, "0");
        writeNumber("specularExponent", specularExponentField, "1");

        // An empty field removes limitingConeAngle: the light then has no cone.
        String value = limitingConeAngleField.getText().trim();
        if (value.length() > 0) {
            DataTypeUtilities.validateNumber(value);
        }
        writeAttribute("limitingConeAngle", value, value.length() == 0);
    }

    // Variables declaration
    protected JTextField zField;
    protected JTextField pointsAtXField;
    protected JTextField pointsAtYField;
    protected JTextField pointsAtZField;
    protected JTextField specularExponentField;
    protected JTextField limitingConeAngleField;
    // End of variables declaration
}

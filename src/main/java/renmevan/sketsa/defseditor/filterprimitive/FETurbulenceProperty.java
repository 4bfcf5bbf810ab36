/*
 * Edits an feTurbulence element through a form. The constructor lays out the standard rows and a
 * Turbulence group of five rows. readElement copies the element's values into the fields and
 * combos, and writeElement copies the form back to the element. writeElement reads only the form,
 * so it stores whatever readElement or the user last put there.
 */
package renmevan.sketsa.defseditor.filterprimitive;

import java.text.ParseException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renmevan.sketsa.util.DataTypeUtilities;

import org.w3c.dom.svg.SVGFETurbulenceElement;

/**
 * Property panel for a feTurbulence filter primitive: the standard attributes, baseFrequency
 * (one number for both axes or two), numOctaves, seed, stitchTiles and type. It takes no input.
 */
public class FETurbulenceProperty extends AbstractCommonProperty {

    /** Creates new form FETurbulenceProperty */
    public FETurbulenceProperty() {
        initComponents();
    }

    private void initComponents() {
        initPanel(330);
        // false leaves out the in row, since feTurbulence takes no input. The returned row places
        // the Turbulence group, and the filler goes one row below it.
        int row = addStandardRows(false);

        jPanel1 = addGroup("Turbulence", row);
        baseFrequencyField = new JTextField();
        baseFrequencyField.setToolTipText("One number, or two numbers for x and y");
        addRow(jPanel1, 0, "Base Frequency", baseFrequencyField);

        numOctavesField = new JTextField();
        addRow(jPanel1, 1, "Num Octaves", numOctavesField);

        seedField = new JTextField();
        addRow(jPanel1, 2, "Seed", seedField);

        stitchTilesCombo = new JComboBox();
        stitchTilesCombo.setModel(new DefaultComboBoxModel(new String[] { "noStitch", "stitch" }));
        addRow(jPanel1, 3, "Stitch Tiles", stitchTilesCombo);

        typeCombo = new JComboBox();
        typeCombo.setModel(new DefaultComboBoxModel(new String[] { "turbulence", "fractalNoise" }));
        addRow(jPanel1, 4, "Type", typeCombo);

        addFiller(row + 1);
    }

    protected void readElement() {
        SVGFETurbulenceElement e = (SVGFETurbulenceElement) element;
        // null stands for the absent in value, matching the missing in row.
        refreshStandardAttributes(e, null);
        refreshNumberOptional(baseFrequencyField, "baseFrequency");
        numOctavesField.setText(Integer.toString(e.getNumOctaves().getBaseVal()));
        seedField.setText(Float.toString(e.getSeed().getBaseVal()));
        selectItem(stitchTilesCombo, "stitchTiles");
        selectItem(typeCombo, "type");
    }

    protected void writeElement() throws ParseException {
        writeStandardAttributes();
        writeNumberOptional("baseFrequency", baseFrequencyField, "base frequency");

        // 1 is the SVG default for numOctaves. As with limitingConeAngle in the spot light panel,
        // the last argument of writeAttribute is the condition that drops the attribute instead of
        // writing it. validateInteger checks the text before that call.
        String value = numOctavesField.getText().trim();
        DataTypeUtilities.validateInteger(value);
        writeAttribute("numOctaves", value, DataTypeUtilities.identicalLength(value, "1"));

        writeNumber("seed", seedField, "0");
        // "noStitch" and "turbulence" are the SVG defaults, so these values remove the attributes.
        writeItem("stitchTiles", stitchTilesCombo, "noStitch");
        writeItem("type", typeCombo, "turbulence");
    }

    // Variables declaration
    protected JTextField baseFrequencyField;
    protected JTextField numOctavesField;
    protected JTextField seedField;
    private JComboBox stitchTilesCombo;
    private JComboBox typeCombo;
    private JPanel jPanel1;
    // End of variables declaration
}

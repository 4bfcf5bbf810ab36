package renmevan.sketsa.defseditor.filterprimitive;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import renmevan.sketsa.util.ColorConvertion;
import renmevan.sketsa.util.DataTypeUtilities;

import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.ViewCSS;
import org.w3c.dom.svg.SVGAnimatedString;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGFilterPrimitiveStandardAttributes;
import org.w3c.dom.svg.SVGStylable;

/**
 * Base of the filter property panels. It keeps the edited element and
 * shows its values as soon as it is set.
 * <p>
 * It also holds what the panels built on it share: a form of GridBag rows, a label in column 0
 * and its field in column 1; the standard attributes (x, y, width, height, in and result); and
 * one listener that writes the whole form when Enter is pressed in a field or a combo changes.
 * Such a panel fills its widgets in readElement and writes them in writeElement.
 */
public abstract class AbstractCommonProperty extends FilterPrimitiveProperty {
    
    /** The keywords an in or in2 combo offers */
    private static final String[] INPUTS = { "SourceGraphic", "SourceAlpha", "BackgroundImage", "BackgroundAlpha", "FillPaint", "StrokePaint" };

    protected SVGElement element;

    /**
     * True while the form is written to the element. refreshProperty returns early during
     * that time so a DOM update cannot overwrite the fields being read.
     */
    protected boolean editing = false;
    /**
     * True while refreshProperty fills the widgets. Filling them can fire action events (a combo's
     * setSelectedItem does), and this flag stops those events from writing the values back.
     */
    protected boolean refreshing = false;

    // The standard attributes, made by addStandardRows
    protected JTextField xField;
    protected JTextField yField;
    protected JTextField wField;
    protected JTextField hField;
    protected JComboBox inCombo;
    protected JTextField resultField;
    /** The empty filler below the rows */
    protected JPanel fillerPane;

    /**
     * One listener serves every field. Pressing Enter in any field, or changing a combo, writes
     * all the attributes, not only the one that changed.
     */
    private ActionListener fieldListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            write(null, null);
        }
    };

    public void setSVGElement(SVGElement element) {
        this.element = element;
        refreshProperty();
    }

    /**
     * Copies the element's base values into the fields. It does nothing when no element is set or
     * while an edit is being written.
     */
    public void refreshProperty() {
        if (element == null || editing) {
            return;
        }

        refreshing = true;
        try {
            readElement();
        } finally {
            refreshing = false;
        }
    }

    /**
     * Fills the widgets from the element; refreshProperty calls it.
     */
    protected void readElement() {
    }

    /**
     * Writes every field back to the element in the order of the form. A rejected value stops
     * the write at that attribute: the attributes before it stay written, the ones after it are
     * left unchanged. The refresh then replaces rejected text with the element's values.
     */
    protected void writeElement() throws Exception {
    }

    /**
     * Writes the form, or with a colour property the background of the colour button into the
     * inline style. An error shows a Value Error dialog; the element is then read again.
     */
    private void write(String colorProperty, JButton colorButton) {
        if (refreshing) {
            return;
        }

        editing = true;
        try {
            if (colorProperty == null) {
                writeElement();
            } else {
                // The color is taken from the button's background, which refreshProperty also sets.
                String value = ColorConvertion.toHexString(colorButton.getBackground());
                ((SVGStylable) element).getStyle().setProperty(colorProperty, value, "");
                // Removing the presentation attribute leaves the inline style as the only place on
                // this element that holds the colour.
                element.removeAttributeNS(null, colorProperty);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            // editing is cleared first, or this refresh would return at once.
            editing = false;
            refreshProperty();
        }
    }

    /**
     * Has the button write the colour it shows into the element's inline style
     * @param colorButton the colour chooser button, whose background holds the colour
     * @param colorProperty the style property, e.g. flood-color
     */
    protected void addColorListener(final JButton colorButton, final String colorProperty) {
        colorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                write(colorProperty, colorButton);
            }
        });
    }

    /**
     * The element's computed style. Colours are read from it, not from the attributes, so an
     * inherited or stylesheet value is shown as well.
     */
    protected CSSStyleDeclaration getComputedStyle() {
        return ((ViewCSS) element.getOwnerDocument().getDocumentElement()).getComputedStyle(element, null);
    }

    /**
     * Sets the panel's GridBagLayout, border and preferred size
     * @param height the preferred height; every panel is 200 wide
     */
    protected void initPanel(int height) {
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        setPreferredSize(new Dimension(200, height));
    }

    /**
     * Adds a row with the label anchored top left
     * @see #addRow(JPanel, int, String, JComponent, int)
     */
    protected void addRow(JPanel panel, int row, String label, JComponent field) {
        addRow(panel, row, label, field, GridBagConstraints.NORTHWEST);
    }

    /**
     * Adds a label and its field as one row of a GridBag panel. Only the field of row 0 takes
     * horizontal weight, which stretches every field of column 1; later rows stand 2 pixels
     * below the one above. A text field or combo gets the listener that writes the form.
     */
    protected void addRow(JPanel panel, int row, String label, JComponent field, int labelAnchor) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row;
        gridBagConstraints.insets = new Insets(row == 0 ? 0 : 2, 0, 0, 5);
        gridBagConstraints.anchor = labelAnchor;
        panel.add(new JLabel(label), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = row;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(row == 0 ? 0 : 2, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = row == 0 ? 1.0 : 0.0;
        panel.add(field, gridBagConstraints);

        if (field instanceof JTextField) {
            ((JTextField) field).addActionListener(fieldListener);
        } else if (field instanceof JComboBox) {
            ((JComboBox) field).addActionListener(fieldListener);
        }
    }

    /**
     * Adds the rows of the standard attributes at the top of the panel: x, y, width, height, in
     * when the primitive takes an input, and result.
     * @return the next free row
     */
    protected int addStandardRows(boolean hasInput) {
        xField = new JTextField();
        yField = new JTextField();
        wField = new JTextField();
        hField = new JTextField();
        resultField = new JTextField();

        int row = 0;
        addRow(this, row++, "x", xField, GridBagConstraints.NORTHEAST);
        addRow(this, row++, "y", yField, GridBagConstraints.NORTHEAST);
        addRow(this, row++, "width", wField, GridBagConstraints.NORTHEAST);
        addRow(this, row++, "height", hField, GridBagConstraints.NORTHEAST);
        if (hasInput) {
            inCombo = createInputCombo();
            addRow(this, row++, "in", inCombo, GridBagConstraints.NORTHEAST);
        }
        addRow(this, row++, "result", resultField, GridBagConstraints.NORTHEAST);
        return row;
    }

    /**
     * A combo for an input. It is editable, so besides the keywords the user can type the result
     * name of another primitive.
     */
    protected JComboBox createInputCombo() {
        JComboBox combo = new JComboBox();
        combo.setEditable(true);
        combo.setModel(new DefaultComboBoxModel(INPUTS));
        return combo;
    }

    /**
     * Adds a titled group of rows across both columns
     * @return the group, a GridBag panel for addRow
     */
    protected JPanel addGroup(String title, int row) {
        JPanel group = new JPanel();
        group.setLayout(new GridBagLayout());
        group.setBorder(new CompoundBorder(new TitledBorder(title), new EmptyBorder(new Insets(5, 5, 5, 5))));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(group, gridBagConstraints);
        return group;
    }

    /**
     * Adds the empty filler. It takes all extra vertical space (weighty 1.0), keeping the rows
     * above packed at the top.
     */
    protected void addFiller(int row) {
        fillerPane = new JPanel();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        add(fillerPane, gridBagConstraints);
    }

    /**
     * Shows the standard attributes. Base values are shown, not animated values.
     * @param in the primitive's input, or null when it takes none
     */
    protected void refreshStandardAttributes(SVGFilterPrimitiveStandardAttributes e, SVGAnimatedString in) {
        xField.setText(e.getX().getBaseVal().getValueAsString());
        yField.setText(e.getY().getBaseVal().getValueAsString());
        wField.setText(e.getWidth().getBaseVal().getValueAsString());
        hField.setText(e.getHeight().getBaseVal().getValueAsString());
        resultField.setText(e.getResult().getBaseVal());
        if (in != null) {
            // On an editable combo, a value that is not in the list is still shown.
            inCombo.setSelectedItem(in.getBaseVal());
        }
    }

    /**
     * Writes the standard attributes, in their order on the form
     */
    protected void writeStandardAttributes() {
        // A value identical to the default "0%" removes the attribute instead of writing it.
        String value = xField.getText().trim();
        writeAttribute("x", value, DataTypeUtilities.identicalLength(value, "0%"));

        value = yField.getText().trim();
        writeAttribute("y", value, DataTypeUtilities.identicalLength(value, "0%"));

        value = wField.getText().trim();
        if (DataTypeUtilities.validateLength(value).floatValue() < 0) {
            throw new RuntimeException("A negative width value is an error.");
        }
        // 100% is the default for width and height, so that value removes the attribute.
        writeAttribute("width", value, DataTypeUtilities.identicalLength(value, "100%"));

        value = hField.getText().trim();
        if (DataTypeUtilities.validateLength(value).floatValue() < 0) {
            throw new RuntimeException("A negative height value is an error.");
        }
        writeAttribute("height", value, DataTypeUtilities.identicalLength(value, "100%"));

        // Blank after trim removes result instead of writing an empty name.
        value = resultField.getText().trim();
        writeAttribute("result", value, value.length() == 0);

        if (inCombo != null) {
            writeInput("in", inCombo);
        }
    }

    /**
     * Writes the attribute, or removes it when the value is its default
     */
    protected void writeAttribute(String name, String value, boolean isDefault) {
        if (!isDefault) {
            element.setAttributeNS(null, name, value);
        } else {
            element.removeAttributeNS(null, name);
        }
    }

    /**
     * Writes an input chosen or typed in the combo; blank removes the attribute.
     */
    protected void writeInput(String name, JComboBox combo) {
        String value = combo.getSelectedItem().toString().trim();
        writeAttribute(name, value, value.length() == 0);
    }

    /**
     * Selects the item of a keyword combo that the attribute names, ignoring case.
     * getAttributeNS returns an empty string for an absent attribute. That matches no item, so
     * the combo keeps its previous selection, the default.
     */
    protected void selectItem(JComboBox combo, String name) {
        String value = element.getAttributeNS(null, name);
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (value.equalsIgnoreCase(combo.getItemAt(i).toString())) {
                combo.setSelectedIndex(i);
            }
        }
    }

    /**
     * Writes the keyword selected in the combo; the SVG default removes the attribute.
     */
    protected void writeItem(String name, JComboBox combo, String defaultValue) {
        String value = combo.getSelectedItem().toString().trim();
        writeAttribute(name, value, value.equalsIgnoreCase(defaultValue));
    }

    /**
     * Writes a number; its default removes the attribute.
     */
    protected void writeNumber(String name, JTextField field, String defaultValue) {
        String value = field.getText().trim();
        DataTypeUtilities.validateNumber(value);
        writeAttribute(name, value, DataTypeUtilities.identicalLength(value, defaultValue));
    }

    /**
     * Shows an attribute of one number for both axes or two (x and y), as one number when both
     * are equal. Batik does not implement the getters of these attributes, so the attribute text
     * is read and parsed here. An absent attribute reads as 0.
     */
    protected void refreshNumberOptional(JTextField field, String name) {
        String value = element.getAttributeNS(null, name).trim();
        try {
            Number[] n = DataTypeUtilities.validateNumberOptional(value);
            if (n[0].floatValue() == n[1].floatValue()) {
                field.setText(n[0].toString());
            } else {
                field.setText(n[0].toString() + " " + n[1].toString());
            }
        } catch (ParseException ex) {
            // An unreadable value is shown as it is written.
            field.setText(value);
        }
    }

    /**
     * Writes an attribute of one number or two (x and y). A negative number is an error; 0 is the
     * SVG default; the text is stored as typed.
     * @param what the attribute's name in the error message, e.g. "radius"
     */
    protected void writeNumberOptional(String name, JTextField field, String what) throws ParseException {
        String value = field.getText().trim();
        Number[] n = DataTypeUtilities.validateNumberOptional(value);
        if (n[0].floatValue() < 0 || n[1].floatValue() < 0) {
            throw new RuntimeException("A negative " + what + " value is an error.");
        }
        writeAttribute(name, value, n[0].floatValue() == 0 && n[1].floatValue() == 0);
    }
}

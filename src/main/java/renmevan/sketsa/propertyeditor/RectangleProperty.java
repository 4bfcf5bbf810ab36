/*
 * Swing property page that shows and edits an SVG rect's id, x, y, width, height and corner radii
 * rx and ry, working on the inherited element and canvas. The constructor builds the form and then
 * wires the listeners. refreshProperty copies the element's stored values into the text fields,
 * and pressing Enter in a field writes back to the element. The id field has its own handler,
 * while the six geometry fields share one listener that rewrites all six attributes at once. The
 * editing flag is set while values are being written so that refreshProperty leaves the fields
 * alone, and it is cleared before any refresh that restores rejected input.
 */
package renmevan.sketsa.propertyeditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.svg.SVGLength;
import org.w3c.dom.svg.SVGRectElement;

/**
 * A rectangle property page
 *
 */
public class RectangleProperty extends AbstractGeometryProperty {
    /**
     * True only while a handler is writing to the element; refreshProperty returns without
     * touching the fields while it is set, so a refresh arriving mid-write cannot replace the text
     * being committed.
     */
    private boolean editing;

    /** Creates new RectangleProperty */
    public RectangleProperty() {
        initComponents();
        // Must run after initComponents, which creates the fields these listeners are attached to;
        // in the other order the fields would still be null.
        initCustomComponents();

        editing = false;
    }

    /**
     * Lays out a title label above a two-column grid with labels in column 0 and fields in column
     * 1: id on row 0, then x, y, w, h, rx and ry on rows 1 to 6, whatever the order they are added
     * in.
     */
    private void initComponents() {
        mainPane = new JPanel();
        JLabel jLabel1 = new JLabel();
        attributePane = new JPanel();
        JLabel xLabel = new JLabel();
        xField = new JTextField();
        JLabel yLabel = new JLabel();
        JLabel wLabel = new JLabel();
        JLabel hLabel = new JLabel();
        yField = new JTextField();
        wField = new JTextField();
        hField = new JTextField();
        JLabel rxLabel = new JLabel();
        rxField = new JTextField();
        JLabel ryLabel = new JLabel();
        ryField = new JTextField();
        JLabel idLabel = new JLabel();
        idField = new JTextField();

        setLayout(new BorderLayout());

        // Gives the whole page a 5-pixel empty margin on every side.
        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        mainPane.setLayout(new GridBagLayout());

        jLabel1.setText("Rectangle");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        mainPane.add(jLabel1, gridBagConstraints1);

        attributePane.setLayout(new GridBagLayout());

        attributePane.setMinimumSize(new Dimension(100, 23));
        xLabel.setText("x");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        // Rows below the id row get a 2-pixel top gap, and every label gets a 5-pixel right gap
        // from its field.
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(xLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        // A grid column takes the largest weightx of its cells, so this weight (and the id
        // field's) lets all of column 1 widen while column 0 stays at label width; the other
        // fields fill that width through HORIZONTAL fill.
        gridBagConstraints1.weightx = 1.0;
        attributePane.add(xField, gridBagConstraints1);

        yLabel.setText("y");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(yLabel, gridBagConstraints1);

        wLabel.setText("w");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(wLabel, gridBagConstraints1);

        hLabel.setText("h");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(hLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(yField, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(wField, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(hField, gridBagConstraints1);

        rxLabel.setText("rx");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(rxLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(rxField, gridBagConstraints1);

        ryLabel.setText("ry");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(ryLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(ryField, gridBagConstraints1);

        idLabel.setText("id");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        // The id row is the first row, so it has no top gap, only the label's right gap.
        gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        attributePane.add(idLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        attributePane.add(idField, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        // The weights and BOTH fill let the grid take all spare room in mainPane; mainPane itself
        // goes in NORTH, which gives it only its preferred height, so the form stays packed at the
        // top.
        gridBagConstraints1.weighty = 1.0;
        mainPane.add(attributePane, gridBagConstraints1);

        add(mainPane, BorderLayout.NORTH);

    }

    private void initCustomComponents() {
        // add the action listener
        idField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                idFieldActionPerformed(evt);
            }
        });
        // One shared listener serves all six geometry fields, so Enter in any one of them commits
        // the contents of all six, not just the field being edited.
        ActionListener fieldActionListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                fieldActionPerformed(e);
            }

        };


        xField.addActionListener(fieldActionListener);
        yField.addActionListener(fieldActionListener);
        wField.addActionListener(fieldActionListener);
        hField.addActionListener(fieldActionListener);
        rxField.addActionListener(fieldActionListener);
        ryField.addActionListener(fieldActionListener);
    }

    /**
     * Does nothing when there is no element or a commit is under way; otherwise the element must
     * be an SVGRectElement, or the cast throws ClassCastException. Each value is shown as Java
     * float text, so a width of 10 appears as "10.0".
     */
    public void refreshProperty() {
        if (element == null) {
            return;
        }

        if (editing == true) {
            return;
        }

        idField.setText(element.getId());

        SVGRectElement rect = (SVGRectElement) element;

        // Base values are the attribute values stored in the document, as opposed to the animated
        // values, which are the ones this page edits.
        SVGLength x = rect.getX().getBaseVal();
        SVGLength y = rect.getY().getBaseVal();
        SVGLength w = rect.getWidth().getBaseVal();
        SVGLength h = rect.getHeight().getBaseVal();
        SVGLength rx = rect.getRx().getBaseVal();
        SVGLength ry = rect.getRy().getBaseVal();

        xField.setText("" + x.getValue());
        yField.setText("" + y.getValue());
        wField.setText("" + w.getValue());
        hField.setText("" + h.getValue());
        rxField.setText("" + rx.getValue());
        ryField.setText("" + ry.getValue());
    }

    /**
     * Trims the typed id, so "  r1 " sets the id to "r1"; text that is empty after trimming, such
     * as "   ", removes the id attribute instead of setting an empty id.
     */
    private void idFieldActionPerformed(ActionEvent evt) {
        String id = idField.getText().trim();
        this.editing = true;
        try {

            if (id.length() > 0) {
                this.element.setId(id);

            } else {
                // The null namespace addresses the plain, unprefixed id attribute.
                this.element.removeAttributeNS(null, "id");
            }

        } catch (Exception e) {
            // refreshProperty returns at once while editing is set
            this.editing = false;
            // Rewrites the field with the id the element actually has, discarding the rejected
            // text.
            refreshProperty();
        } finally {
            // Clears the flag on every path. On success no refresh is done, so the field keeps the
            // text as typed, untrimmed.
            this.editing = false;
        }

    }

    /**
     * Parses each field on its own with Float.parseFloat and writes the result into the matching
     * base value; a field that fails to parse leaves that attribute unchanged but does not stop
     * the others. For example, x "5", y "abc" and w "20" set x to 5 and width to 20, keep the old
     * y and mark an error, and the later refresh puts the old y back into its field.
     */
    private void fieldActionPerformed(ActionEvent evt) {
        boolean error = false;
        SVGRectElement rect = (SVGRectElement) element;
        float fx = 0;
        float fy = 0;
        float fw = 0;
        float fh = 0;
        float frx = 0;
        float fry = 0;

        // Set before any write so that a refresh triggered during the writes does not overwrite
        // fields still waiting to be read.
        editing = true;

        try {
            fx = Float.parseFloat(xField.getText());
            rect.getX().getBaseVal().setValue(fx);
        } catch (NumberFormatException e) {
            error = true;
        }
        try {
            fy = Float.parseFloat(yField.getText());
            rect.getY().getBaseVal().setValue(fy);
        } catch (NumberFormatException e) {
            error = true;
        }
        try {
            fw = Float.parseFloat(wField.getText());
            rect.getWidth().getBaseVal().setValue(fw);
        } catch (NumberFormatException e) {
            error = true;
        }
        try {
            fh = Float.parseFloat(hField.getText());
            rect.getHeight().getBaseVal().setValue(fh);
        } catch (NumberFormatException e) {
            error = true;
        }
        try {
            frx = Float.parseFloat(rxField.getText());
            rect.getRx().getBaseVal().setValue(frx);
        } catch (NumberFormatException e) {
            error = true;
        }
        try {
            fry = Float.parseFloat(ryField.getText());
            rect.getRy().getBaseVal().setValue(fry);
        } catch (NumberFormatException e) {
            error = true;
        }
        
        // Must be cleared before the refresh below, or refreshProperty would return at once and
        // leave the rejected text on screen.
        editing = false;

        // refresh the fields on error
        if (error == true) {
            // Only a failed parse forces a refresh; after a clean commit the fields already match
            // what was written.
            refreshProperty();
        }

        // refresh the canvas
        if (this.canvas != null) {
            // Repaints after the writes so the drawing shows the new geometry; this is skipped
            // when no canvas is set.
            this.canvas.refresh();
        }
    }


    /**
     * Created in initComponents and read by the handlers and refreshProperty; the labels stay
     * local because nothing reads them again.
     */
    private JPanel attributePane;
    private JTextField hField;
    private JTextField idField;
    private JPanel mainPane;
    private JTextField rxField;
    private JTextField ryField;
    private JTextField wField;
    private JTextField xField;
    private JTextField yField;

}

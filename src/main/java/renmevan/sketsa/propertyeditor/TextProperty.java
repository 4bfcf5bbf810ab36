/*
 * Swing property page for an SVG text element that lets the user change its id and shows the
 * rounded bounds of the canvas selection as read-only values. The constructor builds the form and
 * then attaches the id listener. refreshProperty fills the id from the inherited element and the
 * x, y, w and h fields from the canvas selection, so it needs both element and canvas set.
 * Pressing Enter in the id field sets or removes the element's id, and the editing flag keeps
 * refreshProperty from rewriting the fields during that change.
 */
package renmevan.sketsa.propertyeditor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.svg.SVGTextElement;

/**
 *
 * A text property page
 */
public class TextProperty extends AbstractGeometryProperty {
    /**
     * Set only by the id handler; while true, refreshProperty returns without touching any field.
     */
    private boolean editing;

    /** Creates new TextProperty */
    public TextProperty() {
        initComponents();
        // Attaches the listener to idField, so it must follow initComponents, which creates that
        // field.
        initCustomComponents();

        editing = false;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Stacks three rows in mainPane: the title on row 0, the id label and field in their own
        // panel on row 1, and a bordered panel headed "Selection Bounds" with x, y, w and h label
        // and field pairs on row 2.
        mainPane = new JPanel();
        JLabel jLabel1 = new JLabel();
        idPane = new JPanel();
        JLabel idLabel = new JLabel();
        idField = new JTextField();
        jPanel1 = new JPanel();
        jLabel6 = new JLabel();
        JLabel xLabel = new JLabel();
        xField = new JTextField();
        JLabel yLabel = new JLabel();
        JLabel wLabel = new JLabel();
        JLabel hLabel = new JLabel();
        yField = new JTextField();
        wField = new JTextField();
        hField = new JTextField();

        setLayout(new BorderLayout());

        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        mainPane.setLayout(new GridBagLayout());

        jLabel1.setText("Text");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        // This weight lets mainPane's single column take the full width, which the id panel and
        // bounds panel then fill horizontally.
        gridBagConstraints1.weightx = 1.0;
        mainPane.add(jLabel1, gridBagConstraints1);

        idPane.setLayout(new GridBagLayout());

        idLabel.setText("id");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
        idPane.add(idLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        idPane.add(idField, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
        mainPane.add(idPane, gridBagConstraints1);

        jPanel1.setLayout(new GridBagLayout());

        jPanel1.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        jLabel6.setText("Selection Bounds");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        // Spans both columns so the heading sits above the labels and the fields alike.
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(jLabel6, gridBagConstraints1);

        xLabel.setText("x");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(xLabel, gridBagConstraints1);

        // The bounds fields are display only: they are not editable and have no listener, so only
        // refreshProperty sets their text.
        xField.setEditable(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        jPanel1.add(xField, gridBagConstraints1);

        yLabel.setText("y");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(yLabel, gridBagConstraints1);

        wLabel.setText("w");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(wLabel, gridBagConstraints1);

        hLabel.setText("h");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(hLabel, gridBagConstraints1);

        yField.setEditable(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        jPanel1.add(yField, gridBagConstraints1);

        wField.setEditable(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        jPanel1.add(wField, gridBagConstraints1);

        hField.setEditable(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        jPanel1.add(hField, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        mainPane.add(jPanel1, gridBagConstraints1);

        add(mainPane, BorderLayout.NORTH);

    }

    /**
     * Only the id field gets a listener, because the bounds fields are read-only.
     */
    private void initCustomComponents() {
        idField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                idFieldActionPerformed(evt);
            }
        });
    }

    /**
     * Reads no geometry attributes from the element; the numbers come from the canvas selection,
     * so canvas must be non-null whenever element is, or this throws NullPointerException.
     */
    public void refreshProperty() {
        if (element == null) {
            return;
        }

        if (editing == true) {
            return;
        }

        idField.setText(element.getId());
        // The element must be an SVGTextElement, or this cast throws ClassCastException.
        SVGTextElement text = (SVGTextElement) element;
        Rectangle2D rect = canvas.getCanvasSelection().getSelectionBounds2D(true);

        // Math.round rounds half up to a long, so 12.5 shows as "13", 12.4 as "12" and -2.5 as
        // "-2".
        xField.setText(Long.toString(Math.round(rect.getX())));
        yField.setText(Long.toString(Math.round(rect.getY())));
        wField.setText(Long.toString(Math.round(rect.getWidth())));
        hField.setText(Long.toString(Math.round(rect.getHeight())));
    }

    /**
     * Same rule as the other pages: the id is trimmed, and text that is empty after trimming
     * removes the id attribute rather than setting an empty one.
     */
    private void idFieldActionPerformed(java.awt.event.ActionEvent evt) {
        String id = idField.getText().trim();
        this.editing = true;
        try {

            if (id.length() > 0) {
                this.element.setId(id);

            } else {
                this.element.removeAttributeNS(null, "id");
            }

        } catch (Exception e) {
            // refreshProperty returns at once while editing is set
            this.editing = false;
            // Puts the element's actual id back into the field after a rejected change.
            refreshProperty();
        } finally {
            // Clears the flag on every path; after a success the field keeps the text exactly as
            // typed.
            this.editing = false;
        }
    }

    /**
     * Created in initComponents. jLabel6 and jPanel1 are the bounds heading and its panel, and the
     * other labels stay local because nothing reads them later.
     */
    private JTextField hField;
    private JTextField idField;
    private JPanel idPane;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel mainPane;
    private JTextField wField;
    private JTextField xField;
    private JTextField yField;

}

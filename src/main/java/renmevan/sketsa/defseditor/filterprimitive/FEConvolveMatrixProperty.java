/*
 * Edits an SVG feConvolveMatrix element, held in the inherited element field, through a Swing
 * panel and a modal kernel dialog. refreshProperty copies the element's attributes into the text
 * fields, combo boxes and kernel table. The field, combo and order handlers, and the dialog's Ok
 * button, validate the controls and write back with setAttributeNS, or remove an attribute when
 * its value equals the default the code assumes. The refreshing flag makes write handlers return
 * while controls are being filled, and the editing flag makes refreshProperty return while a write
 * is in progress, so the two paths never feed each other.
 */
package renmevan.sketsa.defseditor.filterprimitive;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import renmevan.sketsa.WindowManager;
import renmevan.sketsa.util.DataTypeUtilities;

import org.w3c.dom.svg.SVGFEConvolveMatrixElement;
import org.w3c.dom.svg.SVGLength;

public class FEConvolveMatrixProperty extends AbstractCommonProperty {

    /**
     * True while a write handler is changing the element; a refreshProperty call made meanwhile
     * returns at once, so fields the handler has yet to read are not overwritten from a
     * half-written element.
     */
    private boolean editing = false;
    /**
     * True while refreshProperty fills the controls; every write handler returns at once while it
     * is set, because selecting combo items fires action events that would otherwise write the
     * values straight back.
     */
    private boolean refreshing = false;
    /**
     * The modal dialog showing kernelPane, created anew on each kernel button click; the Cancel
     * path, which a successful Ok also uses, disposes it and sets it to null.
     */
    private JDialog kernelDialog;
    private JTextField biasField;
    private JButton cancelButton;
    private JTextField divisorField;
    private JComboBox edgeModeCombo;
    private JPanel fillerPane;
    protected JTextField hField;
    private JPanel convolutionPane;
    private JPanel okCancelPane;
    private JScrollPane matrixScrollPane;
    private JButton kernelButton;
    private JPanel kernelPane;
    private JPanel matrixPane;
    /**
     * Holds the kernel values, with one column per orderX step and one row per orderY step;
     * refreshProperty and orderActionPerformed resize its model.
     */
    private JTable matrixTable;
    private JButton okButton;
    private JTextField orderXField;
    private JTextField orderYField;
    private JComboBox preserveAlphaCombo;
    protected JTextField resultField;
    private JTextField targetXField;
    private JTextField targetYField;
    private JTextField unitLengthXField;
    private JTextField unitLengthYField;
    protected JTextField wField;
    protected JTextField xField;
    protected JTextField yField;

    /** Creates a new instance of FEConvolveMatrixProperty */
    public FEConvolveMatrixProperty() {
        super();
        initComponents();
        initEventHandler();
    }

    /**
     * Builds both this panel and kernelPane; kernelPane is never added to this panel but becomes
     * the content of the kernel dialog.
     */
    private void initComponents() {
        kernelPane = new JPanel();
        JLabel divisorLabel = new JLabel();
        divisorField = new JTextField();
        JLabel biasLabel = new JLabel();
        biasField = new JTextField();
        JLabel unitLengthXLabel = new JLabel();
        unitLengthXField = new JTextField();
        JLabel unitLengthYLabel = new JLabel();
        unitLengthYField = new JTextField();
        matrixPane = new JPanel();
        matrixScrollPane = new JScrollPane();
        matrixTable = new JTable();
        JLabel orderXLabel = new JLabel();
        orderXField = new JTextField();
        JLabel orderYLabel = new JLabel();
        orderYField = new JTextField();
        JLabel targetXLabel = new JLabel();
        targetXField = new JTextField();
        JLabel targetYLabel = new JLabel();
        targetYField = new JTextField();
        okCancelPane = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        JLabel xLabel = new JLabel();
        JLabel yLabel = new JLabel();
        JLabel widthLabel = new JLabel();
        JLabel heightLabel = new JLabel();
        JLabel resultLabel = new JLabel();
        resultField = new JTextField();
        hField = new JTextField();
        wField = new JTextField();
        yField = new JTextField();
        xField = new JTextField();
        convolutionPane = new JPanel();
        JLabel edgeModeLabel = new JLabel();
        JLabel preserveAlphaLabel = new JLabel();
        edgeModeCombo = new JComboBox();
        preserveAlphaCombo = new JComboBox();
        kernelButton = new JButton();
        fillerPane = new JPanel();

        // In kernelPane, labels sit in column 0 with a 5-pixel right gap and fields fill column 1;
        // divisor, bias and the two unit lengths take rows 1 to 4.
        kernelPane.setLayout(new GridBagLayout());

        kernelPane.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        divisorLabel.setText("divisor");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(0, 0, 0, 5);
        kernelPane.add(divisorLabel, gridBagConstraints2);

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        kernelPane.add(divisorField, gridBagConstraints2);

        biasLabel.setText("bias");
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(0, 0, 0, 5);
        kernelPane.add(biasLabel, gridBagConstraints2);

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        kernelPane.add(biasField, gridBagConstraints2);

        unitLengthXLabel.setText("unit lengthX");
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 3;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(0, 0, 0, 5);
        kernelPane.add(unitLengthXLabel, gridBagConstraints2);

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 3;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        kernelPane.add(unitLengthXField, gridBagConstraints2);

        unitLengthYLabel.setText("unit lengthY");
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 4;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(0, 0, 0, 5);
        kernelPane.add(unitLengthYLabel, gridBagConstraints2);

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 4;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        kernelPane.add(unitLengthYField, gridBagConstraints2);

        matrixPane.setLayout(new GridBagLayout());

        matrixPane.setBorder(new CompoundBorder(new TitledBorder("Matrix"), new EmptyBorder(new Insets(10, 10, 10, 10))));
        // Starts as a 3 by 3 grid of null cells with blank headers, the same size refreshProperty
        // uses for an absent order; the first refresh resizes it and fills every cell.
        matrixTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null},
                {null, null, null},
                {null, null, null}
            },
            new String [] {
                "", "", ""
            }
    ) {
        // Declares every matrix column, whatever the order, as Float so JTable edits and renders
        // the cells as numbers.
        public Class getColumnClass(int columnIndex) {
            return Float.class;
        }
    }
    );
        matrixScrollPane.setViewportView(matrixTable);

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridwidth = 4;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        // Added first with relative position, so the scroll pane lands in row 0, spans all four
        // columns and takes the pane's extra space; the order and target fields sit in rows 1 and
        // 2 below it.
        matrixPane.add(matrixScrollPane, gridBagConstraints2);

        orderXLabel.setText("orderX");
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.insets = new Insets(0, 0, 0, 5);
        matrixPane.add(orderXLabel, gridBagConstraints2);

        orderXField.setColumns(5);
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.weightx = 0.25;
        matrixPane.add(orderXField, gridBagConstraints2);

        orderYLabel.setText("orderY");
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.insets = new Insets(0, 0, 0, 5);
        matrixPane.add(orderYLabel, gridBagConstraints2);

        orderYField.setColumns(5);
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.weightx = 0.25;
        matrixPane.add(orderYField, gridBagConstraints2);

        targetXLabel.setText("targetX");
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        // The 20-pixel left inset separates the target pair columns from the order pair columns.
        gridBagConstraints2.insets = new Insets(0, 20, 0, 5);
        matrixPane.add(targetXLabel, gridBagConstraints2);

        targetXField.setColumns(5);
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 3;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.weightx = 0.25;
        matrixPane.add(targetXField, gridBagConstraints2);

        targetYLabel.setText("targetY");
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.insets = new Insets(0, 20, 0, 5);
        matrixPane.add(targetYLabel, gridBagConstraints2);

        targetYField.setColumns(5);
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 3;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.weightx = 0.25;
        matrixPane.add(targetYField, gridBagConstraints2);

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.insets = new Insets(0, 0, 5, 0);
        // Weights of 1.0 let the matrix pane take kernelPane's extra space, so enlarging the
        // dialog enlarges the table.
        kernelPane.add(matrixPane, gridBagConstraints2);

        // Ok goes through setKernel, which closes the dialog only when every value passes.
        okButton.setText("  Ok  ");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        okCancelPane.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okCancelPane.add(cancelButton);

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 5;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.insets = new Insets(5, 0, 0, 0);
        kernelPane.add(okCancelPane, gridBagConstraints2);

        setLayout(new GridBagLayout());

        // The main panel stacks x, y, width, height and result in rows 0 to 4, labels in column 0
        // and fields in column 1.
        setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        xLabel.setText("x");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        add(xLabel, gridBagConstraints1);

        yLabel.setText("y");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        add(yLabel, gridBagConstraints1);

        widthLabel.setText("width");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        add(widthLabel, gridBagConstraints1);

        heightLabel.setText("height");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        add(heightLabel, gridBagConstraints1);

        resultLabel.setText("result");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        add(resultLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        add(resultField, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        add(hField, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        add(wField, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        add(yField, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        add(xField, gridBagConstraints1);

        convolutionPane.setLayout(new GridBagLayout());

        convolutionPane.setBorder(new CompoundBorder(new TitledBorder("Convolution"), new EmptyBorder(new Insets(5, 5, 5, 5))));
        edgeModeLabel.setText("Edge Mode");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        convolutionPane.add(edgeModeLabel, gridBagConstraints3);

        preserveAlphaLabel.setText("Preserve Alpha");
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.insets = new Insets(2, 0, 0, 5);
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        convolutionPane.add(preserveAlphaLabel, gridBagConstraints3);

        // refreshProperty selects an item by case-insensitive match with the attribute, and
        // convolutionActionPerformed writes the chosen text as is.
        edgeModeCombo.setModel(new DefaultComboBoxModel(new String[] { "duplicate", "wrap", "none" }));
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints3.weightx = 1.0;
        convolutionPane.add(edgeModeCombo, gridBagConstraints3);

        // The strings match Boolean.toString output, which is how refreshProperty picks the item.
        preserveAlphaCombo.setModel(new DefaultComboBoxModel(new String[] { "false", "true" }));
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        convolutionPane.add(preserveAlphaCombo, gridBagConstraints3);

        kernelButton.setText("Configure Kernel Matrix");
        kernelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                kernelButtonActionPerformed(evt);
            }
        });

        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.gridwidth = 2;
        gridBagConstraints3.insets = new Insets(5, 0, 0, 0);
        convolutionPane.add(kernelButton, gridBagConstraints3);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
        // The convolution pane spans both columns in row 5, under the five attribute rows.
        add(convolutionPane, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weighty = 1.0;
        // The empty filler in row 6 has the only vertical weight in this panel, so it takes the
        // spare height and keeps the other rows at the top.
        add(fillerPane, gridBagConstraints1);
    }

    /**
     * Writes the kernel attributes; a failed value keeps the dialog open with its current text.
     */
    private void okButtonActionPerformed(ActionEvent event) {
        setKernel();
    }

    /**
     * Disposing the modal dialog ends the blocking setVisible call in kernelButtonActionPerformed.
     * Typed values are not reverted; they stay in the fields until the next refreshProperty
     * rewrites them.
     */
    private void cancelButtonActionPerformed(ActionEvent event) {
        kernelDialog.dispose();
        kernelDialog = null;
    }

    /**
     * Makes a new modal dialog owned by the application frame on each click and reuses kernelPane
     * as its content. The fields show what the last refreshProperty wrote; nothing is reread from
     * the element here.
     */
    private void kernelButtonActionPerformed(ActionEvent evt) {
        WindowManager wndManager = WindowManager.getInstance();
        JFrame appFrame = wndManager.getApplicationFrame();
        kernelDialog = new JDialog(appFrame, true);
        kernelDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        kernelDialog.setTitle("Kernel Matrix");
        kernelDialog.setContentPane(kernelPane);
        kernelDialog.pack();
        // set centered relative to the frame
        kernelDialog.setLocationRelativeTo(appFrame);

        // setVisible on a modal dialog blocks until Ok or Cancel disposes it, or the window is
        // closed.
        kernelDialog.setVisible(true);    
    }

    // action performed handler
    private void initEventHandler() {
        // Enter in any one of these five fields writes all five attributes, not just the field
        // that fired.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                fieldActionPerformed(event);
            }
        };

        xField.addActionListener(listener);
        yField.addActionListener(listener);
        wField.addActionListener(listener);
        hField.addActionListener(listener);
        resultField.addActionListener(listener);

        // Both combo boxes share one handler that writes edgeMode and preserveAlpha together.
        listener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                convolutionActionPerformed(event);
            }
        };
        edgeModeCombo.addActionListener(listener);
        preserveAlphaCombo.addActionListener(listener);

        // Enter in either order field rewrites the order attribute and resizes the table at once,
        // without waiting for Ok.
        listener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                orderActionPerformed(event);
            }
        };
        orderXField.addActionListener(listener);
        orderYField.addActionListener(listener);
    }

    /**
     * Returns with no change when there is no element or a write is in progress; otherwise every
     * control is set from the element's current attributes.
     */
    public void refreshProperty() {
        if (element == null) {
            return;
        }

        if (editing == true) {
            return;
        }

        // Set before the first control changes, because the combo selections below fire action
        // events.
        refreshing = true;

        try {
            SVGFEConvolveMatrixElement ke = (SVGFEConvolveMatrixElement) element;

            // Base values are shown, not animated values, so the fields reflect what the document
            // stores.
            SVGLength xLength = ke.getX().getBaseVal();
            String value = xLength.getValueAsString();
            xField.setText(value);

            SVGLength yLength = ke.getY().getBaseVal();
            value = yLength.getValueAsString();
            yField.setText(value);

            SVGLength wLength = ke.getWidth().getBaseVal();
            value = wLength.getValueAsString();
            wField.setText(value);

            SVGLength hLength = ke.getHeight().getBaseVal();
            value = hLength.getValueAsString();
            hField.setText(value);

            value = ke.getResult().getBaseVal();
            resultField.setText(value);

            value = ke.getAttributeNS(null, "edgeMode");

            // No item matching the attribute leaves the previous selection in place, for example
            // when the attribute is absent.
            for (int i = 0; i < edgeModeCombo.getItemCount(); i++) {
                String item = edgeModeCombo.getItemAt(i).toString();
                if (value.equalsIgnoreCase(item)) {
                    edgeModeCombo.setSelectedIndex(i);
                }
            }
            // The boolean is turned into "true" or "false" so it can be matched against the combo
            // items the same way as edgeMode.
            value = Boolean.toString(ke.getPreserveAlpha().getBaseVal());
            for (int i = 0; i < preserveAlphaCombo.getItemCount(); i++) {
                String item = preserveAlphaCombo.getItemAt(i).toString();
                if (value.equalsIgnoreCase(item)) {
                    preserveAlphaCombo.setSelectedIndex(i);
                }
            }
            // Divisor
            // Batik 1.7 does not implement the divisor, targetX, targetY and kernelMatrix getters, so
            // those attributes are read and parsed like kernelUnitLength and order; an absent one
            // gives 0.
            value = ke.getAttributeNS(null, "divisor").trim();
            float divisor = DataTypeUtilities.validateNumberOptional(value)[0].floatValue();
            // Float.toString displays a whole divisor with a fraction, e.g. "2" becomes "2.0".
            divisorField.setText(Float.toString(divisor));
            // Bias
            float bias = ke.getBias().getBaseVal();
            biasField.setText(Float.toString(bias));

            // Kernel Unit Length
            value = ke.getAttributeNS(null, "kernelUnitLength").trim();
            Number klx;
            Number kly;
            // An absent unit length is read as 1, the value setKernel removes the attribute for.
            if (value.equalsIgnoreCase("")) {
                value = "1";
            }
            // Entry 0 becomes the X value and entry 1 the Y value; "2 3" shows X as 2 and Y as 3.
            Number[] units = DataTypeUtilities.validateNumberOptional(value);
            klx = units[0];
            kly = units[1];
            unitLengthXField.setText(klx.toString());
            unitLengthYField.setText(kly.toString());

            // Target X
            value = ke.getAttributeNS(null, "targetX").trim();
            float tx = DataTypeUtilities.validateNumberOptional(value)[0].floatValue();
            // The float target is cast to int for display, dropping any fraction; an absent one
            // shows an empty field, which setKernel writes as no attribute.
            targetXField.setText((value.length() == 0) ? "" : Integer.toString((int) tx));
            // Target Y
            value = ke.getAttributeNS(null, "targetY").trim();
            float ty = DataTypeUtilities.validateNumberOptional(value)[0].floatValue();
            targetYField.setText((value.length() == 0) ? "" : Integer.toString((int) ty));

            // Order
            value = ke.getAttributeNS(null, "order").trim();
            Number ox;
            Number oy;
            // An absent order is read as 3, the value setKernel removes the attribute for.
            if (value.equalsIgnoreCase("")) {
                value = "3";
            }
            // The same call reads the order, so "4 2" yields X 4 and Y 2.
            units = DataTypeUtilities.validateNumberOptional(value);
            ox = units[0];
            oy = units[1];
            orderXField.setText(ox.toString());
            orderYField.setText(oy.toString());
            // create or recreate default matrix array
            int column = units[0].intValue();
            int row = units[1].intValue();
            DefaultTableModel model = (DefaultTableModel) matrixTable.getModel();
            model.setColumnCount(column);
            model.setRowCount(row);

            // Kernel Matrix
            value = ke.getAttributeNS(null, "kernelMatrix").trim();
            // Entries may be separated by whitespace, commas or both, so "1, 0 -1" yields three
            // entries; an empty attribute yields none, and every cell then gets 1.
            String[] kernelMatrix = (value.length() > 0) ? value.split("[\\s,]+") : new String[0];

            // index runs row by row across the whole table. With order 3 and kernelMatrix "0 1 0",
            // row 0 becomes 0, 1, 0 and the other six cells 1; entries beyond rows times columns
            // are ignored.
            int index = 0;
            for (row = 0; row < model.getRowCount(); row++) {
                for (column = 0; column < model.getColumnCount(); column++) {
                    float val;
                    if (index < kernelMatrix.length) {
                        val = DataTypeUtilities.validateNumberOptional(kernelMatrix[index])[0].floatValue();
                    } else {
                        val = 1;
                    }
                    // Float objects match the column class declared by the table model.
                    model.setValueAt(new Float(val), row, column);
                    index++;
                }
            }

        } catch (ParseException e) {
            // A parse error in divisor, kernelUnitLength, targetX, targetY, order or kernelMatrix
            // is rethrown unchecked with only its message. The finally block still clears
            // refreshing.
            throw new RuntimeException(e.getMessage());
        } finally {
            refreshing = false;
        }
    }

    // =========================================================================
    // Kernel Property Setter methods
    private void setKernel() {
        // Runs on Ok. Divisor, bias, unit length, targets, order and matrix are validated and
        // written in that order; the first failing value stops the run, attributes already written
        // stay written, and the error is shown.
        if (refreshing == true) {
            return;
        }

        boolean failed = false;   // assume the input is ok

        SVGFEConvolveMatrixElement ke = (SVGFEConvolveMatrixElement) element;
        // Blocks refreshProperty while the attributes are being written.
        editing = true;


        try {
            String name;
            String value;

            // Divisor
            name = "divisor";
            value = divisorField.getText().trim();
            // Zero is rejected with its own message before anything is written.
            if (DataTypeUtilities.validateNumber(value).floatValue() == 0) {
                throw new RuntimeException("A divisor 0 value is an error.");
            }
            // The divisor is written exactly as typed and is never removed here.
            ke.setAttributeNS(null, name, value);

            // Bias
            name = "bias";
            value = biasField.getText().trim();
            DataTypeUtilities.validateNumber(value);
            // A bias identical to "0" removes the attribute instead of writing it.
            if (!DataTypeUtilities.identicalLength(value, "0")) {
                ke.setAttributeNS(null, name, value);
            } else {
                ke.removeAttributeNS(null, name);
            }

            // Kernel Unit Length
            name = "kernelUnitLength";
            // Joining the two fields with a space lets both be parsed as one pair.
            value = unitLengthXField.getText().trim() + " " + unitLengthYField.getText().trim();
            Number[] units = DataTypeUtilities.validateNumberOptional(value);
            float klx = units[0].floatValue();
            float kly = units[1].floatValue();
            if (klx <= 0) {
                throw new RuntimeException("A negative or zero unit length X value is an error.");
            }
            if (kly <= 0) {
                throw new RuntimeException("A negative or zero unit length Y value is an error.");
            }
            // "1 3" is written as "1.0 3.0", "2 2" as "2.0", and "1 1" removes the attribute.
            if (klx != kly) {
                ke.setAttributeNS(null, name, Float.toString(klx) + " " + Float.toString(kly));
            } else if ((klx == kly) && klx != 1) {
                ke.setAttributeNS(null, name, Float.toString(klx));
            } else {
                ke.removeAttributeNS(null, name);
            }

            // Target X
            name = "targetX";
            value = targetXField.getText().trim();
            // A target is checked as an integer and written as typed; an empty field removes the
            // attribute.
            if (value.length() > 0) {
                DataTypeUtilities.validateInteger(value);
                ke.setAttributeNS(null, name, value);
            } else {
                ke.removeAttributeNS(null, name);
            }

            // Target Y
            name = "targetY";
            value = targetYField.getText().trim();
            if (value.length() > 0) {
                DataTypeUtilities.validateInteger(value);
                ke.setAttributeNS(null, name, value);
            } else {
                ke.removeAttributeNS(null, name);
            }

            // Order
            name = "order";
            value = orderXField.getText().trim() + " " + orderYField.getText().trim();
            units = DataTypeUtilities.validateNumberOptional(value);
            // Both values are checked as positive before any order write, so a rejected order
            // leaves the attribute unchanged.
            float ox = units[0].floatValue();
            float oy = units[1].floatValue();
            if (ox <= 0) {
                throw new RuntimeException("A negative or zero order X value is an error.");
            }
            if (oy <= 0) {
                throw new RuntimeException("A negative or zero order Y value is an error.");
            }
            // Order is stored in its shortest form, as whole numbers. "3 5" is written as "3 5", "4 4"
            // as "4", and "3 3" removes the attribute, so 3 on both axes acts as the default.
            if (ox != oy) {
                // The int casts drop fractions, so "2.7 4" is written as "2 4".
                ke.setAttributeNS(null, name, (int) ox + " " + (int) oy);
            } else if ((ox == oy) && ox != 3) {
                ke.setAttributeNS(null, name, Integer.toString((int) ox));
            } else {
                ke.removeAttributeNS(null, name);
            }
            // The table takes the new order, as Enter in an order field does, so the kernel list
            // below has a number for every cell of it.
            orderActionPerformed(null);

            // Kernel Matrix
            name = "kernelMatrix";
            // Cells are read row by row and each value is followed by a space; a 2 by 2 table
            // holding 1, 2, 3, 4 becomes "1.0 2.0 3.0 4.0 ". The attribute is always written, even
            // when every cell is 1.
            DefaultTableModel model = (DefaultTableModel) matrixTable.getModel();
            StringBuffer kernelMatrixValue = new StringBuffer();
            for (int row = 0; row < model.getRowCount(); row++) {
                for (int col = 0; col < model.getColumnCount(); col++) {
                    kernelMatrixValue.append(model.getValueAt(row, col) + " ");
                }
            }
            ke.setAttributeNS(null, name, kernelMatrixValue.toString());

        } catch (Exception e) {
            // The caught message is shown as is, and failed keeps the dialog open so the values
            // can be corrected.
            JOptionPane.showMessageDialog(this, e.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
            failed = true;
        } finally {
            editing = false;
        }

        // Success closes the dialog through the Cancel handler; refreshProperty is not called
        // here.
        if (failed == false) {
            cancelButtonActionPerformed(null);
        }
    }

    /**
     * Writes x, y, width, height and result from the text fields in that order, then rereads the
     * whole element into the controls.
     */
    private void fieldActionPerformed(ActionEvent event) {
        if (refreshing == true) {
            return;
        }

        SVGFEConvolveMatrixElement ke = (SVGFEConvolveMatrixElement) element;
        editing = true;

        try {
            // X
            String name = "x";
            String value = xField.getText().trim();
            // An x or y identical to "0%" removes the attribute; any other text is written
            // unchecked.
            if (!DataTypeUtilities.identicalLength(value, "0%")) {
                ke.setAttributeNS(null, name, value);
            } else {
                ke.removeAttributeNS(null, name);
            }
            name = "y";
            value = yField.getText().trim();
            if (!DataTypeUtilities.identicalLength(value, "0%")) {
                ke.setAttributeNS(null, name, value);
            } else {
                ke.removeAttributeNS(null, name);
            }
            name = "width";
            value = wField.getText().trim();
            // Width and height must parse as lengths and be non-negative; a value identical to
            // "100%" removes the attribute.
            float w = DataTypeUtilities.validateLength(value).floatValue();
            if (w < 0) {
                throw new RuntimeException("A negative width value is an error.");
            }
            if (!DataTypeUtilities.identicalLength(value, "100%")) {
                ke.setAttributeNS(null, name, value);
            } else {
                ke.removeAttributeNS(null, name);
            }
            name = "height";
            value = hField.getText().trim();
            float h = DataTypeUtilities.validateLength(value).floatValue();
            if (h < 0) {
                throw new RuntimeException("A negative height value is an error.");
            }
            if (!DataTypeUtilities.identicalLength(value, "100%")) {
                ke.setAttributeNS(null, name, value);
            } else {
                ke.removeAttributeNS(null, name);
            }
            name = "result";
            value = resultField.getText().trim();
            // An empty result removes the attribute.
            if (value.length() > 0) {
                ke.setAttributeNS(null, name, value);
            } else {
                ke.removeAttributeNS(null, name);
            }
        } catch (Exception e) {
            // The return still runs the finally block, so refreshProperty replaces the rejected
            // text with the element's stored values; attributes written before the failure stay
            // written.
            JOptionPane.showMessageDialog(this, e.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            editing = false;
            // editing is cleared first; otherwise this refresh would return without doing
            // anything.
            refreshProperty();
        }
    }

    /**
     * Writes both combo values together, then rereads the element into the controls.
     */
    private void convolutionActionPerformed(ActionEvent event) {
        if (refreshing == true) {
            return;
        }

        SVGFEConvolveMatrixElement ke = (SVGFEConvolveMatrixElement) element;
        editing = true;

        try {
            String value;

            String name = "edgeMode";
            value = edgeModeCombo.getSelectedItem().toString().trim();
            // edgeMode is always written, even for "duplicate".
            ke.setAttributeNS(null, name, value);

            name = "preserveAlpha";
            value = preserveAlphaCombo.getSelectedItem().toString().trim();
            // preserveAlpha is written only as "true"; "false" removes the attribute.
            if (value.equalsIgnoreCase("true")) {
                ke.setAttributeNS(null, name, value);
            } else {
                ke.removeAttributeNS(null, name);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            editing = false;
            refreshProperty();
        }
    }

    /**
     * Writes the order attribute by the same rules as setKernel and resizes the table to match.
     * Unlike the other write handlers it does not set editing and does not call refreshProperty.
     */
    private void orderActionPerformed(ActionEvent event) {
        if (refreshing == true) {
            return;
        }

        SVGFEConvolveMatrixElement ke = (SVGFEConvolveMatrixElement) element;

        try {
            // Order
            String name = "order";
            // Both checks below throw before any attribute or table change, so a rejected order
            // leaves both untouched.
            String value = orderXField.getText().trim() + " " + orderYField.getText().trim();
            Number[] order = DataTypeUtilities.validateNumberOptional(value);
            float ox = order[0].floatValue();
            float oy = order[1].floatValue();
            if (ox <= 0) {
                throw new RuntimeException("A negative or zero order X value is an error.");
            }
            if (oy <= 0) {
                throw new RuntimeException("A negative or zero order Y value is an error.");
            }
            if (ox != oy) {
                ke.setAttributeNS(null, name, (int) ox + " " + (int) oy);
            } else if ((ox == oy) && ox != 3) {
                ke.setAttributeNS(null, name, Integer.toString((int) ox));
            } else {
                ke.removeAttributeNS(null, name);
            }
            // update the default kernel matrix
            int column = order[0].intValue();
            int row = order[1].intValue();
            DefaultTableModel model = (DefaultTableModel) matrixTable.getModel();
            model.setColumnCount(column);
            model.setRowCount(row);
            // ensure that each cell is not null
            for (row = 0; row < model.getRowCount(); row++) {
                for (column = 0; column < model.getColumnCount(); column++) {
                    Object o = model.getValueAt(row, column);
                    if (o == null) {
                        model.setValueAt(new Float(1), row, column);
                    }
                }
            }
        } catch (Exception e) {
            // The error is only shown; the order fields keep the rejected text until the next
            // refresh.
            JOptionPane.showMessageDialog(this, e.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}

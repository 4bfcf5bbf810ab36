/*
 * Collects image export settings in a dialog and uses Batik to render an SVG document to a PNG,
 * JPEG or TIFF file. The caller assigns the document with setSVGDocument and can prefill the area
 * and size fields with setArea before showing the dialog. Pressing Export runs validateOption and
 * then generate, which asks for a file name, builds a transcoder from the field values in
 * createTranscoder and streams the image to that file. The selected combo entry drives the quality
 * field, the validation, the transcoder class and the file extension. Errors are shown in message
 * boxes, and the dialog stays open afterwards.
 */
package renmevan.sketsa;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import renmevan.sketsa.io.DefaultFileFilter;

import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.transcoder.image.TIFFTranscoder;
import org.w3c.dom.svg.SVGDocument;

/**
 * Collects image export options and uses Batik to render the assigned SVG document into a PNG,
 * JPEG or TIFF file.
 */
public class ExportImageOptionWindow extends JDialog {

    /**
     * Holds the last rectangle given to setArea, which may be null; the export reads the four area
     * text fields instead, so typed edits override this value.
     */
    private Rectangle2D area;
    /**
     * Document that generate wraps in a TranscoderInput; it has to be assigned with setSVGDocument
     * before Export is pressed.
     */
    private SVGDocument svgDocument;
    private JTextField areaHeightField;
    private JPanel areaPane;
    private JTextField areaWidthField;
    private JTextField areaXField;
    private JTextField areaYField;
    private JPanel buttonPane;
    private JButton closeButton;
    private JPanel fillerPane;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    private JButton okButton;
    private JPanel optionPane;
    private JTextField outputHeightField;
    private JTextField outputMaxHeightField;
    private JTextField outputMaxWidthField;
    private JPanel outputPane;
    private JTextField outputWidthField;
    private JTextField qualityField;
    private JCheckBox transparentWhiteCheck;
    /**
     * Raw combo whose items are the plain strings "PNG", "JPEG" and "TIFF", so the handlers cast
     * getSelectedItem to String.
     */
    private JComboBox typeCombo;

    /**
     * Builds the widgets first, because the selection call below fires a listener that touches
     * qualityField.
     */
    public ExportImageOptionWindow(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        // The model already selects its first entry, but JComboBox fires its action event on every
        // setSelectedItem call, so this runs typeComboActionPerformed and leaves the quality field
        // disabled for PNG.
        typeCombo.setSelectedIndex(0);
    }

    /**
     * Creates every widget and places it with GridBagLayout; rows come from gridy rather than from
     * the order of the add calls.
     */
    private void initComponents() {
        optionPane = new JPanel();
        typeCombo = new JComboBox();
        JLabel jLabel6 = new JLabel();
        outputPane = new JPanel();
        JLabel jLabel1 = new JLabel();
        JLabel jLabel2 = new JLabel();
        outputWidthField = new JTextField();
        outputHeightField = new JTextField();
        outputMaxWidthField = new JTextField();
        outputMaxHeightField = new JTextField();
        JLabel jLabel3 = new JLabel();
        JLabel jLabel4 = new JLabel();
        JLabel jLabel7 = new JLabel();
        qualityField = new JTextField();
        areaPane = new JPanel();
        JLabel jLabel8 = new JLabel();
        JLabel jLabel9 = new JLabel();
        JLabel jLabel10 = new JLabel();
        JLabel jLabel11 = new JLabel();
        areaXField = new JTextField();
        areaYField = new JTextField();
        areaWidthField = new JTextField();
        areaHeightField = new JTextField();
        buttonPane = new JPanel();
        jSeparator1 = new JSeparator();
        jPanel1 = new JPanel();
        okButton = new JButton();
        closeButton = new JButton();
        fillerPane = new JPanel();
        transparentWhiteCheck = new JCheckBox();

        // Closing through the title bar also disposes the dialog, and the listener added below
        // runs closeDialog as well, so no settings survive a close.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Export as Image Option");
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(java.awt.event.WindowEvent evt) {
                    closeDialog(evt);
                }
            }
        );

        // Two-column grid in optionPane: labels in column 0 and inputs in column 1. Row 0 is type,
        // row 1 quality, row 2 the checkbox, row 3 area, row 4 output size, row 5 buttons and row
        // 6 filler.
        optionPane.setLayout(new GridBagLayout());

        optionPane.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        // Entry names are matched case-insensitively in createTranscoder and generate, so a
        // renamed entry must be renamed there too.
        typeCombo.setModel(new DefaultComboBoxModel(new String[] {"PNG", "JPEG", "TIFF"}));
        typeCombo.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    typeComboActionPerformed(evt);
                }
            }
        );

        GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        optionPane.add(typeCombo, gridBagConstraints1);

        jLabel6.setText("Type");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
        optionPane.add(jLabel6, gridBagConstraints1);

        outputPane.setLayout(new GridBagLayout());

        // Output size panel: width and height set the rendered image size, and the max fields
        // become Batik's maximum width and height hints.
        outputPane.setBorder(new TitledBorder("Output Size"));
        jLabel1.setText("width");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        outputPane.add(jLabel1, gridBagConstraints1);

        jLabel2.setText("height");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 5, 0, 5);
        outputPane.add(jLabel2, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        // Only the first field in the output panel carries weightx, which is enough to give column
        // 1 all extra horizontal space in that panel.
        gridBagConstraints1.weightx = 1.0;
        outputPane.add(outputWidthField, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        outputPane.add(outputHeightField, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        outputPane.add(outputMaxWidthField, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        outputPane.add(outputMaxHeightField, gridBagConstraints1);

        jLabel3.setText("max width");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 5, 0, 5);
        outputPane.add(jLabel3, gridBagConstraints1);

        jLabel4.setText("max height");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 5, 0, 5);
        outputPane.add(jLabel4, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        // Spans both columns at row 4, below the area panel at row 3, even though it is added
        // earlier.
        optionPane.add(outputPane, gridBagConstraints1);

        jLabel7.setText("Quality (JPEG)");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 5);
        optionPane.add(jLabel7, gridBagConstraints1);

        // Default quality 1 is the upper bound that validateOption accepts; the field is read only
        // while JPEG is selected.
        qualityField.setText("1");
        qualityField.setToolTipText("Valid value 0 - 1, higher number higher quality");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        optionPane.add(qualityField, gridBagConstraints1);

        areaPane.setLayout(new GridBagLayout());

        areaPane.setBorder(new TitledBorder("Area"));
        jLabel8.setText("x");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        areaPane.add(jLabel8, gridBagConstraints1);

        jLabel9.setText("y");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 5, 0, 5);
        areaPane.add(jLabel9, gridBagConstraints1);

        jLabel10.setText("width");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 5, 0, 5);
        areaPane.add(jLabel10, gridBagConstraints1);

        jLabel11.setText("height");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 5, 0, 5);
        areaPane.add(jLabel11, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        areaPane.add(areaXField, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        areaPane.add(areaYField, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        areaPane.add(areaWidthField, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        areaPane.add(areaHeightField, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        // The area panel spans both columns at row 3; its four fields form the area of interest in
        // document coordinates.
        optionPane.add(areaPane, gridBagConstraints1);

        buttonPane.setLayout(new GridBagLayout());

        // A 2 by 2 preferred size gives the separator a visible height; fill HORIZONTAL with
        // weightx 1 stretches it across the button panel.
        jSeparator1.setPreferredSize(new Dimension(2, 2));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        buttonPane.add(jSeparator1, gridBagConstraints1);

        okButton.setText("Export");
        okButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    okButtonActionPerformed(evt);
                }
            }
        );

        // okButton and closeButton sit side by side in jPanel1's default flow layout, which is
        // centered under the separator.
        jPanel1.add(okButton);

        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    closeButtonActionPerformed(evt);
                }
            }
        );

        jPanel1.add(closeButton);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        buttonPane.add(jPanel1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
        optionPane.add(buttonPane, gridBagConstraints1);

        // The 220 pixel preferred width keeps the packed two-column layout at least that wide, and
        // weighty 1 lets this empty row take extra vertical space so the rows above stay at the
        // top.
        fillerPane.setPreferredSize(new Dimension(220, 1));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        optionPane.add(fillerPane, gridBagConstraints1);

        transparentWhiteCheck.setText("Force Transparent White");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        // The checkbox adds the force-transparent-white hint in createTranscoder when it is
        // selected.
        optionPane.add(transparentWhiteCheck, gridBagConstraints1);

        getContentPane().add(optionPane, BorderLayout.CENTER);

        // The dialog is not resizable, so pack fixes its size from the preferred sizes set above.
        pack();
    }

    /**
     * Enables the quality field only for JPEG, matching validateOption and createTranscoder, which
     * read quality only in that case; equalsIgnoreCase keeps the match independent of letter case.
     */
    private void typeComboActionPerformed(ActionEvent evt) {
        String item = (String) typeCombo.getSelectedItem();
        if (item.equalsIgnoreCase("JPEG")) {
            qualityField.setEnabled(true);
        } else {
            qualityField.setEnabled(false);
        }
    }

    /**
     * Hides and then disposes the dialog, the same steps as closeDialog, so Close and the title
     * bar close behave alike.
     */
    private void closeButtonActionPerformed(ActionEvent evt) {
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Runs validateOption first so bad input is caught before any file chooser appears or any file
     * is created.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        try {
            validateOption();
        } catch (Exception e) {
            // Any exception is shown here, including the NumberFormatException from parseFloat on
            // empty or non-numeric text; the dialog stays open so the user can correct the field.
            JOptionPane.showMessageDialog(this, e.getMessage(), "Export Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The dialog is not closed after generate, so a further export with other settings can
        // follow.
        this.generate();
    }

    /** Closes the dialog */
    final void closeDialog(WindowEvent evt) {
        // Hides before disposing so the window leaves the screen even though dispose also releases
        // its native resources.
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Sets the area
     * @param area the area bound, may be null
     */
    public void setArea(Rectangle2D area) {
        // A null area leaves all eight text fields as they were; if they were never filled, Export
        // fails validation on the empty text until the user types numbers.
        this.area = area;
        if (area != null) {
            // The float cast gives text such as "800.0" for a width of 800, which Float.parseFloat
            // reads back in validation and in createTranscoder.
            areaXField.setText(Float.toString((float) area.getX()));
            areaYField.setText(Float.toString((float) area.getY()));
            areaWidthField.setText(Float.toString((float) area.getWidth()));
            areaHeightField.setText(Float.toString((float) area.getHeight()));

            // Output size and maximum size default to the area size, so an unedited export renders
            // the area at one output pixel per document unit.
            outputWidthField.setText(Float.toString((float) area.getWidth()));
            outputHeightField.setText(Float.toString((float) area.getHeight()));
            outputMaxWidthField.setText(Float.toString((float) area.getWidth()));
            outputMaxHeightField.setText(Float.toString((float) area.getHeight()));
        }
    }

    /**
     * Sets the SVG document
     * @param svgDocument the SVG document
     */
    public void setSVGDocument(SVGDocument svgDocument) {
        // Only stores the reference; generate reads it when Export is pressed, so it can be
        // replaced between exports.
        this.svgDocument = svgDocument;
    }

    /**
     * Checks the fields in a fixed order and throws at the first bad one, so only one message is
     * shown at a time; Float.parseFloat throws NumberFormatException for blank or non-numeric
     * text.
     */
    private void validateOption() {
        // Holds each parsed number in turn; the initial -1 is always overwritten before it is
        // compared.
        float value = -1f;
        String item = (String) typeCombo.getSelectedItem();

        // Quality must lie in 0 to 1 inclusive and is checked only for JPEG; for example 1.5 is
        // rejected while 0 and 1 pass.
        if (item.equalsIgnoreCase("JPEG")) {
            value = Float.parseFloat(qualityField.getText());
            if (value < 0f || value > 1f) {
                throw new RuntimeException("Invalid option for Quality. Valid value 0(lower) - 1(higher) quality");
            }
        }

        // Area values may be zero but not negative, so a width of 0 passes here, whereas each
        // output size below must be strictly positive.
        value = Float.parseFloat(areaXField.getText());
        if (value < 0f) {
            throw new RuntimeException("Invalid option area X. Negative value is not allowed");
        }

        value = Float.parseFloat(areaYField.getText());
        if (value < 0f) {
            throw new RuntimeException("Invalid option area Y. Negative value is not allowed");
        }

        value = Float.parseFloat(areaWidthField.getText());
        if (value < 0f) {
            throw new RuntimeException("Invalid option area Width. Negative value is not allowed");
        }

        value = Float.parseFloat(areaHeightField.getText());
        if (value < 0f) {
            throw new RuntimeException("Invalid option area Height. Negative value is not allowed");
        }

        // The four output sizes must each be greater than 0; for example 0 or -10 raises an error,
        // while 0.5 passes.
        value = Float.parseFloat(outputWidthField.getText());
        if (value <= 0f) {
            throw new RuntimeException("Invalid option output Width. Negative or 0 value is not allowed");
        }

        value = Float.parseFloat(outputHeightField.getText());
        if (value <= 0f) {
            throw new RuntimeException("Invalid option output Height. Negative or 0 value is not allowed");
        }

        value = Float.parseFloat(outputMaxWidthField.getText());
        if (value <= 0f) {
            throw new RuntimeException("Invalid option output Max Width. Negative or 0 value is not allowed");
        }

        value = Float.parseFloat(outputMaxHeightField.getText());
        if (value <= 0f) {
            throw new RuntimeException("Invalid option output Height. Negative or 0 value is not allowed");
        }
    }

    /**
     * Builds a Batik transcoder from the current fields; it parses them again without checks, so
     * it relies on validateOption having passed first.
     */
    private Transcoder createTranscoder() {
        Transcoder transcoder = null;
        String item = (String) typeCombo.getSelectedItem();
        // The entry names checked here have to match the combo model; JPEG also receives its
        // quality hint as a Float parsed from the field text.
        if (item.equalsIgnoreCase("JPEG")) {
            transcoder = new JPEGTranscoder();
            transcoder.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, 
                    new Float(qualityField.getText()));
        } else if (item.equalsIgnoreCase("PNG")) {
            transcoder = new PNGTranscoder();
        } else if (item.equalsIgnoreCase("TIFF")) {
            transcoder = new TIFFTranscoder();
        }

        // When selected, the force-transparent-white hint is added; when unchecked, no hint is set
        // and Batik's default applies.
        if (transparentWhiteCheck.isSelected()) {
            transcoder.addTranscodingHint(ImageTranscoder.KEY_FORCE_TRANSPARENT_WHITE, Boolean.TRUE);
        }

        // Width and height set the output image size, and the max hints cap it; for example a 400
        // by 300 area with an 800 by 600 output fills the image at twice the area's size.
        transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_WIDTH, 
                new Float(outputWidthField.getText()));
        transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_HEIGHT, 
                new Float(outputHeightField.getText()));
        transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_MAX_WIDTH, 
                new Float(outputMaxWidthField.getText()));
        transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_MAX_HEIGHT, 
                new Float(outputMaxHeightField.getText()));
        // The area of interest is built from the four area fields as x, y, width and height,
        // selecting which part of the document is rendered.
        Rectangle2D.Float aoi = new Rectangle2D.Float(Float.parseFloat(areaXField.getText()),
                Float.parseFloat(areaYField.getText()), Float.parseFloat(areaWidthField.getText()),
                Float.parseFloat(areaHeightField.getText()));
        transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_AOI, aoi);

        // The caller owns the returned transcoder; generate uses it once for a single transcode.
        return transcoder;    
    }

    /**
     * Picks the extension from the selected type, asks for a save location, then renders into that
     * file; a cancelled chooser returns before any file is created.
     */
    private void generate() {
        DefaultFileFilter fileFilter = new DefaultFileFilter();
        // Becomes "jpg", "png" or "tif" from the branches below, and the filter and its
        // description are set to match.
        String ext = "";
        String item = (String) typeCombo.getSelectedItem();
        if (item.equalsIgnoreCase("JPEG")) {
            ext = "jpg";
            fileFilter.addExtension(ext);
            fileFilter.setDescription("JPEG Images");
        } else if (item.equalsIgnoreCase("PNG")) {
            ext = "png";
            fileFilter.addExtension(ext);
            fileFilter.setDescription("PNG Images");
        } else if (item.equalsIgnoreCase("TIFF")) {
            ext = "tif";
            fileFilter.addExtension(ext);
            fileFilter.setDescription("TIFF Images");
        }

        // Reuses the chooser from WindowManager, replacing its filter and selection mode before
        // each save dialog.
        JFileChooser fc = WindowManager.getInstance().getFileChooser();
        fc.setFileFilter(fileFilter);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Any result other than APPROVE_OPTION, such as cancel or a chooser error, ends the export
        // quietly.
        int retVal = fc.showSaveDialog(this);
        if (retVal != JFileChooser.APPROVE_OPTION) {
            return;
        }

        // Uses the selected file's path string as the base for the output name.
        String fileName = fc.getSelectedFile().toString();
	// Appends the extension only when the name lacks it: "drawing" becomes "drawing.png", while
	// "drawing.png" stays as is. The check is case-sensitive, so "drawing.PNG" becomes
	// "drawing.PNG.png".
	if (!fileName.endsWith("." + ext)) {
	    fileName = fileName + "." + ext;
	}
        // Requests a garbage collection before Batik allocates the raster; the matching call after
        // the try block does the same once the export ends.
        System.gc();
        
        // All failures inside, from transcoder creation to writing, end in a message box rather
        // than escaping to the Swing event thread.
        try {
            Transcoder transcoder = this.createTranscoder();
            TranscoderInput input = new TranscoderInput(svgDocument);
            // FileOutputStream creates the file or truncates an existing one, with no confirmation
            // prompt at this point.
            OutputStream ostream = new FileOutputStream(fileName);
            TranscoderOutput output = new TranscoderOutput(ostream);
            // The inner finally closes the stream even when transcode throws, and the outer
            // catches then report the error.
            try {
                transcoder.transcode(input, output);
                ostream.flush();
            } finally {
                ostream.close();
            }
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; it gets a
            // fixed message because its own message may be empty.
            JOptionPane.showMessageDialog(this, "OutOfMemoryError.", "Export Error", JOptionPane.ERROR_MESSAGE);
        }catch (Exception e) {
            // Other failures, such as I/O errors or Batik transcoding exceptions, show their
            // exception message.
            JOptionPane.showMessageDialog(this, e.getMessage(), "Export Error", JOptionPane.ERROR_MESSAGE);
        }

        // Runs after success and after failure alike, so memory left from the rendered image can
        // be reclaimed in both cases.
        System.gc();
    }


}

/*
 * Shows a modal dialog that builds one affine transform from typed values and merges it into the
 * transform of every transformable element in the active canvas's selection. showDialog builds the
 * dialog and preselects a mode through setTransform, which clicks a toggle button. That click both
 * switches the card in centerPane and stores the mode in the transform field that applyToCanvas
 * reads later. The Apply button parses the visible card's fields into an AffineTransform, copies
 * its six coefficients into an SVG matrix, prepends it to each selected element's base transform
 * list and then refreshes the canvas. The Close button only hides the window, which hands control
 * back to showDialog so it can dispose the dialog.
 */
package renmevan.sketsa.misc;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import renmevan.sketsa.WindowManager;
import renmevan.sketsa.canvas.CanvasModel;
import renmevan.sketsa.canvas.VectorCanvas;

import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGMatrix;
import org.w3c.dom.svg.SVGTransform;
import org.w3c.dom.svg.SVGTransformList;
import org.w3c.dom.svg.SVGTransformable;

/**
 * Transformation relative to the existing
 * 
 */
public class TransformPane extends JPanel {

    // action commands of the transform buttons
    public static String TRANSFORM_TRANSLATE = "TRANSFORM_TRANSLATE";
    public static String TRANSFORM_SCALE     = "TRANSFORM_SCALE";
    public static String TRANSFORM_ROTATE    = "TRANSFORM_ROTATE";
    public static String TRANSFORM_SKEW      = "TRANSFORM_SKEW";
    public static String TRANSFORM_MATRIX    = "TRANSFORM_MATRIX";

    // currently active transform
    private String transform;

    /**
     * Creates new form TransformPane
     */
    public TransformPane() {
        // initComponents must run first, because initCustomComponents attaches listeners and
        // action commands to the toggle buttons it creates and would find null fields otherwise.
        initComponents();
        initCustomComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Builds the whole widget tree: a non-floating toolbar of five toggle buttons at the top,
        // a CardLayout panel in the centre holding one form per mode, and the Apply/Close row at
        // the bottom. Labels and filler panels are locals because nothing reads them after layout.
        buttonGroup = new javax.swing.ButtonGroup();
        jToolBar1 = new javax.swing.JToolBar();
        translateButton = new javax.swing.JToggleButton();
        scaleButton = new javax.swing.JToggleButton();
        rotateButton = new javax.swing.JToggleButton();
        skewButton = new javax.swing.JToggleButton();
        matrixButton = new javax.swing.JToggleButton();
        centerPane = new javax.swing.JPanel();
        translatePane = new javax.swing.JPanel();
        JLabel jLabel1 = new javax.swing.JLabel();
        txField = new javax.swing.JTextField();
        JLabel jLabel6 = new javax.swing.JLabel();
        tyField = new javax.swing.JTextField();
        javax.swing.JPanel jPanel5 = new javax.swing.JPanel();
        scalePane = new javax.swing.JPanel();
        JLabel jLabel2 = new javax.swing.JLabel();
        sxField = new javax.swing.JTextField();
        JLabel jLabel7 = new javax.swing.JLabel();
        syField = new javax.swing.JTextField();
        javax.swing.JPanel jPanel6 = new javax.swing.JPanel();
        rotatePane = new javax.swing.JPanel();
        JLabel jLabel3 = new javax.swing.JLabel();
        angleField = new javax.swing.JTextField();
        JLabel jLabel4 = new javax.swing.JLabel();
        cxField = new javax.swing.JTextField();
        JLabel jLabel5 = new javax.swing.JLabel();
        cyField = new javax.swing.JTextField();
        javax.swing.JPanel jPanel4 = new javax.swing.JPanel();
        skewPane = new javax.swing.JPanel();
        JLabel jLabel8 = new javax.swing.JLabel();
        skewXField = new javax.swing.JTextField();
        JLabel jLabel9 = new javax.swing.JLabel();
        skewYField = new javax.swing.JTextField();
        javax.swing.JPanel jPanel3 = new javax.swing.JPanel();
        matrixPane = new javax.swing.JPanel();
        JLabel jLabel10 = new javax.swing.JLabel();
        aField = new javax.swing.JTextField();
        JLabel jLabel12 = new javax.swing.JLabel();
        cField = new javax.swing.JTextField();
        JLabel jLabel14 = new javax.swing.JLabel();
        eField = new javax.swing.JTextField();
        JLabel jLabel11 = new javax.swing.JLabel();
        bField = new javax.swing.JTextField();
        JLabel jLabel13 = new javax.swing.JLabel();
        dField = new javax.swing.JTextField();
        JLabel jLabel15 = new javax.swing.JLabel();
        fField = new javax.swing.JTextField();
        jPanel7 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        applyButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(10, 10, 10, 10)));
        // The 280x190 minimum set here is replaced by the 200x200 size that showDialog applies
        // before packing.
        setMinimumSize(new java.awt.Dimension(280, 190));
        jToolBar1.setFloatable(false);
        jToolBar1.setBorderPainted(false);
        translateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/renmevan/sketsa/tool/resources/translate.png")));
        // Adding each toggle to buttonGroup makes their selection exclusive, so at most one mode
        // button stays pressed at a time.
        buttonGroup.add(translateButton);
        translateButton.setFocusPainted(false);
        translateButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToolBar1.add(translateButton);

        scaleButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/renmevan/sketsa/tool/resources/scale.png")));
        buttonGroup.add(scaleButton);
        scaleButton.setFocusPainted(false);
        scaleButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToolBar1.add(scaleButton);

        rotateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/renmevan/sketsa/tool/resources/rotate.png")));
        buttonGroup.add(rotateButton);
        rotateButton.setFocusPainted(false);
        rotateButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToolBar1.add(rotateButton);

        skewButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/renmevan/sketsa/tool/resources/skew.png")));
        buttonGroup.add(skewButton);
        skewButton.setFocusPainted(false);
        skewButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToolBar1.add(skewButton);

        matrixButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/renmevan/sketsa/tool/resources/matrix.png")));
        buttonGroup.add(matrixButton);
        matrixButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToolBar1.add(matrixButton);

        add(jToolBar1, java.awt.BorderLayout.NORTH);

        // CardLayout shows one form at a time. The card names passed to centerPane.add below are
        // literal strings equal to the TRANSFORM_* constants. That equality is what lets
        // transformButtonActionPerformed pass a button's action command straight to
        // CardLayout.show, so the two must be kept identical.
        centerPane.setLayout(new java.awt.CardLayout());

        centerPane.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        translatePane.setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("tx");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();

        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 5);
        translatePane.add(jLabel1, gridBagConstraints1);

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
        translatePane.add(txField, gridBagConstraints2);

        jLabel6.setText("ty");
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();

        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints3.insets = new java.awt.Insets(2, 0, 0, 5);
        translatePane.add(jLabel6, gridBagConstraints3);

        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints4.insets = new java.awt.Insets(2, 0, 0, 0);
        translatePane.add(tyField, gridBagConstraints4);

        // This null-layout filler sits in the last row and takes all spare weight in both
        // directions. That keeps the label/field rows packed at the top-left instead of centred in
        // the card. The same pattern repeats in every card.
        jPanel5.setLayout(null);

        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.gridwidth = 2;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.weighty = 1.0;
        translatePane.add(jPanel5, gridBagConstraints5);

        centerPane.add(translatePane, "TRANSFORM_TRANSLATE");

        scalePane.setLayout(new java.awt.GridBagLayout());

        jLabel2.setText("sx");
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();

        gridBagConstraints6.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints6.insets = new java.awt.Insets(0, 0, 0, 5);
        scalePane.add(jLabel2, gridBagConstraints6);

        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.NORTHWEST;
        scalePane.add(sxField, gridBagConstraints7);

        jLabel7.setText("sy");
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();

        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints8.insets = new java.awt.Insets(2, 0, 0, 5);
        scalePane.add(jLabel7, gridBagConstraints8);

        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 1;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints9.insets = new java.awt.Insets(2, 0, 0, 0);
        scalePane.add(syField, gridBagConstraints9);

        jPanel6.setLayout(null);

        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 2;
        gridBagConstraints10.gridwidth = 2;
        gridBagConstraints10.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.weighty = 1.0;
        scalePane.add(jPanel6, gridBagConstraints10);

        centerPane.add(scalePane, "TRANSFORM_SCALE");

        rotatePane.setLayout(new java.awt.GridBagLayout());

        // The rotate card places angle at row 0, cx at row 1 and cy at row 2. Labels and fields
        // are added out of visual order, so the gridy values decide placement, not the add order.
        jLabel3.setText("cy");
        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();

        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 2;
        gridBagConstraints11.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints11.insets = new java.awt.Insets(2, 0, 0, 5);
        rotatePane.add(jLabel3, gridBagConstraints11);

        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 1;
        gridBagConstraints12.gridy = 0;
        gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.anchor = java.awt.GridBagConstraints.NORTHWEST;
        rotatePane.add(angleField, gridBagConstraints12);

        jLabel4.setText("cx");
        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();

        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 1;
        gridBagConstraints13.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints13.insets = new java.awt.Insets(2, 0, 0, 5);
        rotatePane.add(jLabel4, gridBagConstraints13);

        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 1;
        gridBagConstraints14.gridy = 1;
        gridBagConstraints14.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints14.insets = new java.awt.Insets(2, 0, 0, 0);
        rotatePane.add(cxField, gridBagConstraints14);

        jLabel5.setText("angle");
        java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.gridy = 0;
        gridBagConstraints15.insets = new java.awt.Insets(0, 0, 0, 5);
        rotatePane.add(jLabel5, gridBagConstraints15);

        java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
        gridBagConstraints16.gridx = 1;
        gridBagConstraints16.gridy = 2;
        gridBagConstraints16.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints16.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints16.insets = new java.awt.Insets(2, 0, 0, 0);
        rotatePane.add(cyField, gridBagConstraints16);

        jPanel4.setLayout(null);

        java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
        gridBagConstraints17.gridx = 0;
        gridBagConstraints17.gridy = 3;
        gridBagConstraints17.gridwidth = 2;
        gridBagConstraints17.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints17.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints17.weightx = 1.0;
        gridBagConstraints17.weighty = 1.0;
        rotatePane.add(jPanel4, gridBagConstraints17);

        centerPane.add(rotatePane, "TRANSFORM_ROTATE");

        skewPane.setLayout(new java.awt.GridBagLayout());

        jLabel8.setText("skew x");
        java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();

        gridBagConstraints18.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints18.insets = new java.awt.Insets(0, 0, 0, 5);
        skewPane.add(jLabel8, gridBagConstraints18);

        java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();
        gridBagConstraints19.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints19.anchor = java.awt.GridBagConstraints.NORTHWEST;
        skewPane.add(skewXField, gridBagConstraints19);

        jLabel9.setText("skew y");
        java.awt.GridBagConstraints gridBagConstraints20 = new java.awt.GridBagConstraints();

        gridBagConstraints20.gridx = 0;
        gridBagConstraints20.gridy = 1;
        gridBagConstraints20.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints20.insets = new java.awt.Insets(2, 0, 0, 5);
        skewPane.add(jLabel9, gridBagConstraints20);

        java.awt.GridBagConstraints gridBagConstraints21 = new java.awt.GridBagConstraints();
        gridBagConstraints21.gridx = 1;
        gridBagConstraints21.gridy = 1;
        gridBagConstraints21.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints21.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints21.insets = new java.awt.Insets(2, 0, 0, 0);
        skewPane.add(skewYField, gridBagConstraints21);

        jPanel3.setLayout(null);

        java.awt.GridBagConstraints gridBagConstraints22 = new java.awt.GridBagConstraints();
        gridBagConstraints22.gridx = 0;
        gridBagConstraints22.gridy = 2;
        gridBagConstraints22.gridwidth = 2;
        gridBagConstraints22.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints22.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints22.weightx = 1.0;
        gridBagConstraints22.weighty = 1.0;
        skewPane.add(jPanel3, gridBagConstraints22);

        centerPane.add(skewPane, "TRANSFORM_SKEW");

        // The matrix card mirrors the SVG 2x3 matrix [a c e; b d f]. Labels sit on rows 0 and 2
        // and fields on rows 1 and 3, so the top pair of rows reads a c e and the bottom pair b d
        // f.
        matrixPane.setLayout(new java.awt.GridBagLayout());

        jLabel10.setText("a");
        java.awt.GridBagConstraints gridBagConstraints23 = new java.awt.GridBagConstraints();
        matrixPane.add(jLabel10, gridBagConstraints23);

        java.awt.GridBagConstraints gridBagConstraints24 = new java.awt.GridBagConstraints();
        gridBagConstraints24.gridx = 0;
        gridBagConstraints24.gridy = 1;
        gridBagConstraints24.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints24.anchor = java.awt.GridBagConstraints.NORTHWEST;
        matrixPane.add(aField, gridBagConstraints24);

        jLabel12.setText("c");
        java.awt.GridBagConstraints gridBagConstraints25 = new java.awt.GridBagConstraints();
        gridBagConstraints25.gridx = 1;
        gridBagConstraints25.gridy = 0;
        matrixPane.add(jLabel12, gridBagConstraints25);

        java.awt.GridBagConstraints gridBagConstraints26 = new java.awt.GridBagConstraints();
        gridBagConstraints26.gridx = 1;
        gridBagConstraints26.gridy = 1;
        gridBagConstraints26.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints26.anchor = java.awt.GridBagConstraints.NORTHWEST;
        matrixPane.add(cField, gridBagConstraints26);

        jLabel14.setText("e");
        java.awt.GridBagConstraints gridBagConstraints27 = new java.awt.GridBagConstraints();
        gridBagConstraints27.gridx = 2;
        gridBagConstraints27.gridy = 0;
        matrixPane.add(jLabel14, gridBagConstraints27);

        java.awt.GridBagConstraints gridBagConstraints28 = new java.awt.GridBagConstraints();
        gridBagConstraints28.gridx = 2;
        gridBagConstraints28.gridy = 1;
        gridBagConstraints28.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints28.anchor = java.awt.GridBagConstraints.NORTHWEST;
        matrixPane.add(eField, gridBagConstraints28);

        jLabel11.setText("b");
        java.awt.GridBagConstraints gridBagConstraints29 = new java.awt.GridBagConstraints();
        gridBagConstraints29.gridx = 0;
        gridBagConstraints29.gridy = 2;
        matrixPane.add(jLabel11, gridBagConstraints29);

        java.awt.GridBagConstraints gridBagConstraints30 = new java.awt.GridBagConstraints();
        gridBagConstraints30.gridx = 0;
        gridBagConstraints30.gridy = 3;
        gridBagConstraints30.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints30.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints30.weightx = 1.0;
        matrixPane.add(bField, gridBagConstraints30);

        jLabel13.setText("d");
        java.awt.GridBagConstraints gridBagConstraints31 = new java.awt.GridBagConstraints();
        gridBagConstraints31.gridx = 1;
        gridBagConstraints31.gridy = 2;
        matrixPane.add(jLabel13, gridBagConstraints31);

        java.awt.GridBagConstraints gridBagConstraints32 = new java.awt.GridBagConstraints();
        gridBagConstraints32.gridx = 1;
        gridBagConstraints32.gridy = 3;
        gridBagConstraints32.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints32.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints32.weightx = 1.0;
        matrixPane.add(dField, gridBagConstraints32);

        jLabel15.setText("f");
        java.awt.GridBagConstraints gridBagConstraints33 = new java.awt.GridBagConstraints();
        gridBagConstraints33.gridx = 2;
        gridBagConstraints33.gridy = 2;
        matrixPane.add(jLabel15, gridBagConstraints33);

        java.awt.GridBagConstraints gridBagConstraints34 = new java.awt.GridBagConstraints();
        gridBagConstraints34.gridx = 2;
        gridBagConstraints34.gridy = 3;
        gridBagConstraints34.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints34.weightx = 1.0;
        matrixPane.add(fField, gridBagConstraints34);

        jPanel7.setLayout(null);

        java.awt.GridBagConstraints gridBagConstraints35 = new java.awt.GridBagConstraints();
        gridBagConstraints35.gridx = 0;
        gridBagConstraints35.gridy = 4;
        gridBagConstraints35.gridwidth = 3;
        gridBagConstraints35.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints35.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints35.weightx = 1.0;
        gridBagConstraints35.weighty = 1.0;
        matrixPane.add(jPanel7, gridBagConstraints35);

        centerPane.add(matrixPane, "TRANSFORM_MATRIX");

        add(centerPane, java.awt.BorderLayout.CENTER);

        // Apply and Close sit centred with 5-pixel gaps, and the mnemonic keys A and C trigger
        // them from the keyboard.
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 0));

        applyButton.setMnemonic('A');
        applyButton.setText("Apply");
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyButtonActionPerformed(evt);
            }
        });

        jPanel2.add(applyButton);

        closeButton.setMnemonic('C');
        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        jPanel2.add(closeButton);

        add(jPanel2, java.awt.BorderLayout.SOUTH);

    }

    /**
     * Hides the window rather than disposing it. getWindowAncestor returns null when the pane is
     * not inside a window, hence the check. Inside showDialog, hiding ends the blocking modal
     * setVisible(true) call, after which showDialog disposes the dialog itself.
     */
    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        java.awt.Window w = SwingUtilities.getWindowAncestor(this);
        if (w != null) { w.setVisible(false); }
    }

    private void applyButtonActionPerformed(java.awt.event.ActionEvent evt) {
        applyActionPerformed(evt);
    }
    
    // Custom code 
    private void initCustomComponents() {
        
        // One shared listener serves all five toggles and tells them apart only by the action
        // command set just below.
        ActionListener transformListener = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                transformButtonActionPerformed(ae);
            }
        };
        
        translateButton.addActionListener(transformListener);
        scaleButton.addActionListener(transformListener);
        rotateButton.addActionListener(transformListener);
        skewButton.addActionListener(transformListener);
        matrixButton.addActionListener(transformListener);
        
        // Each action command equals a card name from initComponents and becomes the value stored
        // in transform. applyToCanvas therefore compares against these same constants with
        // case-sensitive equals.
        translateButton.setActionCommand(TRANSFORM_TRANSLATE);
        scaleButton.setActionCommand(TRANSFORM_SCALE);
        rotateButton.setActionCommand(TRANSFORM_ROTATE);
        skewButton.setActionCommand(TRANSFORM_SKEW);
        matrixButton.setActionCommand(TRANSFORM_MATRIX);
    }
    
    /**
     * Builds a modal dialog owned by w. It uses the Dialog constructor when w is a Dialog and
     * otherwise casts w to Frame. It fills the dialog with a new pane preselected to the given
     * mode and blocks until the dialog is hidden or closed.
     */
    public static void showDialog(Window w, String transform) {
        
        JDialog dialog = null;
        if (w instanceof Dialog) {
            dialog = new JDialog((Dialog) w, true);
        } else {
            dialog = new JDialog((Frame) w, true);
        }
        dialog.setTitle("Transformation");
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        TransformPane pane = new TransformPane();
        
        // ensure we have a decent size
        Dimension size = new Dimension(200, 200);
        // pack() uses this 200x200 preferred size instead of the largest card's size, so the
        // dialog opens at the same size whatever mode is chosen.
        pane.setPreferredSize(size);
        pane.setMinimumSize(size);
        
        // Runs before the dialog is shown, so a card is visible and the transform field is set
        // when the user first sees the dialog.
        pane.setTransform(transform);
        
        dialog.setContentPane(pane);
        dialog.pack();
        
        // display the dialog
        dialog.setLocationRelativeTo(w);
        // Because the dialog is modal, this call returns only once the dialog is hidden by Close
        // or closed from its frame; dispose then releases the window resources.
        dialog.setVisible(true);
        dialog.dispose();
    }
    
    /**
     * Matches case-insensitively, so "translate" selects the translate card. doClick fires the
     * shared listener exactly as a user click would, which sets both the visible card and the
     * transform field. A name matching none of the five constants clicks nothing and leaves
     * transform unchanged.
     */
    private void setTransform(String transform) {
        
        if (transform.equalsIgnoreCase(TRANSFORM_TRANSLATE)) {
            translateButton.doClick();
        } else 
        if (transform.equalsIgnoreCase(TRANSFORM_SCALE)) {
            scaleButton.doClick();
        } else
        if (transform.equalsIgnoreCase(TRANSFORM_ROTATE)) {
            rotateButton.doClick();
        } else
        if (transform.equalsIgnoreCase(TRANSFORM_SKEW )) {
            skewButton.doClick();
        } else
        if (transform.equalsIgnoreCase(TRANSFORM_MATRIX)) {
            matrixButton.doClick();
        }
    }
    
    /**
     * If any field fails to parse, shows an error dialog and returns before touching the canvas.
     * Otherwise writes the parsed transform into every transformable selected element.
     */
    private void applyToCanvas() {
        
        // AffineTransform.getMatrix fills this array in the order m00, m10, m01, m11, m02, m12,
        // which is SVG's a, b, c, d, e, f order. For example, a translate of tx=10, ty=5 yields
        // {1, 0, 0, 1, 10, 5}.
        double [] mt = new double[6];
        
        AffineTransform at = new AffineTransform();
        
        // transform only ever holds an action-command constant, so a mode chosen through
        // setTransform's case-insensitive match still passes these case-sensitive checks.
        if (transform.equals(TRANSFORM_TRANSLATE)) {
            
            try {
                // Both fields are required. An empty or non-numeric entry makes parseDouble throw
                // a NumberFormatException, and its message is what the error dialog shows.
                final double tx = Double.parseDouble(txField.getText().trim());
                final double ty = Double.parseDouble(tyField.getText().trim());
            
                at.setToTranslation(tx, ty);
            } catch(Exception e) {
                JOptionPane.showMessageDialog(this,
                        e.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
        } else
        if (transform.equals(TRANSFORM_SCALE)) {
            
            try {
                final double sx = Double.parseDouble(sxField.getText().trim());
                final double sy = Double.parseDouble(syField.getText().trim());
            
                // Scale factors 2 and 0.5 give a=2, d=0.5 and zeros elsewhere. The element is
                // therefore scaled about the user-space origin, not about its own centre.
                at.setToScale(sx, sy);
            } catch(Exception e) {
                JOptionPane.showMessageDialog(this,
                        e.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
        } else 
            
        if (transform.equals(TRANSFORM_ROTATE)) {
            
            try {
                // The angle is typed in degrees and converted with Math.toRadians before building
                // the rotation.
                final double angle = Double.parseDouble(angleField.getText().trim());
                
                // Typing either centre coordinate makes both required, because an empty partner
                // field fails parseDouble and cancels the apply. With both fields empty, the
                // rotation is about the origin.
                if (cxField.getText().trim().length() > 0 || cyField.getText().trim().length() > 0) {
                    // force to have both cx and cy value
                    final double cx = Double.parseDouble(cxField.getText().trim());
                    final double cy = Double.parseDouble(cyField.getText().trim());
                    
                    final double radian = Math.toRadians(angle);
                    // setToRotation(theta, cx, cy) translates by (cx, cy), rotates, then
                    // translates back. For example, 90 degrees about (10, 0) maps the point (20,
                    // 0) to (10, 10).
                    at.setToRotation(radian, cx, cy);

                } else {
                
                    final double radian = Math.toRadians(angle);
                    at.setToRotation(radian);
                }
            } catch(Exception e) {
                JOptionPane.showMessageDialog(this,
                        e.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
        } else
        if (transform.equals(TRANSFORM_SKEW)) {
            
            try {
                double skewX = 0.0;
                if (skewXField.getText().trim().length() > 0) {
                    skewX = Double.parseDouble(skewXField.getText().trim());
                }
                double skewY = 0.0;
                if (skewYField.getText().trim().length() > 0) {
                    skewY = Double.parseDouble(skewYField.getText().trim());
                }
                // The skew values are angles in degrees, like the rotate angle. An entry of 45
                // gives a shear factor of 1. An empty field counts as 0, which means no shear on
                // that axis.
                double hshear = Math.tan(Math.toRadians(skewX));
                double vshear = Math.tan(Math.toRadians(skewY));

                // setToShear(shx, shy) yields a=1, b=vshear, c=hshear, d=1. Skew x therefore
                // shifts x by hshear times y, and skew y shifts y by vshear times x. For example,
                // 45 degrees on x sends (0, 10) to about (10, 10).
                at.setToShear(hshear, vshear);
            } catch(Exception e) {
                JOptionPane.showMessageDialog(this,
                        e.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
        } else
        if (transform.equals(TRANSFORM_MATRIX)) {
            
            try {
                // All six fields are required, including the identity entries. Leaving a blank
                // where 1 or 0 is meant cancels the apply.
                final double a = Double.parseDouble(aField.getText().trim());
                final double b = Double.parseDouble(bField.getText().trim());
                final double c = Double.parseDouble(cField.getText().trim());
                final double d = Double.parseDouble(dField.getText().trim());
                final double e = Double.parseDouble(eField.getText().trim());
                final double f = Double.parseDouble(fField.getText().trim());
            
                // The arguments follow AffineTransform's m00, m10, m01, m11, m02, m12 order, which
                // equals SVG's a to f, so the fields map one-to-one with no reordering.
                at.setTransform(a, b, c, d, e, f);
            } catch(Exception ex) {
                JOptionPane.showMessageDialog(this,
                        ex.getMessage(), "Value Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
        } else {
            // Reached when transform matches none of the five constants. Nothing is parsed and the
            // canvas is left untouched.
            return;
        }
        
        at.getMatrix(mt);
        
        // The target is whichever canvas window is active when Apply is pressed, not one captured
        // when the dialog opened.
        VectorCanvas canvas = WindowManager.getInstance().getActiveCanvasWindow().getCanvas();

        CanvasModel model = canvas.getModel();
        
        List list = canvas.getCanvasSelection().getSelectionList();
        for (int i = 0; i < list.size(); i++) {
            SVGElement element = (SVGElement)list.get(i);
            // Selected elements that do not implement SVGTransformable are skipped without any
            // message.
            if (element instanceof SVGTransformable) {
                
                // A fresh matrix is created for each element, so no SVGTransform object is shared
                // between elements. The double coefficients are narrowed to float because the
                // SVGMatrix setters take floats.
                final SVGMatrix matrix = model.getSVGSVGElement().createSVGMatrix();
                matrix.setA((float)mt[0]);
                matrix.setB((float)mt[1]);
                matrix.setC((float)mt[2]);
                matrix.setD((float)mt[3]);
                matrix.setE((float)mt[4]);
                matrix.setF((float)mt[5]);

                SVGTransform st = model.getSVGSVGElement().createSVGTransformFromMatrix(matrix);

                // prepend the new transform to the element's existing ones
                SVGTransformList stl = ((SVGTransformable)element).getTransform().getBaseVal();
                // The first consolidate collapses the existing transforms into one matrix. The
                // insert puts the new transform in front of it. The second consolidate multiplies
                // the two into a single matrix, new times existing. Because the first item of an
                // SVG transform list is outermost, the new transform acts in the parent's
                // coordinates. For example, tx=10 on an element already rotated 90 degrees still
                // moves it 10 units along the parent's x axis, not along its rotated axis.
                stl.consolidate();
                stl.insertItemBefore(st, 0);
                stl.consolidate();
            }
        }
        // The canvas is refreshed once after all elements are updated, not once per element.
        canvas.refresh();
    }
    
    private void applyActionPerformed(java.awt.event.ActionEvent evt) {
        applyToCanvas();
    }
        
    /**
     * Runs both for user clicks and for setTransform's doClick. The command serves as the card
     * name and as the mode that applyToCanvas reads.
     */
    private void transformButtonActionPerformed(java.awt.event.ActionEvent evt) {
        
        String cmd = evt.getActionCommand();
        CardLayout cl = (CardLayout)(centerPane.getLayout());
        cl.show(centerPane, cmd);
        transform = cmd;
        
    }
    
    // Variables declaration
    private javax.swing.JTextField aField;
    private javax.swing.JTextField angleField;
    private javax.swing.JButton applyButton;
    private javax.swing.JTextField bField;
    /**
     * buttonGroup only enforces exclusive selection; the chosen mode is tracked in transform and
     * is never read back from the group.
     */
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JTextField cField;
    private javax.swing.JPanel centerPane;
    private javax.swing.JButton closeButton;
    private javax.swing.JTextField cxField;
    private javax.swing.JTextField cyField;
    private javax.swing.JTextField dField;
    private javax.swing.JTextField eField;
    private javax.swing.JTextField fField;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JToggleButton matrixButton;
    private javax.swing.JPanel matrixPane;
    private javax.swing.JToggleButton rotateButton;
    private javax.swing.JPanel rotatePane;
    private javax.swing.JToggleButton scaleButton;
    private javax.swing.JPanel scalePane;
    private javax.swing.JToggleButton skewButton;
    private javax.swing.JPanel skewPane;
    private javax.swing.JTextField skewXField;
    private javax.swing.JTextField skewYField;
    private javax.swing.JTextField sxField;
    private javax.swing.JTextField syField;
    private javax.swing.JToggleButton translateButton;
    private javax.swing.JPanel translatePane;
    private javax.swing.JTextField txField;
    private javax.swing.JTextField tyField;
    // End of variables declaration
    
}

/*
 * Shows an SVG path element as an editable panel: an id field, a table listing each segment of the
 * path's segment list, and coordinate fields and arc checkboxes for the selected segment.
 * refreshProperty reads the id and the segment list into PointTableModel, and selecting a row
 * makes selectionValueChanged enable and fill only the fields that segment's type uses. Pressing
 * Enter in a field or toggling an arc checkbox writes the values into that segment object, then
 * reloads the table, asks the canvas to repaint and reselects the same row, so the fields show the
 * stored values again. Two flags keep these steps apart: editing makes refreshProperty return at
 * once while a write is under way, and refresh makes the write handlers ignore widget changes made
 * while loading. initComponents builds every widget first, and initCustomComponents must follow it
 * because it attaches listeners to those widgets and replaces the table's model.
 */
package renmevan.sketsa.propertyeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.w3c.dom.svg.SVGPathElement;
import org.w3c.dom.svg.SVGPathSeg;
import org.w3c.dom.svg.SVGPathSegArcAbs;
import org.w3c.dom.svg.SVGPathSegArcRel;
import org.w3c.dom.svg.SVGPathSegCurvetoCubicAbs;
import org.w3c.dom.svg.SVGPathSegCurvetoCubicRel;
import org.w3c.dom.svg.SVGPathSegCurvetoCubicSmoothAbs;
import org.w3c.dom.svg.SVGPathSegCurvetoCubicSmoothRel;
import org.w3c.dom.svg.SVGPathSegCurvetoQuadraticAbs;
import org.w3c.dom.svg.SVGPathSegCurvetoQuadraticRel;
import org.w3c.dom.svg.SVGPathSegCurvetoQuadraticSmoothAbs;
import org.w3c.dom.svg.SVGPathSegCurvetoQuadraticSmoothRel;
import org.w3c.dom.svg.SVGPathSegLinetoAbs;
import org.w3c.dom.svg.SVGPathSegLinetoHorizontalAbs;
import org.w3c.dom.svg.SVGPathSegLinetoHorizontalRel;
import org.w3c.dom.svg.SVGPathSegLinetoRel;
import org.w3c.dom.svg.SVGPathSegLinetoVerticalAbs;
import org.w3c.dom.svg.SVGPathSegLinetoVerticalRel;
import org.w3c.dom.svg.SVGPathSegList;
import org.w3c.dom.svg.SVGPathSegMovetoAbs;
import org.w3c.dom.svg.SVGPathSegMovetoRel;

/**
 * Reads the inherited fields element and canvas, since neither is declared in this class. element
 * is cast to SVGPathElement whenever the segment list is read, so it must be a path element by the
 * time refreshProperty or any handler runs with it set.
 */
public class PathProperty extends AbstractGeometryProperty {
    
    /**
     * True only while refreshProperty repopulates the table or selectionValueChanged sets the arc
     * checkboxes. fieldActionPerformed and arcCheckBoxItemStateChanged return at once while it is
     * set, so changes the refresh makes to the widgets are not written back into the path.
     */
    private boolean refresh;
    /**
     * True while a handler is writing into the element or one of its segments. refreshProperty
     * returns at once while it is set, so nothing reloads the table or clears the fields in the
     * middle of a write. The field and checkbox handlers clear it before they call refreshProperty
     * themselves.
     */
    private boolean editing;
    
    /** Creates new form PathProperty */
    public PathProperty() {
        // Must come first, because initCustomComponents attaches listeners to and sets the model
        // of widgets that only exist once this has run.
        initComponents();
        initCustomComponents();
        
        // Both flags start false, so the first refreshProperty call goes through and user edits
        // are written.
        editing = false;
        refresh = false;
    }
    
    /**
     * Wires the widgets to the handlers and installs the segment table model. The order matters:
     * setModel replaces the empty two-column model from initComponents, and with JTable's default
     * automatic column creation that rebuilds the column objects, so column 0's width is set only
     * after the new model is in place. Setting it earlier would be lost when the columns are
     * rebuilt.
     */
    private void initCustomComponents() {
        idField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                idFieldActionPerformed(evt);
            }
        });
        
        // The model starts with no segment list, so getRowCount reports 0 rows until
        // refreshProperty supplies one.
        PointTableModel tableModel = new PointTableModel(this);
        pointTable.setModel(tableModel);
        
        // Column 0 holds only the row index, so it is kept narrow, preferred 40 pixels and at most
        // 200, leaving the rest of the width to the segment text in column 1.
        TableColumn pointColumn = pointTable.getColumnModel().getColumn(0);
        pointColumn.setPreferredWidth(40);
        pointColumn.setMaxWidth(200);
        
        // Selection changes drive the detail fields. Clearing the selection, which a data-changed
        // event from the model causes, also lands here and disables them.
        ListSelectionModel selectionModel = pointTable.getSelectionModel();
        selectionModel.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                selectionValueChanged(evt);
            }
        });
        
        // One listener instance serves all nine coordinate fields, because the handler reads every
        // field the selected segment uses, not only the one where Enter was pressed.
        ActionListener textFieldActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fieldActionPerformed(evt);
            }
        };
        
        xField.addActionListener(textFieldActionListener);
        yField.addActionListener(textFieldActionListener);
        
        cpx1Field.addActionListener(textFieldActionListener);
        cpy1Field.addActionListener(textFieldActionListener);
        
        cpx2Field.addActionListener(textFieldActionListener);
        cpy2Field.addActionListener(textFieldActionListener);
        
        rxField.addActionListener(textFieldActionListener);
        ryField.addActionListener(textFieldActionListener);
        
        angleField.addActionListener(textFieldActionListener);
        
        // Both checkboxes share one handler, which writes both flags together on any state change.
        ItemListener arcCheckBoxListener = new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                arcCheckBoxItemStateChanged(evt);
            }
        };
        
        largeArcCheck.addItemListener(arcCheckBoxListener);
        sweepCheck.addItemListener(arcCheckBoxListener);
    }
    
    /**
     * Reloads the panel from element. Handing the segment list to the model fires a data-changed
     * event, which makes the JTable clear its selection; selectionValueChanged then runs and
     * disables the fields, and the check below disables them again when no row is selected. A
     * caller that wants the same segment shown afterwards must reselect its row, as the two write
     * handlers do. Does nothing when no element is set or while editing is set.
     */
    public void refreshProperty() {
        if (element == null)
            return;
        
        if (editing)
            return;
        
        refresh = true;
        
        // The id text is replaced on every refresh, so any text typed into the field but not
        // submitted with Enter is discarded.
        idField.setText(element.getId());
        
        // The model keeps whatever list object this returns, and the write handlers later fetch
        // segments from that same object and set their values on them.
        SVGPathSegList pathSegList = ((SVGPathElement) element).getPathSegList();
        ((PointTableModel) pointTable.getModel()).setSVGPathSegList(pathSegList);
        
        // A negative index means no row is selected. After the model change above has cleared the
        // selection, this is the usual outcome.
        if (pointTable.getSelectedRow() < 0) {
            disableField();
        }
        
        refresh = false;
    }
    
    /**
     * Puts the detail area into its no-segment state: every coordinate field and both checkboxes
     * disabled, and all nine text fields emptied. The checkboxes keep their checked state; only
     * their enabled state changes. selectionValueChanged calls this first and then enables just
     * the fields the selected segment type needs, so fields from a previously selected type never
     * stay editable. setText fires no ActionEvent, so emptying the fields does not reach
     * fieldActionPerformed.
     */
    private void disableField() {
        xField.setEnabled(false);
        yField.setEnabled(false);
        
        cpx1Field.setEnabled(false);
        cpy1Field.setEnabled(false);
        cpx2Field.setEnabled(false);
        cpy2Field.setEnabled(false);
        
        rxField.setEnabled(false);
        ryField.setEnabled(false);
        
        angleField.setEnabled(false);
        
        largeArcCheck.setEnabled(false);
        sweepCheck.setEnabled(false);
        
        xField.setText("");
        yField.setText("");
        
        cpx1Field.setText("");
        cpy1Field.setText("");
        
        cpx2Field.setText("");
        cpy2Field.setText("");
        
        rxField.setText("");
        ryField.setText("");
        
        angleField.setText("");
    }
    
    /**
     * Writes the id when Enter is pressed in the id field. The text is trimmed. A non-empty result
     * becomes the element's id, while blank or whitespace-only text removes the id attribute (null
     * namespace) instead of setting an empty id. For example, "  node1 " sets the id to node1, and
     * "   " removes it. editing is set around the write and cleared in finally on every path. A
     * successful write does not reload the panel.
     */
    private void idFieldActionPerformed(ActionEvent evt) {
        String newValue = idField.getText().trim();
        editing = true;
        try {
            if (newValue.length() > 0) {
                element.setId(newValue);
            } else {
                element.removeAttributeNS(null, "id");
            }
        } catch (Exception ex) {
            // refreshProperty returns at once while editing is set
            editing = false;
            // Reloads the panel from the element, so the id field shows the id actually stored
            // rather than the text whose write failed.
            refreshProperty();
        } finally {
            editing = false;
        }
    }
    
    /**
     * Shows the selected segment in the detail area. The fields are disabled and emptied first on
     * every event, including intermediate ones while the user drags the selection, and are filled
     * only once the selection settles. The segment's type code picks the branch. Each branch casts
     * to the matching segment interface, enables only the fields that type carries, and writes the
     * values as text. Close path, and any type without a branch, leaves everything disabled and
     * empty.
     */
    private void selectionValueChanged(ListSelectionEvent event) {
        disableField();
        
        if (event.getValueIsAdjusting())
            return;
        
        // With no selected row, for example right after the model change in refreshProperty, the
        // fields stay disabled.
        int whichRow = pointTable.getSelectedRow();
        if (whichRow < 0)
            return;
        
        SVGPathSegList svgPathSegList = ((PointTableModel) pointTable.getModel()).getSVGPathSegList();
        // The row index is used directly as the segment index, matching the model, where row n
        // shows segment n.
        SVGPathSeg pathSeg = svgPathSegList.getItem(whichRow);
        short segType = pathSeg.getPathSegType();
        
        // Move-to segments carry only an end point, so just x and y are enabled.
        if (segType == SVGPathSeg.PATHSEG_MOVETO_ABS) {
            SVGPathSegMovetoAbs pathSegMoveto = (SVGPathSegMovetoAbs) pathSeg;
            
            xField.setEnabled(true);
            yField.setEnabled(true);
            
            // Concatenating a float with an empty string gives Java's float text. For example,
            // 3.5f becomes "3.5" and 1e10f becomes "1.0E10", and Float.parseFloat in
            // fieldActionPerformed reads either back as the same value.
            xField.setText(pathSegMoveto.getX() + "");
            yField.setText(pathSegMoveto.getY() + "");
            
            
            
        } else if (segType == SVGPathSeg.PATHSEG_MOVETO_REL) {
            SVGPathSegMovetoRel pathSegMoveto = (SVGPathSegMovetoRel) pathSeg;
            
            xField.setEnabled(true);
            yField.setEnabled(true);
            
            xField.setText(pathSegMoveto.getX() + "");
            yField.setText(pathSegMoveto.getY() + "");
            
        } else if (segType == SVGPathSeg.PATHSEG_CLOSEPATH) {
            // SVGPathSegClosePath
        } else if (segType == SVGPathSeg.PATHSEG_ARC_ABS) {
            // Arcs use x and y for the end point, rx and ry for the two radii (R1 and R2), the
            // angle field for the x-axis rotation, and both flag checkboxes.
            SVGPathSegArcAbs pathSegArc = (SVGPathSegArcAbs) pathSeg;
            
            xField.setEnabled(true);
            yField.setEnabled(true);
            
            rxField.setEnabled(true);
            ryField.setEnabled(true);
            
            angleField.setEnabled(true);
            
            largeArcCheck.setEnabled(true);
            sweepCheck.setEnabled(true);
            
            xField.setText(pathSegArc.getX() + "");
            yField.setText(pathSegArc.getY() + "");
            
            rxField.setText(pathSegArc.getR1() + "");
            ryField.setText(pathSegArc.getR2() + "");
            
            angleField.setText(pathSegArc.getAngle() + "");
            
            
            // refresh is set around these calls, so a checkbox whose state changes here does not
            // make arcCheckBoxItemStateChanged write both boxes into the segment half-updated.
            refresh = true;
            largeArcCheck.setSelected(pathSegArc.getLargeArcFlag());
            sweepCheck.setSelected(pathSegArc.getSweepFlag());
            refresh = false;
            
        } else if (segType == SVGPathSeg.PATHSEG_ARC_REL) {
            // Relative arcs fill the same widgets as absolute ones; only the cast differs.
            SVGPathSegArcRel  pathSegArc = (SVGPathSegArcRel) pathSeg;
            
            xField.setEnabled(true);
            yField.setEnabled(true);
            
            rxField.setEnabled(true);
            ryField.setEnabled(true);
            
            angleField.setEnabled(true);
            
            largeArcCheck.setEnabled(true);
            sweepCheck.setEnabled(true);
            
            xField.setText(pathSegArc.getX() + "");
            yField.setText(pathSegArc.getY() + "");
            
            rxField.setText(pathSegArc.getR1() + "");
            ryField.setText(pathSegArc.getR2() + "");
            
            angleField.setText(pathSegArc.getAngle() + "");
            
            refresh = true;
            largeArcCheck.setSelected(pathSegArc.getLargeArcFlag());
            sweepCheck.setSelected(pathSegArc.getSweepFlag());
            refresh = false;
            
        } else if (segType == SVGPathSeg.PATHSEG_LINETO_ABS) {
            // Straight lines show their end point in x and y.
            SVGPathSegLinetoAbs pathSegLineto = (SVGPathSegLinetoAbs) pathSeg;
            
            xField.setEnabled(true);
            yField.setEnabled(true);
            
            xField.setText(pathSegLineto.getX() + "");
            yField.setText(pathSegLineto.getY() + "");
            
        } else if (segType == SVGPathSeg.PATHSEG_LINETO_REL){
            SVGPathSegLinetoRel pathSegLineto = (SVGPathSegLinetoRel) pathSeg;
            
            xField.setEnabled(true);
            yField.setEnabled(true);
            
            xField.setText(pathSegLineto.getX() + "");
            yField.setText(pathSegLineto.getY() + "");
            
        } else if (segType == SVGPathSeg.PATHSEG_LINETO_HORIZONTAL_ABS) {
            // Horizontal lines carry only an x value, so y stays disabled and empty.
            SVGPathSegLinetoHorizontalAbs pathSegLineto = (SVGPathSegLinetoHorizontalAbs) pathSeg;
            
            xField.setEnabled(true);
            
            xField.setText(pathSegLineto.getX() + "");
            
        } else if (segType == SVGPathSeg.PATHSEG_LINETO_HORIZONTAL_REL){
            SVGPathSegLinetoHorizontalRel pathSegLineto = (SVGPathSegLinetoHorizontalRel) pathSeg;
            
            xField.setEnabled(true);
            
            xField.setText(pathSegLineto.getX() + "");
            
        } else if (segType == SVGPathSeg.PATHSEG_LINETO_VERTICAL_ABS){
            // Vertical lines carry only a y value, so x stays disabled and empty.
            SVGPathSegLinetoVerticalAbs pathSegLineto = (SVGPathSegLinetoVerticalAbs) pathSeg;
            
            yField.setEnabled(true);
            
            yField.setText(pathSegLineto.getY() + "");
            
        } else if (segType == SVGPathSeg.PATHSEG_LINETO_VERTICAL_REL) {
            SVGPathSegLinetoVerticalRel  pathSegLineto = (SVGPathSegLinetoVerticalRel) pathSeg;
            
            yField.setEnabled(true);
            
            yField.setText(pathSegLineto.getY() + "");
            
        } else if (segType == SVGPathSeg.PATHSEG_CURVETO_CUBIC_ABS) {
            // Cubic curves use both control points, x1/y1 for the first and x2/y2 for the second,
            // plus the end point in x and y.
            SVGPathSegCurvetoCubicAbs pathSegCurveto = (SVGPathSegCurvetoCubicAbs) pathSeg;
            
            xField.setEnabled(true);
            yField.setEnabled(true);
            
            cpx1Field.setEnabled(true);
            cpy1Field.setEnabled(true);
            
            cpx2Field.setEnabled(true);
            cpy2Field.setEnabled(true);
            
            xField.setText(pathSegCurveto.getX() + "");
            yField.setText(pathSegCurveto.getY() + "");
            
            cpx1Field.setText(pathSegCurveto.getX1() + "");
            cpy1Field.setText(pathSegCurveto.getY1() + "");
            
            cpx2Field.setText(pathSegCurveto.getX2() + "");
            cpy2Field.setText(pathSegCurveto.getY2() + "");
            
        } else if (segType == SVGPathSeg.PATHSEG_CURVETO_CUBIC_REL) {
            SVGPathSegCurvetoCubicRel pathSegCurveto = (SVGPathSegCurvetoCubicRel) pathSeg;
            
            xField.setEnabled(true);
            yField.setEnabled(true);
            
            cpx1Field.setEnabled(true);
            cpy1Field.setEnabled(true);
            
            cpx2Field.setEnabled(true);
            cpy2Field.setEnabled(true);
            
            xField.setText(pathSegCurveto.getX() + "");
            yField.setText(pathSegCurveto.getY() + "");
            
            cpx1Field.setText(pathSegCurveto.getX1() + "");
            cpy1Field.setText(pathSegCurveto.getY1() + "");
            
            cpx2Field.setText(pathSegCurveto.getX2() + "");
            cpy2Field.setText(pathSegCurveto.getY2() + "");
            
        } else if (segType == SVGPathSeg.PATHSEG_CURVETO_CUBIC_SMOOTH_ABS) {
            // Smooth cubic segments store only the second control point, because the first is
            // implied by the previous segment, so x1 and y1 stay disabled.
            SVGPathSegCurvetoCubicSmoothAbs pathSegCurveto = (SVGPathSegCurvetoCubicSmoothAbs) pathSeg;
            
            xField.setEnabled(true);
            yField.setEnabled(true);
            
            cpx2Field.setEnabled(true);
            cpy2Field.setEnabled(true);
            
            xField.setText(pathSegCurveto.getX() + "");
            yField.setText(pathSegCurveto.getY() + "");
            
            cpx2Field.setText(pathSegCurveto.getX2() + "");
            cpy2Field.setText(pathSegCurveto.getY2() + "");
            
        } else if (segType == SVGPathSeg.PATHSEG_CURVETO_CUBIC_SMOOTH_REL) {
            SVGPathSegCurvetoCubicSmoothRel pathSegCurveto = (SVGPathSegCurvetoCubicSmoothRel) pathSeg;
            
            xField.setEnabled(true);
            yField.setEnabled(true);
            
            cpx2Field.setEnabled(true);
            cpy2Field.setEnabled(true);
            
            xField.setText(pathSegCurveto.getX() + "");
            yField.setText(pathSegCurveto.getY() + "");
            
            cpx2Field.setText(pathSegCurveto.getX2() + "");
            cpy2Field.setText(pathSegCurveto.getY2() + "");
            
        } else if (segType == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_ABS){
            // Quadratic curves have one control point, shown in the x1/y1 fields; x2/y2 stay
            // disabled.
            SVGPathSegCurvetoQuadraticAbs pathSegCurveto =  (SVGPathSegCurvetoQuadraticAbs)pathSeg;
            
            xField.setEnabled(true);
            yField.setEnabled(true);
            
            cpx1Field.setEnabled(true);
            cpy1Field.setEnabled(true);
            
            xField.setText(pathSegCurveto.getX() + "");
            yField.setText(pathSegCurveto.getY() + "");
            
            cpx1Field.setText(pathSegCurveto.getX1() + "");
            cpy1Field.setText(pathSegCurveto.getY1() + "");
            
        } else if (segType == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_REL) {
            SVGPathSegCurvetoQuadraticRel pathSegCurveto =  (SVGPathSegCurvetoQuadraticRel)pathSeg;
            
            xField.setEnabled(true);
            yField.setEnabled(true);
            
            cpx1Field.setEnabled(true);
            cpy1Field.setEnabled(true);
            
            xField.setText(pathSegCurveto.getX() + "");
            yField.setText(pathSegCurveto.getY() + "");
            
            cpx1Field.setText(pathSegCurveto.getX1() + "");
            cpy1Field.setText(pathSegCurveto.getY1() + "");
            
        } else if (segType == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_SMOOTH_ABS) {
            // Smooth quadratic segments store only the end point, so no control-point field is
            // enabled.
            SVGPathSegCurvetoQuadraticSmoothAbs pathSegCurveto =  (SVGPathSegCurvetoQuadraticSmoothAbs)pathSeg;
            
            xField.setEnabled(true);
            yField.setEnabled(true);
            
            xField.setText(pathSegCurveto.getX() + "");
            yField.setText(pathSegCurveto.getY() + "");
            
        } else if (segType == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_SMOOTH_REL) {
            SVGPathSegCurvetoQuadraticSmoothRel pathSegCurveto =  (SVGPathSegCurvetoQuadraticSmoothRel)pathSeg;
            
            xField.setEnabled(true);
            yField.setEnabled(true);
            
            xField.setText(pathSegCurveto.getX() + "");
            yField.setText(pathSegCurveto.getY() + "");
            
        }
    }
    
    /**
     * Writes the detail fields back into the selected segment when Enter is pressed in any of
     * them. Every field the segment type uses is parsed and written on its own. Text that
     * Float.parseFloat rejects, including an empty field, leaves only that one value unchanged,
     * while the others are still written. For example, with a line-to selected, x "15" and y "abc"
     * sets x to 15 and keeps the old y. Afterwards the panel reloads, the canvas repaints, and the
     * row is reselected.
     */
    private void fieldActionPerformed(ActionEvent evt) {
        if (refresh)
            return;
        
        int whichRow = pointTable.getSelectedRow();
        // With no selected row there is no segment to write to, and editing is left untouched.
        if (whichRow < 0)
            return;
        
        SVGPathSegList svgPathSegList = ((PointTableModel) pointTable.getModel()).getSVGPathSegList();
        
        // Set before any setter runs, so a refreshProperty reached during the writes returns at
        // once instead of reloading the table and clearing the selection partway through.
        editing = true;
        
        SVGPathSeg pathSeg = svgPathSegList.getItem(whichRow);
        short segType = pathSeg.getPathSegType();
        
        if (segType == SVGPathSeg.PATHSEG_MOVETO_ABS) {
            SVGPathSegMovetoAbs pathSegMoveto = (SVGPathSegMovetoAbs) pathSeg;
            
            // Each value has its own try block, so one unparsable field does not stop the
            // remaining fields from being written.
            try {
                float value = Float.parseFloat(xField.getText());
                pathSegMoveto.setX(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(yField.getText());
                pathSegMoveto.setY(value);
            } catch (NumberFormatException ex) {
            }
            
        } else if (segType == SVGPathSeg.PATHSEG_MOVETO_REL) {
            SVGPathSegMovetoRel pathSegMoveto = (SVGPathSegMovetoRel) pathSeg;
            
            try {
                float value = Float.parseFloat(xField.getText());
                pathSegMoveto.setX(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(yField.getText());
                pathSegMoveto.setY(value);
            } catch (NumberFormatException ex) {
            }
            
        } else if (segType == SVGPathSeg.PATHSEG_CLOSEPATH) {
            // SVGPathSegClosePath
        } else if (segType == SVGPathSeg.PATHSEG_ARC_ABS) {
            SVGPathSegArcAbs pathSegArc = (SVGPathSegArcAbs) pathSeg;
            
            try {
                float value = Float.parseFloat(xField.getText());
                pathSegArc.setX(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(yField.getText());
                pathSegArc.setY(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(rxField.getText());
                // rx and ry map to the arc's R1 and R2 radii.
                pathSegArc.setR1(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(ryField.getText());
                pathSegArc.setR2(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(angleField.getText());
                // The angle is parsed as a plain float with no unit. The arc flags are not written
                // here; arcCheckBoxItemStateChanged writes them.
                pathSegArc.setAngle(value);
            } catch (NumberFormatException ex) {
            }
            
        } else if (segType == SVGPathSeg.PATHSEG_ARC_REL) {
            SVGPathSegArcRel  pathSegArc = (SVGPathSegArcRel) pathSeg;
            
            try {
                float value = Float.parseFloat(xField.getText());
                pathSegArc.setX(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(yField.getText());
                pathSegArc.setY(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(rxField.getText());
                pathSegArc.setR1(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(ryField.getText());
                pathSegArc.setR2(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(angleField.getText());
                pathSegArc.setAngle(value);
            } catch (NumberFormatException ex) {
            }
            
            
        } else if (segType == SVGPathSeg.PATHSEG_LINETO_ABS) {
            SVGPathSegLinetoAbs pathSegLineto = (SVGPathSegLinetoAbs) pathSeg;
            
            try {
                float value = Float.parseFloat(xField.getText());
                pathSegLineto.setX(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(yField.getText());
                pathSegLineto.setY(value);
            } catch (NumberFormatException ex) {
            }
            
        } else if (segType == SVGPathSeg.PATHSEG_LINETO_REL){
            SVGPathSegLinetoRel pathSegLineto = (SVGPathSegLinetoRel) pathSeg;
            
            try {
                float value = Float.parseFloat(xField.getText());
                pathSegLineto.setX(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(yField.getText());
                pathSegLineto.setY(value);
            } catch (NumberFormatException ex) {
            }
            
        } else if (segType == SVGPathSeg.PATHSEG_LINETO_HORIZONTAL_ABS) {
            SVGPathSegLinetoHorizontalAbs pathSegLineto = (SVGPathSegLinetoHorizontalAbs) pathSeg;
            
            
            try {
                float value = Float.parseFloat(xField.getText());
                // Only x is read for a horizontal line; the y field is not used by this type.
                pathSegLineto.setX(value);
            } catch (NumberFormatException ex) {
            }
            
        } else if (segType == SVGPathSeg.PATHSEG_LINETO_HORIZONTAL_REL){
            SVGPathSegLinetoHorizontalRel pathSegLineto = (SVGPathSegLinetoHorizontalRel) pathSeg;
            
            try {
                float value = Float.parseFloat(xField.getText());
                pathSegLineto.setX(value);
            } catch (NumberFormatException ex) {
            }
            
        } else if (segType == SVGPathSeg.PATHSEG_LINETO_VERTICAL_ABS){
            SVGPathSegLinetoVerticalAbs pathSegLineto = (SVGPathSegLinetoVerticalAbs) pathSeg;
            
            try {
                float value = Float.parseFloat(yField.getText());
                // Only y is read for a vertical line; the x field is not used by this type.
                pathSegLineto.setY(value);
            } catch (NumberFormatException ex) {
            }
            
        } else if (segType == SVGPathSeg.PATHSEG_LINETO_VERTICAL_REL) {
            SVGPathSegLinetoVerticalRel  pathSegLineto = (SVGPathSegLinetoVerticalRel) pathSeg;
            
            try {
                float value = Float.parseFloat(yField.getText());
                pathSegLineto.setY(value);
            } catch (NumberFormatException ex) {
            }
            
        } else if (segType == SVGPathSeg.PATHSEG_CURVETO_CUBIC_ABS) {
            SVGPathSegCurvetoCubicAbs pathSegCurveto = (SVGPathSegCurvetoCubicAbs) pathSeg;
            
            try {
                float value = Float.parseFloat(xField.getText());
                pathSegCurveto.setX(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(yField.getText());
                pathSegCurveto.setY(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(cpx1Field.getText());
                // Cubic control points come from the cpx1/cpy1 fields for the first and the
                // cpx2/cpy2 fields for the second.
                pathSegCurveto.setX1(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(cpy1Field.getText());
                pathSegCurveto.setY1(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(cpx2Field.getText());
                pathSegCurveto.setX2(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(cpy2Field.getText());
                pathSegCurveto.setY2(value);
            } catch (NumberFormatException ex) {
            }
            
        } else if (segType == SVGPathSeg.PATHSEG_CURVETO_CUBIC_REL) {
            SVGPathSegCurvetoCubicRel pathSegCurveto = (SVGPathSegCurvetoCubicRel) pathSeg;
            
            try {
                float value = Float.parseFloat(xField.getText());
                pathSegCurveto.setX(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(yField.getText());
                pathSegCurveto.setY(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(cpx1Field.getText());
                pathSegCurveto.setX1(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(cpy1Field.getText());
                pathSegCurveto.setY1(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(cpx2Field.getText());
                pathSegCurveto.setX2(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(cpy2Field.getText());
                pathSegCurveto.setY2(value);
            } catch (NumberFormatException ex) {
            }
            
        } else if (segType == SVGPathSeg.PATHSEG_CURVETO_CUBIC_SMOOTH_ABS) {
            SVGPathSegCurvetoCubicSmoothAbs pathSegCurveto = (SVGPathSegCurvetoCubicSmoothAbs) pathSeg;
            
            try {
                float value = Float.parseFloat(xField.getText());
                pathSegCurveto.setX(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(yField.getText());
                pathSegCurveto.setY(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(cpx2Field.getText());
                // Smooth cubic segments take only their second control point, from cpx2/cpy2.
                pathSegCurveto.setX2(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(cpy2Field.getText());
                pathSegCurveto.setY2(value);
            } catch (NumberFormatException ex) {
            }
            
        } else if (segType == SVGPathSeg.PATHSEG_CURVETO_CUBIC_SMOOTH_REL) {
            SVGPathSegCurvetoCubicSmoothRel pathSegCurveto = (SVGPathSegCurvetoCubicSmoothRel) pathSeg;
            
            try {
                float value = Float.parseFloat(xField.getText());
                pathSegCurveto.setX(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(yField.getText());
                pathSegCurveto.setY(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(cpx2Field.getText());
                pathSegCurveto.setX2(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(cpy2Field.getText());
                pathSegCurveto.setY2(value);
            } catch (NumberFormatException ex) {
            }
            
        } else if (segType == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_ABS){
            SVGPathSegCurvetoQuadraticAbs pathSegCurveto =  (SVGPathSegCurvetoQuadraticAbs)pathSeg;
            
            try {
                float value = Float.parseFloat(xField.getText());
                pathSegCurveto.setX(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(yField.getText());
                pathSegCurveto.setY(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(cpx1Field.getText());
                // Quadratic segments take their single control point from cpx1/cpy1.
                pathSegCurveto.setX1(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(cpy1Field.getText());
                pathSegCurveto.setY1(value);
            } catch (NumberFormatException ex) {
            }
            
        } else if (segType == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_REL) {
            SVGPathSegCurvetoQuadraticRel pathSegCurveto =  (SVGPathSegCurvetoQuadraticRel)pathSeg;
            
            try {
                float value = Float.parseFloat(xField.getText());
                pathSegCurveto.setX(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(yField.getText());
                pathSegCurveto.setY(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(cpx1Field.getText());
                pathSegCurveto.setX1(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(cpy1Field.getText());
                pathSegCurveto.setY1(value);
            } catch (NumberFormatException ex) {
            }
            
        } else if (segType == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_SMOOTH_ABS) {
            SVGPathSegCurvetoQuadraticSmoothAbs pathSegCurveto =  (SVGPathSegCurvetoQuadraticSmoothAbs)pathSeg;
            
            try {
                float value = Float.parseFloat(xField.getText());
                // Smooth quadratic segments carry only the end point, so no control-point field is
                // read.
                pathSegCurveto.setX(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(yField.getText());
                pathSegCurveto.setY(value);
            } catch (NumberFormatException ex) {
            }
            
        } else if (segType == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_SMOOTH_REL) {
            SVGPathSegCurvetoQuadraticSmoothRel pathSegCurveto =  (SVGPathSegCurvetoQuadraticSmoothRel)pathSeg;
            
            try {
                float value = Float.parseFloat(xField.getText());
                pathSegCurveto.setX(value);
            } catch (NumberFormatException ex) {
            }
            
            try {
                float value = Float.parseFloat(yField.getText());
                pathSegCurveto.setY(value);
            } catch (NumberFormatException ex) {
            }
            
        }
        
        // Cleared before refreshProperty. Otherwise that call would return at once and leave the
        // table showing the old values.
        editing = false;
        
        // Reloading fires a data-changed event that clears the table selection and disables the
        // fields.
        refreshProperty();
        // canvas may be null, in which case only the panel updates.
        if (canvas != null)
            canvas.refresh();
        
        // Reselecting the same index makes selectionValueChanged refill the fields from the
        // segment. A field whose text failed to parse therefore shows the stored number again
        // instead of the rejected text.
        pointTable.getSelectionModel().setSelectionInterval(whichRow, whichRow);
    }
    
    /**
     * Writes both arc flags into the selected segment whenever either checkbox changes state,
     * taking each flag from its checkbox's current selection. Toggling Sweep therefore also
     * rewrites the large-arc flag with its unchanged value. Only arc segments are written; for any
     * other type nothing is set, but the panel is still reloaded and the row reselected. Each
     * setter has its own catch, so a failure on one flag does not stop the other from being set.
     */
    private void arcCheckBoxItemStateChanged(ItemEvent evt) {
        if (refresh)
            return;
        
        int whichRow = pointTable.getSelectedRow();
        if (whichRow < 0)
            return;
        
        SVGPathSegList svgPathSegList = ((PointTableModel) pointTable.getModel()).getSVGPathSegList();
        
        editing = true;
        
        SVGPathSeg pathSeg = svgPathSegList.getItem(whichRow);
        short segType = pathSeg.getPathSegType();
        
        if (segType == SVGPathSeg.PATHSEG_ARC_ABS) {
            SVGPathSegArcAbs pathSegArc = (SVGPathSegArcAbs) pathSeg;
            
            try {
                pathSegArc.setLargeArcFlag(largeArcCheck.isSelected());
            } catch (Exception ex) {
            }
            
            try {
                pathSegArc.setSweepFlag(sweepCheck.isSelected());
            } catch (Exception ex) {
            }
            
        } else if (segType == SVGPathSeg.PATHSEG_ARC_REL) {
            SVGPathSegArcRel  pathSegArc = (SVGPathSegArcRel) pathSeg;
            
            try {
                pathSegArc.setLargeArcFlag(largeArcCheck.isSelected());
            } catch (Exception ex) {
            }
            
            try {
                pathSegArc.setSweepFlag(sweepCheck.isSelected());
            } catch (Exception ex) {
            }
            
        }
        
        editing = false;
        
        refreshProperty();
        if (canvas != null)
            canvas.refresh();
        
        // Reselecting reloads the checkboxes from the segment through selectionValueChanged, which
        // sets refresh around its setSelected calls so this handler is not re-entered.
        pointTable.getSelectionModel().setSelectionInterval(whichRow, whichRow);
    }
    
    /**
     * Adapts an SVG path segment list to a two-column table. Column 0 is the zero-based segment
     * index and column 1 a short text form of the segment. It stores no copy of the values and
     * reads segments from the list on every request, so a repaint shows the list's current values.
     * Cells are not editable, because isCellEditable is inherited from AbstractTableModel, which
     * returns false.
     */
    private static class PointTableModel extends AbstractTableModel {
        
        /**
         * Header text for the two columns; its length fixes the column count at 2.
         */
        private String[] columnNames;
        /**
         * Null until the first setSVGPathSegList. Row count and cell values treat null as an empty
         * table.
         */
        private SVGPathSegList svgPathSegList;
        private final PathProperty property;
        
        public PointTableModel(PathProperty property) {
            this.property = property;
            columnNames = new String[] {"Point", "Value"};
        }
        
        /**
         * Replaces the list and tells listeners that all data changed, so the JTable re-reads
         * every row and clears its selection.
         */
        public void setSVGPathSegList(SVGPathSegList svgPathSegList) {
            this.svgPathSegList = svgPathSegList;
            fireTableDataChanged();
        }
        
        public SVGPathSegList getSVGPathSegList() {
            return svgPathSegList;
        }
        
        /**
         * columnIndex must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
         */
        public String getColumnName(int columnIndex) {
            return columnNames[columnIndex];
        }
        
        public int getColumnCount() {
            return columnNames.length;
        }
        
        /**
         * One row per segment, or 0 when no list has been set.
         */
        public int getRowCount() {
            if (svgPathSegList == null)
                return 0;
            
            return svgPathSegList.getNumberOfItems();
        }
        
        /**
         * Column 0 returns the row index boxed as an Integer. Column 1 returns the segment's path
         * command letter, upper case for absolute and lower case for relative, followed by its end
         * point in brackets with the coordinates joined by ";". For example, an absolute line to
         * (10, 20) gives "L [10.0;20.0]", a relative horizontal line of 5 gives "h [5.0]", and a
         * close path gives "Z [close]". Arcs and curves show only their end point, not radii,
         * flags or control points. A type with no branch gives " []".
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            
            if (svgPathSegList == null)
                return null;
            
            if (columnIndex == 0)
                return new Integer(rowIndex);
            
            String separator = ";";
            String segLetter = "";
            String segValue = "";
            
            // rowIndex doubles as the segment index, the same mapping selectionValueChanged and
            // the write handlers use.
            SVGPathSeg pathSeg = svgPathSegList.getItem(rowIndex);
            short segType = pathSeg.getPathSegType();
            
            if (segType == SVGPathSeg.PATHSEG_MOVETO_ABS) {
                SVGPathSegMovetoAbs pathSegMoveto = (SVGPathSegMovetoAbs) pathSeg;
                segLetter = "M";
                segValue  = new StringBuffer().append(pathSegMoveto.getX()).append(separator).append(pathSegMoveto.getY()).toString();
                
            } else if (segType == SVGPathSeg.PATHSEG_MOVETO_REL) {
                SVGPathSegMovetoRel pathSegMoveto = (SVGPathSegMovetoRel) pathSeg;
                segLetter = "m";
                segValue  = new StringBuffer().append(pathSegMoveto.getX()).append(separator).append(pathSegMoveto.getY()).toString();
                
            } else if (segType == SVGPathSeg.PATHSEG_CLOSEPATH) {
                segLetter = "Z";
                segValue  = "close";
                
            } else if (segType == SVGPathSeg.PATHSEG_ARC_ABS) {
                SVGPathSegArcAbs pathSegArc = (SVGPathSegArcAbs) pathSeg;
                segLetter = "A";
                segValue  = new StringBuffer().append(pathSegArc.getX()).append(separator).append(pathSegArc.getY()).toString();
                
            } else if (segType == SVGPathSeg.PATHSEG_ARC_REL) {
                SVGPathSegArcRel  pathSegArc = (SVGPathSegArcRel) pathSeg;
                segLetter = "a";
                segValue  = new StringBuffer().append(pathSegArc.getX()).append(separator).append(pathSegArc.getY()).toString();
                
            } else if (segType == SVGPathSeg.PATHSEG_LINETO_ABS) {
                SVGPathSegLinetoAbs pathSegLineto = (SVGPathSegLinetoAbs) pathSeg;
                segLetter = "L";
                segValue  = new StringBuffer().append(pathSegLineto.getX()).append(separator).append(pathSegLineto.getY()).toString();
                
            } else if (segType == SVGPathSeg.PATHSEG_LINETO_REL){
                SVGPathSegLinetoRel pathSegLineto = (SVGPathSegLinetoRel) pathSeg;
                segLetter = "l";
                segValue  = new StringBuffer().append(pathSegLineto.getX()).append(separator).append(pathSegLineto.getY()).toString();
                
            } else if (segType == SVGPathSeg.PATHSEG_LINETO_HORIZONTAL_ABS) {
                SVGPathSegLinetoHorizontalAbs pathSegLineto = (SVGPathSegLinetoHorizontalAbs) pathSeg;
                segLetter = "H";
                // Appending an empty string adds nothing, so the value is just the x coordinate;
                // for example, 3.5 gives "H [3.5]".
                segValue  = new StringBuffer().append(pathSegLineto.getX()).append("").toString();
                
            } else if (segType == SVGPathSeg.PATHSEG_LINETO_HORIZONTAL_REL){
                SVGPathSegLinetoHorizontalRel pathSegLineto = (SVGPathSegLinetoHorizontalRel) pathSeg;
                segLetter = "h";
                segValue  = new StringBuffer().append(pathSegLineto.getX()).append("").toString();
                
            } else if (segType == SVGPathSeg.PATHSEG_LINETO_VERTICAL_ABS){
                SVGPathSegLinetoVerticalAbs pathSegLineto = (SVGPathSegLinetoVerticalAbs) pathSeg;
                segLetter = "V";
                // Vertical lines show only their y coordinate.
                segValue  = new StringBuffer().append(pathSegLineto.getY()).append("").toString();
                
            } else if (segType == SVGPathSeg.PATHSEG_LINETO_VERTICAL_REL) {
                SVGPathSegLinetoVerticalRel  pathSegLineto = (SVGPathSegLinetoVerticalRel) pathSeg;
                segLetter = "v";
                segValue  = new StringBuffer().append(pathSegLineto.getY()).append("").toString();
                
            } else if (segType == SVGPathSeg.PATHSEG_CURVETO_CUBIC_ABS) {
                SVGPathSegCurvetoCubicAbs pathSegCurveto = (SVGPathSegCurvetoCubicAbs) pathSeg;
                segLetter = "C";
                segValue  = new StringBuffer().append(pathSegCurveto.getX()).append(separator).append(pathSegCurveto.getY()).toString();
                
            } else if (segType == SVGPathSeg.PATHSEG_CURVETO_CUBIC_REL) {
                SVGPathSegCurvetoCubicRel pathSegCurveto = (SVGPathSegCurvetoCubicRel) pathSeg;
                segLetter = "c";
                segValue  = new StringBuffer().append(pathSegCurveto.getX()).append(separator).append(pathSegCurveto.getY()).toString();
                
            } else if (segType == SVGPathSeg.PATHSEG_CURVETO_CUBIC_SMOOTH_ABS) {
                SVGPathSegCurvetoCubicSmoothAbs pathSegCurveto = (SVGPathSegCurvetoCubicSmoothAbs) pathSeg;
                segLetter = "S";
                segValue  = new StringBuffer().append(pathSegCurveto.getX()).append(separator).append(pathSegCurveto.getY()).toString();
                
            } else if (segType == SVGPathSeg.PATHSEG_CURVETO_CUBIC_SMOOTH_REL) {
                SVGPathSegCurvetoCubicSmoothRel pathSegCurveto = (SVGPathSegCurvetoCubicSmoothRel) pathSeg;
                segLetter = "s";
                segValue  = new StringBuffer().append(pathSegCurveto.getX()).append(separator).append(pathSegCurveto.getY()).toString();
                
            } else if (segType == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_ABS){
                SVGPathSegCurvetoQuadraticAbs pathSegCurveto =  (SVGPathSegCurvetoQuadraticAbs)pathSeg;
                segLetter = "Q";
                segValue  = new StringBuffer().append(pathSegCurveto.getX()).append(separator).append(pathSegCurveto.getY()).toString();
                
            } else if (segType == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_REL) {
                SVGPathSegCurvetoQuadraticRel pathSegCurveto =  (SVGPathSegCurvetoQuadraticRel)pathSeg;
                segLetter = "q";
                segValue  = new StringBuffer().append(pathSegCurveto.getX()).append(separator).append(pathSegCurveto.getY()).toString();
                
            } else if (segType == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_SMOOTH_ABS) {
                SVGPathSegCurvetoQuadraticSmoothAbs pathSegCurveto =  (SVGPathSegCurvetoQuadraticSmoothAbs)pathSeg;
                segLetter = "T";
                segValue  = new StringBuffer().append(pathSegCurveto.getX()).append(separator).append(pathSegCurveto.getY()).toString();
                
            } else if (segType == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_SMOOTH_REL) {
                SVGPathSegCurvetoQuadraticSmoothRel pathSegCurveto =  (SVGPathSegCurvetoQuadraticSmoothRel)pathSeg;
                segLetter = "t";
                segValue  = new StringBuffer().append(pathSegCurveto.getX()).append(separator).append(pathSegCurveto.getY()).toString();
                
            }
            
            // Joins the letter, a space and the bracketed values. For example, letter "M" and
            // value "0.0;0.0" give "M [0.0;0.0]".
            return new StringBuffer().append(segLetter).append(" [").append(segValue).append("]").toString();
        }
        
    }
    
    
    
    
    
    
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Creates every widget before any is configured or placed. initCustomComponents later
        // relies on all of them being non-null.
        mainPane = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        idPane = new javax.swing.JPanel();
        idLabel = new javax.swing.JLabel();
        idField = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        pointTable = new javax.swing.JTable();
        attributePane = new javax.swing.JPanel();
        xLabel = new javax.swing.JLabel();
        xField = new javax.swing.JTextField();
        yLabel = new javax.swing.JLabel();
        yField = new javax.swing.JTextField();
        cpx1Label = new javax.swing.JLabel();
        cpx1Field = new javax.swing.JTextField();
        cpx2Label = new javax.swing.JLabel();
        cpx2Field = new javax.swing.JTextField();
        rxLabel = new javax.swing.JLabel();
        rxField = new javax.swing.JTextField();
        angleLabel = new javax.swing.JLabel();
        angleField = new javax.swing.JTextField();
        cpy1Label = new javax.swing.JLabel();
        cpy1Field = new javax.swing.JTextField();
        cpy2Label = new javax.swing.JLabel();
        cpy2Field = new javax.swing.JTextField();
        ryLabel = new javax.swing.JLabel();
        ryField = new javax.swing.JTextField();
        largeArcCheck = new javax.swing.JCheckBox();
        sweepCheck = new javax.swing.JCheckBox();
        jPanel1 = new javax.swing.JPanel();

        // The panel itself uses BorderLayout and holds only mainPane, added at NORTH at the end of
        // this method, so the form keeps its preferred height at the top instead of stretching
        // down the panel.
        setLayout(new java.awt.BorderLayout());

        // mainPane stacks its parts in one GridBag column: the title label in row 0, the id row in
        // 1, the segment table in 2 and the detail fields in 3.
        mainPane.setLayout(new java.awt.GridBagLayout());

        // Empty margin of 5 pixels on every side of the form.
        mainPane.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        jLabel1.setText("Path");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        mainPane.add(jLabel1, gridBagConstraints1);

        // idPane puts the id label and field side by side; the field's weightx of 1.0 gives it all
        // the spare width.
        idPane.setLayout(new java.awt.GridBagLayout());

        idLabel.setText("id");
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 0;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints6.insets = new java.awt.Insets(0, 0, 0, 5);
        idPane.add(idLabel, gridBagConstraints6);

        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints7.weightx = 1.0;
        idPane.add(idField, gridBagConstraints7);

        java.awt.GridBagConstraints gridBagConstraints21 = new java.awt.GridBagConstraints();
        gridBagConstraints21.gridx = 0;
        gridBagConstraints21.gridy = 1;
        gridBagConstraints21.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints21.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints21.insets = new java.awt.Insets(5, 0, 0, 0);
        mainPane.add(idPane, gridBagConstraints21);

        // An empty two-column model whose cells are all non-editable. initCustomComponents
        // replaces it with PointTableModel straight after this method returns in the constructor.
        pointTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Point", "Value"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // The table sits in a scroll pane, so a long path scrolls instead of growing the panel.
        jScrollPane1.setViewportView(pointTable);

        java.awt.GridBagConstraints gridBagConstraints22 = new java.awt.GridBagConstraints();
        gridBagConstraints22.gridx = 0;
        gridBagConstraints22.gridy = 2;
        gridBagConstraints22.fill = java.awt.GridBagConstraints.BOTH;
        // ipady adds 60 pixels to the scroll pane's minimum height, so part of the table stays
        // visible even when space is tight.
        gridBagConstraints22.ipady = 60;
        gridBagConstraints22.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints22.insets = new java.awt.Insets(5, 0, 0, 0);
        mainPane.add(jScrollPane1, gridBagConstraints22);

        // attributePane is a four-column grid: labels in columns 0 and 2, and fields in columns 1
        // and 3 with weightx 1.0, so the two field columns share the spare width. The rows hold
        // x/y, x1/y1, x2/y2, rx/ry, angle alone, the two checkboxes, and then a filler.
        attributePane.setLayout(new java.awt.GridBagLayout());

        // Minimum size of 100 by 23 pixels.
        attributePane.setMinimumSize(new java.awt.Dimension(100, 23));
        xLabel.setText("x");
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 0;
        gridBagConstraints8.insets = new java.awt.Insets(0, 0, 0, 5);
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.NORTHWEST;
        attributePane.add(xLabel, gridBagConstraints8);

        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 0;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints9.weightx = 1.0;
        attributePane.add(xField, gridBagConstraints9);

        yLabel.setText("y");
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 2;
        gridBagConstraints10.gridy = 0;
        gridBagConstraints10.insets = new java.awt.Insets(0, 5, 0, 5);
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.NORTHWEST;
        attributePane.add(yLabel, gridBagConstraints10);

        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 3;
        gridBagConstraints11.gridy = 0;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints11.weightx = 1.0;
        attributePane.add(yField, gridBagConstraints11);

        cpx1Label.setText("x1");
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 1;
        // Rows below the first get a 2-pixel top inset, which spaces the lines apart.
        gridBagConstraints12.insets = new java.awt.Insets(2, 0, 0, 5);
        gridBagConstraints12.anchor = java.awt.GridBagConstraints.NORTHWEST;
        attributePane.add(cpx1Label, gridBagConstraints12);

        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 1;
        gridBagConstraints13.gridy = 1;
        gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints13.weightx = 1.0;
        gridBagConstraints13.insets = new java.awt.Insets(2, 0, 0, 0);
        attributePane.add(cpx1Field, gridBagConstraints13);

        cpx2Label.setText("x2");
        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 2;
        gridBagConstraints14.insets = new java.awt.Insets(2, 0, 0, 5);
        gridBagConstraints14.anchor = java.awt.GridBagConstraints.NORTHWEST;
        attributePane.add(cpx2Label, gridBagConstraints14);

        java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
        gridBagConstraints15.gridx = 1;
        gridBagConstraints15.gridy = 2;
        gridBagConstraints15.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints15.weightx = 1.0;
        gridBagConstraints15.insets = new java.awt.Insets(2, 0, 0, 0);
        attributePane.add(cpx2Field, gridBagConstraints15);

        rxLabel.setText("rx");
        java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.gridy = 3;
        gridBagConstraints16.insets = new java.awt.Insets(2, 0, 0, 5);
        gridBagConstraints16.anchor = java.awt.GridBagConstraints.NORTHWEST;
        attributePane.add(rxLabel, gridBagConstraints16);

        java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
        gridBagConstraints17.gridx = 1;
        gridBagConstraints17.gridy = 3;
        gridBagConstraints17.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints17.weightx = 1.0;
        gridBagConstraints17.insets = new java.awt.Insets(2, 0, 0, 0);
        attributePane.add(rxField, gridBagConstraints17);

        // The angle field has no partner in columns 2 and 3, so that row is half empty.
        angleLabel.setText("angle");
        java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
        gridBagConstraints18.gridx = 0;
        gridBagConstraints18.gridy = 4;
        gridBagConstraints18.insets = new java.awt.Insets(2, 0, 0, 5);
        gridBagConstraints18.anchor = java.awt.GridBagConstraints.NORTHWEST;
        attributePane.add(angleLabel, gridBagConstraints18);

        java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();
        gridBagConstraints19.gridx = 1;
        gridBagConstraints19.gridy = 4;
        gridBagConstraints19.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints19.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints19.weightx = 1.0;
        gridBagConstraints19.insets = new java.awt.Insets(2, 0, 0, 0);
        attributePane.add(angleField, gridBagConstraints19);

        cpy1Label.setText("y1");
        java.awt.GridBagConstraints gridBagConstraints20 = new java.awt.GridBagConstraints();
        gridBagConstraints20.gridx = 2;
        gridBagConstraints20.gridy = 1;
        gridBagConstraints20.insets = new java.awt.Insets(2, 5, 0, 5);
        gridBagConstraints20.anchor = java.awt.GridBagConstraints.NORTHWEST;
        attributePane.add(cpy1Label, gridBagConstraints20);

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 3;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new java.awt.Insets(2, 0, 0, 0);
        attributePane.add(cpy1Field, gridBagConstraints2);

        cpy2Label.setText("y2");
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.insets = new java.awt.Insets(2, 5, 0, 5);
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTHWEST;
        attributePane.add(cpy2Label, gridBagConstraints3);

        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 3;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.insets = new java.awt.Insets(2, 0, 0, 0);
        attributePane.add(cpy2Field, gridBagConstraints4);

        ryLabel.setText("ry");
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 2;
        gridBagConstraints5.gridy = 3;
        gridBagConstraints5.insets = new java.awt.Insets(2, 5, 0, 5);
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.NORTHWEST;
        attributePane.add(ryLabel, gridBagConstraints5);

        java.awt.GridBagConstraints gridBagConstraints23 = new java.awt.GridBagConstraints();
        gridBagConstraints23.gridx = 3;
        gridBagConstraints23.gridy = 3;
        gridBagConstraints23.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints23.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints23.weightx = 1.0;
        gridBagConstraints23.insets = new java.awt.Insets(2, 0, 0, 0);
        attributePane.add(ryField, gridBagConstraints23);

        largeArcCheck.setText("Large arc");
        java.awt.GridBagConstraints gridBagConstraints24 = new java.awt.GridBagConstraints();
        gridBagConstraints24.gridx = 0;
        gridBagConstraints24.gridy = 5;
        // Each checkbox spans two columns, so Large arc sits under the left label and field pair
        // and Sweep under the right one.
        gridBagConstraints24.gridwidth = 2;
        gridBagConstraints24.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints24.insets = new java.awt.Insets(2, 0, 0, 0);
        gridBagConstraints24.anchor = java.awt.GridBagConstraints.NORTHWEST;
        attributePane.add(largeArcCheck, gridBagConstraints24);

        sweepCheck.setText("Sweep");
        java.awt.GridBagConstraints gridBagConstraints25 = new java.awt.GridBagConstraints();
        gridBagConstraints25.gridx = 2;
        gridBagConstraints25.gridy = 5;
        gridBagConstraints25.gridwidth = 2;
        gridBagConstraints25.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints25.insets = new java.awt.Insets(2, 0, 0, 0);
        gridBagConstraints25.anchor = java.awt.GridBagConstraints.NORTHWEST;
        attributePane.add(sweepCheck, gridBagConstraints25);

        // jPanel1 is an empty filler across all four columns with weighty 1.0, so extra height in
        // attributePane collects below the fields instead of spreading them apart.
        java.awt.GridBagConstraints gridBagConstraints27 = new java.awt.GridBagConstraints();
        gridBagConstraints27.gridx = 0;
        gridBagConstraints27.gridy = 6;
        gridBagConstraints27.gridwidth = 4;
        gridBagConstraints27.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints27.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints27.weighty = 1.0;
        attributePane.add(jPanel1, gridBagConstraints27);

        java.awt.GridBagConstraints gridBagConstraints26 = new java.awt.GridBagConstraints();
        gridBagConstraints26.gridx = 0;
        // gridy 3 places the detail grid below the table. It is the only mainPane child given
        // weight in both directions.
        gridBagConstraints26.gridy = 3;
        gridBagConstraints26.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints26.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints26.weightx = 1.0;
        gridBagConstraints26.weighty = 1.0;
        gridBagConstraints26.insets = new java.awt.Insets(5, 0, 0, 0);
        mainPane.add(attributePane, gridBagConstraints26);

        add(mainPane, java.awt.BorderLayout.NORTH);

    }
    // </editor-fold>//GEN-END:initComponents
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField angleField;
    private javax.swing.JLabel angleLabel;
    private javax.swing.JPanel attributePane;
    /**
     * First control point x. Cubic segments use it, and for quadratic segments it holds the only
     * control point.
     */
    private javax.swing.JTextField cpx1Field;
    private javax.swing.JLabel cpx1Label;
    /**
     * Second control point x, used by cubic and smooth cubic segments.
     */
    private javax.swing.JTextField cpx2Field;
    private javax.swing.JLabel cpx2Label;
    private javax.swing.JTextField cpy1Field;
    private javax.swing.JLabel cpy1Label;
    private javax.swing.JTextField cpy2Field;
    private javax.swing.JLabel cpy2Label;
    /**
     * Edits the element id; Enter submits it to idFieldActionPerformed.
     */
    private javax.swing.JTextField idField;
    private javax.swing.JLabel idLabel;
    private javax.swing.JPanel idPane;
    /**
     * Empty filler that takes up extra height in attributePane.
     */
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Large-arc flag of the selected arc segment; disabled for every other type.
     */
    private javax.swing.JCheckBox largeArcCheck;
    private javax.swing.JPanel mainPane;
    /**
     * One row per path segment. Its selected row is the segment the detail fields read from and
     * write to.
     */
    private javax.swing.JTable pointTable;
    /**
     * First arc radius, read and written as R1.
     */
    private javax.swing.JTextField rxField;
    private javax.swing.JLabel rxLabel;
    /**
     * Second arc radius, read and written as R2.
     */
    private javax.swing.JTextField ryField;
    private javax.swing.JLabel ryLabel;
    /**
     * Sweep flag of the selected arc segment; disabled for every other type.
     */
    private javax.swing.JCheckBox sweepCheck;
    /**
     * End point x for every type that has one, including horizontal lines.
     */
    private javax.swing.JTextField xField;
    private javax.swing.JLabel xLabel;
    /**
     * End point y; it is also the only value of a vertical line.
     */
    private javax.swing.JTextField yField;
    private javax.swing.JLabel yLabel;
    // End of variables declaration//GEN-END:variables
    
}

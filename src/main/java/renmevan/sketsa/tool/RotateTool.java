package renmevan.sketsa.tool;

import java.awt.BasicStroke;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import renmevan.sketsa.canvas.CanvasModel;
import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.event.MessageEvent;

import org.apache.batik.gvt.GraphicsNode;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGMatrix;
import org.w3c.dom.svg.SVGTransform;
import org.w3c.dom.svg.SVGTransformList;
import org.w3c.dom.svg.SVGTransformable;

/**
 * RotateTool
 */
public class RotateTool extends AbstractTool {

    private VectorCanvas canvas;
    // selection outline rectangle
    private Rectangle2D rect = new Rectangle2D.Double();
    private Anchor anchor;
    private Arc2D arc = new Arc2D.Double();
    private Cursor rotateCursor;
    private Stroke stroke;
    private Stroke dashed;
    private int startX;
    private int startY;
    private int newX;
    private int newY;
    // shapes for drawing the miniature of the selected shapes
    private List outlineList;
    private boolean rotating;

    /* Creates a new instance of RotateTool */
    public RotateTool() {
        super();

        // A single dash length gives equal 4-pixel dashes and gaps.
        float dash[] = {4.0f};
        dashed = new BasicStroke(1.0f, //width
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER,
                10.0f, //miter limit
                dash,
                0.0f);
        stroke = new BasicStroke();

        outlineList = new ArrayList();
        anchor = new Anchor();
        rotating = false;
        Toolkit t = Toolkit.getDefaultToolkit();
        try {
            Dimension d = t.getBestCursorSize(32, 32);
            // A 0x0 best size means the platform has no custom cursors.
            if (d.getWidth() == 0 || d.getHeight() == 0) {
                throw new RuntimeException("doesn't support custom cursor");
            }
            rotateCursor = t.createCustomCursor(t.getImage(this.getClass().getResource("resources/rotate_cursor.png")), new Point(10, 11), "ROTATE_CURSOR");

        } catch (Exception e) { //if any exception occur when loading the cursor, use default cursor
            // Any failure, including a missing image resource, falls back to the default cursor.
            rotateCursor = Cursor.getDefaultCursor();
        }
    }

    /** paint any graphics object associated with tool */
    public void paint(Graphics2D g) {

        Paint p = g.getPaint();
        Stroke s = g.getStroke();

        g.setPaint(canvas.getCanvasSelection().getStrokePaint());
        g.setStroke(stroke);

        for (int i = 0; i < outlineList.size(); i++) {
            g.draw((Shape) outlineList.get(i));
        }

        g.setStroke(dashed);

        // The dashed selection rectangle is hidden while a rotation is in progress.
        if (!rotating) {
            g.draw(rect);
        }

        // fill ignores the stroke, so the dashed stroke does not affect the anchor.
        g.fill(anchor.getShape());

        g.setPaint(p);
        g.setStroke(s);
    }

    /** set the canvas to be used by tool */
    public void setCanvas(VectorCanvas canvas) {
        this.canvas = canvas;
    }

    /** do whatever needed to start tool session */
    public void startTool() {
        if (canvas.getCursor().getType() != Cursor.DEFAULT_CURSOR) {
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        // Selection handles are hidden and disabled while this tool is active.
        canvas.getCanvasSelection().setEnabledVisible(false, false);
        // The border entry under key "0" is the selection outline; the anchor starts at its
        // centre.
        rect = (Rectangle2D) canvas.getCanvasSelection().getBorder().get(Integer.toString(0));
        anchor.setLocation(rect.getCenterX(), rect.getCenterY());
        rotating = false;
        canvas.repaint();
        fireMessageReceived(MessageEvent.INFORMATION_MESSAGE, "Drag to rotate selection using Transform Matrix");
    }

    /** do whatever needed to end tool's session */
    public void endTool() {
        canvas.getCanvasSelection().setEnabledVisible(true, true);
    }

    /** update the DOM tree */
    private void updateDOM() {
        // Clears the preview outlines once the rotation is written.
        outlineList.clear();

        // Cloned so the canvas transform itself is never modified.
        AffineTransform xform = (AffineTransform) canvas.getTransform().clone();
        // get the rotate transform
        xform = createTransform(xform);
        double[] mArray = new double[6];
        // getMatrix yields {m00, m10, m01, m11, m02, m12}, which matches SVG's a, b, c, d, e, f
        // order.
        xform.getMatrix(mArray);

        // prepend the rotate transform to each selected element
        CanvasModel model = canvas.getModel();
        List list = canvas.getCanvasSelection().getSelectionList();
        SVGElement element;
        for (int i = 0; i < list.size(); i++) {
            element = (SVGElement) list.get(i);
            if (element instanceof SVGTransformable) {
                SVGMatrix matrix = model.getSVGSVGElement().createSVGMatrix();
                matrix.setA((float) mArray[0]);
                matrix.setB((float) mArray[1]);
                matrix.setC((float) mArray[2]);
                matrix.setD((float) mArray[3]);
                matrix.setE((float) mArray[4]);
                matrix.setF((float) mArray[5]);
                SVGTransform svgTransform = model.getSVGSVGElement().createSVGTransformFromMatrix(matrix);

                SVGTransformList transformList = ((SVGTransformable) element).getTransform().getBaseVal();
                // The first consolidate merges existing entries into one matrix. Inserting at
                // index 0 makes the rotation outermost, so it acts in the parent's coordinates
                // after the element's own transform. The second consolidate leaves a single
                // matrix.
                transformList.consolidate();
                transformList.insertItemBefore(svgTransform, 0);
                transformList.consolidate();
            }
        }

    }

    /** update outline shapes */
    private void updateOutline() {
        outlineList.clear();

        AffineTransform xform = (AffineTransform) canvas.getTransform().clone();
        AffineTransform at = (AffineTransform) xform.clone();
        // get rotate transform
        xform = createTransform(xform);

        CanvasModel model = canvas.getModel();
        List list = canvas.getCanvasSelection().getSelectionList();
        SVGElement element;

        for (int i = 0; i < list.size(); i++) {
            element = (SVGElement) list.get(i);

            GraphicsNode node = model.getGraphicsNode(element);
            if (node != null) {
                AffineTransform localXform = (AffineTransform) at.clone();
                // The outline uses canvas * rotation * node transform: the node's own transform
                // applies first, then the rotation in document space, then the mapping to screen.
                localXform.concatenate(xform);

                // check if existing node has it's own transform, if any
                // apply to the outline bounds
                AffineTransform nodeXform = node.getTransform();
                if (nodeXform != null) {
                    localXform.concatenate(nodeXform);
                }
                Shape shape = localXform.createTransformedShape(node.getOutline());
                outlineList.add(shape);

            }
        }
    }

    /** calculate angle between x1, y1 and x2, y2 */
    private double calculateAngle(double x1, double y1, double x2, double y2) {
        double angle = 0;
        double dx = x2 - x1;
        double dy = y2 - y1;
        // atan2 gives degrees in (-180, 180]. With screen y pointing down, (0,0) to (10,10) gives
        // 45, a clockwise turn on screen.
        angle = Math.toDegrees(Math.atan2(dy, dx));
        return angle;
    }

    /** create rotating AffineTransform from start to end point
     * using anchor point as the center.
     */
    protected AffineTransform createTransform(AffineTransform xform) {

        // calculate anchor point
        double[] anchorPoint = new double[4];
        anchorPoint[0] = anchor.getX();
        anchorPoint[1] = anchor.getY();
        anchorPoint[2] = newX;
        anchorPoint[3] = newY;

        try {
            // Maps anchor and pointer into document space in one call; only the anchor is used, as
            // the pivot.
            xform.createInverse().transform(anchorPoint, 0, anchorPoint, 0, 2);
        } catch (NoninvertibleTransformException e) {
        }

        // calculate the angle we have moved around the anchor, from the start point to the end point
        float angle = (float) (calculateAngle(anchor.getX(), anchor.getY(), newX, newY)
                - calculateAngle(anchor.getX(), anchor.getY(), startX, startY));

        return AffineTransform.getRotateInstance(Math.toRadians(angle), (float) anchorPoint[0], (float) anchorPoint[1]);
    }

    /* KeyListener */
    /** Invoked when a key has been pressed. */
    public void keyPressed(KeyEvent e) {
    }

    /** Invoked when a key has been released. */
    public void keyReleased(KeyEvent e) {
    }

    /** Invoked when a key has been typed. */
    public void keyTyped(KeyEvent e) {
    }

    /* MouseListener */
    /** Invoked when the mouse has been clicked on a component. */
    public void mouseClicked(MouseEvent e) {
    }

    /** Invoked when a mouse button is pressed on a component and then dragged */
    public void mouseDragged(MouseEvent e) {
        newX = e.getX();
        newY = e.getY();

        if (rotating) { // do rotating

            canvas.setCursor(rotateCursor);

            // Outlines are only rebuilt when something is selected.
            if (canvas.getCanvasSelection().getSelectionList().size() > 0) {
                updateOutline();
                canvas.repaint();
            }

        } else { // move the anchor

            // When not rotating, dragging moves the pivot.
            anchor.setLocation(newX, newY);
            canvas.repaint();

        }
    }

    /** Invoked when the mouse enters a component */
    public void mouseEntered(MouseEvent e) {
    }

    /** Invoked when the mouse exits a component */
    public void mouseExited(MouseEvent e) {
    }

    /** Invoked when the mouse cursor has been moved onto a component but no buttons are pushed */
    public void mouseMoved(MouseEvent e) {
    }

    /** Invoked when a mouse button has been pressed on a component */
    public void mousePressed(MouseEvent e) {

        startX = e.getX();
        startY = e.getY();

        newX = e.getX();
        newY = e.getY();

        // A press on the anchor drags the anchor; a press anywhere else starts a rotation.
        if (anchor.contains(newX, newY)) {
            rotating = false;
        } else {
            rotating = true;
        }

        canvas.repaint();
    }

    /** Invoked when a mouse button has been released on a component */
    public void mouseReleased(MouseEvent e) {

        newX = e.getX();
        newY = e.getY();

        if (rotating) {

            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The finally block restores rect, state and cursor even if the DOM update fails. rect
            // is read again because the rotated selection has a new border.
            try {
                // update the DOM tree with transform matrix
                updateDOM();
                canvas.refresh();

            } finally {

                // re-initialize rectangle
                rect = (Rectangle2D) canvas.getCanvasSelection().getBorder().get(Integer.toString(0));

                // re-set rotating state to false
                rotating = false;
                canvas.setCursor(Cursor.getDefaultCursor());
                canvas.repaint();

            }
        }
    }

    /** Anchor point of rotation */
    private class Anchor {

        /**
         * Starts with a negative size, so it is empty and contains() is false until setLocation
         * places it.
         */
        private Ellipse2D shape = new Ellipse2D.Double(-1, -1, -1, -1);
        private double size = 6;

        public Anchor() {
        }

        public Shape getShape() {
            return shape;
        }

        public void setLocation(double x, double y) {
            // setFrameFromCenter takes a corner, so the anchor is a circle of diameter size, 6
            // pixels.
            shape.setFrameFromCenter(x, y, x - size / 2.0, y - size / 2.0);
        }

        public double getX() {
            return shape.getCenterX();
        }

        public double getY() {
            return shape.getCenterY();
        }

        public boolean contains(double x, double y) {
            return shape.contains(x, y);
        }
    }
}

/*
 * Lets the user shear the canvas selection by dragging one of four handles placed around its
 * bounds. Hovering over the top or bottom handle picks a horizontal skew, and hovering over the
 * left or right handle picks a vertical one. A press then starts skewing, each drag redraws a
 * preview outline of every selected node, and the release writes the shear into each selected
 * element's transform list. Painting, the preview and the DOM update all read the handle
 * rectangles in the border map and the press and drag coordinates. setCanvas must come before
 * startTool, and the selection's own handles stay hidden from startTool until endTool.
 */
package renmevan.sketsa.tool;

import java.awt.BasicStroke;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * This tool can be used to apply skewX and skewY transformation to the
 * {@link VectorCanvas#getCanvasSelection() selected} element in the canvas.
 *
 */
public class SkewTool extends AbstractTool {
    /**
     * Skew direction set by the last mouseMoved hit test: NONE when the pointer is off every
     * handle, X for the top and bottom handles, and Y for the left and right ones.
     */
    private static int SKEW_TYPE_NONE = -1;
    private static int SKEW_TYPE_X = 1;
    private static int SKEW_TYPE_Y = 2;

    private VectorCanvas canvas;
    private Anchor anchor;
    private Stroke stroke;
    private Stroke dashed;
    private Cursor skewXCursor;
    private Cursor skewYCursor;
    /**
     * Press position and latest drag position in canvas pixels; their difference along the chosen
     * axis gives the shear factor in createTransform.
     */
    private int startX;
    private int startY;
    private int newX;
    private int newY;
    private List outlineList;
    /**
     * True only between a press on a handle and the following release; while it is set, paint
     * hides the border and handles, and mouseDragged rebuilds the preview instead of moving the
     * anchor.
     */
    private boolean skewing;
    private int cornerSize = 6; // the side of the square corner
    // handle keys: 0 = border, 2 = top, 4 = left, 6 = right, 8 = bottom
    private Map border = new HashMap();
    private int skewType;

    /** Creates a new <code>SkewTool</code> object */
    public SkewTool() {
        super();

        border.put(Integer.toString(0),
            new Rectangle2D.Double());
        border.put(Integer.toString(2),
            new Rectangle2D.Double());
        border.put(Integer.toString(6),
            new Rectangle2D.Double());
        border.put(Integer.toString(8),
            new Rectangle2D.Double());
        border.put(Integer.toString(4),
            new Rectangle2D.Double());

        // dashed stroke
        final float dash[] = {4.0f};
        dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
        BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);

        // selection stroke
        stroke = new BasicStroke();

        outlineList = new ArrayList();
        anchor = new Anchor();
        skewing = false;
        skewType = SKEW_TYPE_NONE;

        // create custom cursor
        Toolkit tk = Toolkit.getDefaultToolkit();

        // A best cursor size of zero in either dimension means the platform offers no custom
        // cursors; that case, and any other failure while loading the image, falls back to the
        // default cursor.
        try {
            Dimension cd = tk.getBestCursorSize(32, 32);

            if ((cd.getWidth() == 0) || (cd.getHeight() == 0)) {
                throw new RuntimeException("doesn't support custom cursor");
            }

            Image image = tk.getImage(this.getClass().getResource(
                        "resources/skew_x_cursor.png"));
            Point hotSpot = new Point(11, 11);
            String name = "SKEW_X_CURSOR";
            skewXCursor = tk.createCustomCursor(image, hotSpot, name);
        } catch (Exception e) {
            skewXCursor = Cursor.getDefaultCursor();
        }
        try {
            Dimension cd = tk.getBestCursorSize(32, 32);

            if ((cd.getWidth() == 0) || (cd.getHeight() == 0)) {
                throw new RuntimeException("doesn't support custom cursor");
            }

            Image image = tk.getImage(this.getClass().getResource(
                        "resources/skew_y_cursor.png"));
            Point hotSpot = new Point(11, 11);
            String name = "SKEW_Y_CURSOR";
            skewYCursor = tk.createCustomCursor(image, hotSpot, name);
        } catch (Exception e) {
            skewYCursor = Cursor.getDefaultCursor();
        }
    }

    /**
     * Paint this <code>SkewTool</code> instance in the canvas
     *
     * @param g the <code>Graphics2D</code> context to use
     */
    public void paint(Graphics2D g) {
        // draw handles
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        // Everything is drawn with the selection's stroke paint, and the old paint and stroke are
        // restored at the end so later canvas painting is unaffected.
        g.setPaint(canvas.getCanvasSelection().getStrokePaint());
        g.setStroke(stroke);

        // draw outline
        for (int i = 0; i < outlineList.size(); i++) {
            g.draw((Shape) outlineList.get(i));
        }

        // While a skew is in progress, only the preview outlines and the anchor are drawn.
        if (!skewing) {
            g.setStroke(dashed);
            g.draw((Rectangle2D) border.get(Integer.toString(0)));
            g.fill((Rectangle2D) border.get(Integer.toString(2)));
            g.fill((Rectangle2D) border.get(Integer.toString(6)));
            g.fill((Rectangle2D) border.get(Integer.toString(8)));
            g.fill((Rectangle2D) border.get(Integer.toString(4)));
        }

        g.fill(anchor.getShape());

        // restore context
        g.setPaint(oldPaint);
        g.setStroke(oldStroke);
    }

    /**
     * Set the <code>VectorCanvas</code> to use
     * @param canvas the VectorCanvas to use
     */
    public void setCanvas(VectorCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Start tool operation
     */
    public void startTool() {
        if (canvas.getCursor().getType() != Cursor.DEFAULT_CURSOR) {
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        // Hides the selection's own handles so only this tool's handles show, then places them
        // from the selection bounds; endTool turns the selection handles back on.
        canvas.getCanvasSelection().setEnabledVisible(false, false);
        updateBorder();
        skewing = false;
        canvas.repaint();

        // fire message received
        fireMessageReceived(MessageEvent.INFORMATION_MESSAGE,
            "Drag to skew selection using Transform Matrix");
    }

    public void endTool() {
        canvas.getCanvasSelection().setEnabledVisible(true, true);
    }

    /**
     * Apply skew transformation to the selection in document
     */
    private void updateDOM() {
        // calculate transformation matrix first
        outlineList.clear();

        // The preview outlines are cleared before committing, so the next paint shows no stale
        // outline.
        AffineTransform transform = (AffineTransform) canvas.getTransform()
                                                            .clone();
        // The result is only the shear about the border's top-left corner, in document space.
        transform = createTransform(transform); // we pass canvas transformation
        // data
        double[] matrix = new double[6];
        // getMatrix fills the array as m00, m10, m01, m11, m02, m12, which lines up with the SVG
        // matrix entries a to f set below.
        transform.getMatrix(matrix);
        CanvasModel model = canvas.getModel();
        List selected = canvas.getCanvasSelection().getSelectionList();

        for (int i = 0; i < selected.size(); i++) {
            SVGElement element = (SVGElement) selected.get(i);

            // Elements that do not implement SVGTransformable are left unskewed.
            if (!(element instanceof SVGTransformable)) { // just in case
                continue;
            }

            SVGMatrix m = model.getSVGSVGElement().createSVGMatrix();
            m.setA((float) matrix[0]);
            m.setB((float) matrix[1]);
            m.setC((float) matrix[2]);
            m.setD((float) matrix[3]);
            m.setE((float) matrix[4]);
            m.setF((float) matrix[5]);

            SVGTransform st = model.getSVGSVGElement()
                                   .createSVGTransformFromMatrix(m);

            SVGTransformList tl = ((SVGTransformable) element).getTransform()
                                                              .getBaseVal();
            // Consolidating before and after the insert leaves a single matrix; inserting at index
            // 0 puts the shear outermost, so it acts after the element's existing transform, in
            // its parent's coordinate space.
            tl.consolidate(); // just in case
            tl.insertItemBefore(st, 0);
            tl.consolidate(); // update the consolidated value
        }
    }

    /**
     * Update the selected element outline
     */
    private void updateOutline() {
        outlineList.clear();

        // Each outline is mapped right to left by the node's local transform, then the shear, then
        // the canvas transform, so the preview lands in canvas pixels.
        AffineTransform canvasTransform = (AffineTransform) canvas.getTransform()
                                                                         .clone();
        AffineTransform transform = createTransform(canvasTransform);
        CanvasModel model = canvas.getModel();
        List selected = canvas.getCanvasSelection().getSelectionList();

        for (int i = 0; i < selected.size(); i++) {
            SVGElement element = (SVGElement) selected.get(i);
            // Elements with no graphics node in the model get no preview outline.
            GraphicsNode node = model.getGraphicsNode(element);

            if (node != null) {
                AffineTransform outlineTransform = (AffineTransform) canvasTransform.clone();
                outlineTransform.concatenate(transform);

                AffineTransform nodeTransform = node.getTransform(); // local transform
                                                           // only

                // be careful NPE
                if (nodeTransform != null) {
                    outlineTransform.concatenate(nodeTransform); // apply local transform to others
                }

                Shape shape = outlineTransform.createTransformedShape(node.getOutline());
                outlineList.add(shape);
            }
        }
    }

    /**
     * Create a skew transformation around the top left corner of the handle border,
     * based on the current drag distance
     *
     * @param at the canvas transformation matrix, used to map the corner into document space
     * @return the skew transformation
     */
    protected AffineTransform createTransform(AffineTransform at) {
        double shx = 0;
        double shy = 0;

        // Example: with the corner at document point (10, 20) and a 50 pixel rightward drag on the
        // top handle, shx is 0.5. A point (px, py) then moves to (px + 0.5 * (py - 20), py), so
        // the corner's row stays put and a point 100 units below it shifts 50 units right.
        Rectangle2D rect = (Rectangle2D) border.get(Integer.toString(0));
        // The corner is in canvas pixels; the shear applies in document space.
        double[] corner = {rect.getX(), rect.getY()};
        try {
            at.createInverse().transform(corner, 0, corner, 0, 1);
        } catch (NoninvertibleTransformException e) {
            // ignore, it should not occur
        }
        double x = corner[0];
        double y = corner[1];

        // The factor is 0.01 per canvas pixel of drag, whatever the zoom, and only the hovered
        // axis is sheared; with SKEW_TYPE_NONE both factors stay zero and the result is the
        // identity.
        if (skewType == SKEW_TYPE_X) {
            shx = 0.01 * (newX - startX);
        } else if (skewType == SKEW_TYPE_Y) {
            shy = 0.01 * (newY - startY);
        }

        // Translating to the corner, shearing and translating back makes the corner the fixed
        // point of the shear.
        AffineTransform shearAT = new AffineTransform();
        shearAT.translate(x, y);
        shearAT.shear(shx, shy);
        shearAT.translate(-x, -y);

        return shearAT;
    }

    /**
     * Update handle border according to the position size of the selection
     */
    private void updateBorder() {
        // Reads the outer rectangle, key "0", of the selection's border map; the tool's own border
        // and handles are rebuilt from it on each call.
        Rectangle2D bounds = (Rectangle2D) canvas.getCanvasSelection()
                                                 .getBorder()
                                                 .get(Integer.toString(0));
        Rectangle2D borderRect = (Rectangle2D) border.get(Integer.toString(0));
        borderRect.setRect(bounds);
        double x = bounds.getX();
        double y = bounds.getY();
        double w = bounds.getWidth();
        double h = bounds.getHeight();
        // Each handle is a square of side 2 * outset, which is 6 for cornerSize 6, centred on an
        // edge midpoint; for bounds (100, 50, 40, 20) the top handle spans x 117 to 123 and y 47
        // to 53.
        int outset = cornerSize / 2;

        // update all handles position
        ((Rectangle2D) border.get(Integer.toString(2))).setFrameFromCenter(x +
            (w * 0.5), y, x + (w * 0.5) - outset, y - outset);

        ((Rectangle2D) border.get(Integer.toString(4))).setFrameFromCenter(x,
            y + (h * 0.5), x - outset, y + (h * 0.5) - outset);
        ((Rectangle2D) border.get(Integer.toString(6))).setFrameFromCenter(x +
            w, y + (h * 0.5), (x + w) - outset, y + (h * 0.5) - outset);

        ((Rectangle2D) border.get(Integer.toString(8))).setFrameFromCenter(x +
            (w * 0.5), y + h, x + (w * 0.5) - outset, y + h - outset);

        anchor.setLocation(bounds.getCenterX(), bounds.getCenterY());
    }

    // MouseInputListener Implementations
    public void mouseDragged(MouseEvent e) {
        newX = e.getX();
        newY = e.getY();

        // While skewing, each drag rebuilds the preview measured from the press point, because
        // createTransform always uses startX and startY; otherwise any drag moves the anchor disk
        // to the pointer.
        if (skewing) {
            // create a transformation
            if (canvas.getCanvasSelection().getSelectionList().size() > 0) {
                updateOutline();
                canvas.repaint();
            }
        } else {
            anchor.setLocation(newX, newY);
            canvas.repaint();
        }
    }

    public void mouseMoved(MouseEvent e) {
        int mx = e.getX();
        int my = e.getY();
        int handleID = -1;
        // Only the four edge handles are tested, in the order 2, 4, 6, 8, and the first one that
        // contains the pointer is used.
        for (int i=2; i<=8; i+=2) {
            Rectangle2D rect = (Rectangle2D) border.get(Integer.toString(i));
            if (rect.contains(mx,my)) {
                handleID = i;
                if (i > 0) break;
            }
        }
        if ((handleID == 2) || (handleID == 8)) {
            // top or bottom handle
            skewType = SKEW_TYPE_X;
            canvas.setCursor(skewXCursor);
        } else if ((handleID == 4) || (handleID == 6)) {
            // left or right handle
            skewType = SKEW_TYPE_Y;
            canvas.setCursor(skewYCursor);
        } else {
            skewType = SKEW_TYPE_NONE;
            canvas.setCursor(Cursor.getDefaultCursor());
        }
    }

    public void mousePressed(MouseEvent e) {
        startX = e.getX();
        startY = e.getY();
        newX = e.getX();
        newY = e.getY();

        // A press on the anchor disk wins over a handle under the same point and never starts a
        // skew; a press off both the anchor and the handles leaves skewing as it was.
        if (anchor.contains(newX, newY)) {
            skewing = false;
        } else if (skewType == SKEW_TYPE_X || skewType == SKEW_TYPE_Y) {
            skewing = true;
        }
        canvas.repaint();
    }

    public void mouseReleased(MouseEvent e) {
        newX = e.getX();
        newY = e.getY();

        // The wait cursor covers the DOM update and the refresh. The finally block always rebuilds
        // the handles from the selection border after the refresh, ends the skew and restores the
        // cursor, even if the update throws.
        if (skewing) { // skewing use transform matrix
            Cursor oldCursor = canvas.getCursor();
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            try {
                updateDOM();
                canvas.refresh();
            } finally {
                updateBorder();
                skewing = false;
                canvas.setCursor(oldCursor);
                canvas.repaint();
            }
        }
    }

    /**
     * Small disk painted at the selection centre; drags that are not skews move it, and presses
     * test it before the handles.
     */
    private class Anchor {
        /**
         * Until setLocation runs, the ellipse has negative width and height, so it is empty and
         * contains no point.
         */
        private Ellipse2D shape = new Ellipse2D.Double(-1, -1, -1, -1);
        private double size;

        public Anchor() {
            shape = new Ellipse2D.Double(-1, -1, -1, -1);
            size = 6;
        }

        public Shape getShape() {
            return shape;
        }

        /**
         * Framing from the centre to a corner size / 2 away gives a circle of diameter size, which
         * is 6 pixels.
         */
        public void setLocation(double x, double y) {
            // we draw a disk

            shape.setFrameFromCenter(x, y, x - (size / 2), y - (size / 2));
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

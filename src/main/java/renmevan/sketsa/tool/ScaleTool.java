/*
 * Lets the user resize the current selection by dragging one of eight handles around its bounding
 * box, and writes the result into the SVG document as a matrix transform. startTool copies the
 * selection's box into the handle map and hides the canvas's own selection display, and endTool
 * shows that display again. A press on a handle starts a drag, and each drag step rebuilds preview
 * outlines from the graphics nodes. On release, the scale matrix is prepended to every selected
 * transformable element, the canvas is refreshed and the handles are rebuilt. The drag fields and
 * the handle map are shared by these steps, so setCanvas and startTool must run before any mouse
 * event or paint.
 */
package renmevan.sketsa.tool;

import java.awt.BasicStroke;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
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
import org.w3c.dom.svg.SVGAnimatedTransformList;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGMatrix;
import org.w3c.dom.svg.SVGTransform;
import org.w3c.dom.svg.SVGTransformList;
import org.w3c.dom.svg.SVGTransformable;

public class ScaleTool extends AbstractTool {
    private VectorCanvas canvas;
    private Stroke stroke;
    private Stroke dashed;
 
    /**
     * Press point in canvas pixels; createTransform measures the drag from here.
     */
    private int startX;
    private int startY;
    /**
     * Latest pointer position; it equals the press point until the mouse moves, which makes both
     * scale factors 1.
     */
    private int newX;
    private int newY;
    
    /**
     * Preview shapes already in canvas pixels, painted as they stand; emptied when the document is
     * written.
     */
    private List outlineList;
    /**
     * True only from a press on a handle until the release; while true the handles are hidden and
     * preview and commit are enabled.
     */
    private boolean scaling;
    
    // corner size
    private int cornerSize = 6;
    /**
     * Keys are the strings 0 to 9: 0 holds a copy of the selection box, 1 to 3 are the top
     * handles, 4 and 6 the sides and 7 to 9 the bottom; 5 is created but never sized or used.
     */
    private Map border = new HashMap();
    
    public ScaleTool() {
        // All ten rectangles must exist from the start, because every other method casts the map
        // lookups and uses them directly.
        border.put(Integer.toString(0), new Rectangle2D.Double());
        border.put(Integer.toString(1), new Rectangle2D.Double());
        border.put(Integer.toString(2), new Rectangle2D.Double());
        border.put(Integer.toString(3), new Rectangle2D.Double());
        border.put(Integer.toString(4), new Rectangle2D.Double());
        border.put(Integer.toString(5), new Rectangle2D.Double());
        border.put(Integer.toString(6), new Rectangle2D.Double());
        border.put(Integer.toString(7), new Rectangle2D.Double());
        border.put(Integer.toString(8), new Rectangle2D.Double());
        border.put(Integer.toString(9), new Rectangle2D.Double());
        
        // Dashes four pixels on and four off, used for the selection box outline.
        float dash[] = {4.0f};
        dashed = new BasicStroke(1.0f,
                                 BasicStroke.CAP_BUTT,
                                 BasicStroke.JOIN_MITER,
                                 10.0f, dash, 0.0f);        
        stroke = new BasicStroke();
        outlineList = new ArrayList();
        scaling = false;
    }
    
    /**
     * Outlines are drawn first in the selection's stroke paint, and the dashed box and handles
     * only when no drag is running. The old paint and stroke are restored so later painters are
     * unaffected.
     */
    public void paint(Graphics2D g) {
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();

        g.setPaint(canvas.getCanvasSelection().getStrokePaint());
        g.setStroke(stroke);
        for (int i = 0; i < outlineList.size(); i++) {
            g.draw((Shape)outlineList.get(i));
        }
        
        if (!scaling) {
            g.setStroke(dashed);
            g.draw((Rectangle2D)border.get(Integer.toString(0)));

            // Handle 5 would sit at the box centre and is skipped here, as in the hit tests.
            for (int i = 1; i <= 9; i++) {
                if (i == 5) continue;
                g.fill((Rectangle2D)border.get(Integer.toString(i)));
            }
        }
        
        g.setPaint(oldPaint);
        g.setStroke(oldStroke);
    }
    
    public void setCanvas(VectorCanvas canvas) {
        this.canvas = canvas;
    }
    
    public void startTool() {
        if (canvas.getCursor().getType() != Cursor.DEFAULT_CURSOR) {
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
        }
        
        // Hides the canvas's own selection display so that only this tool's box and handles show;
        // endTool undoes it.
        canvas.getCanvasSelection().setEnabledVisible(false, false);
        updateBorder();
        scaling = false;
        canvas.repaint();
        fireMessageReceived(MessageEvent.INFORMATION_MESSAGE, 
                            "Drag to scale selection using Transform Matrix");
    }

    public void endTool() {
        canvas.getCanvasSelection().setEnabledVisible(true, true);
    }

    /**
     * Builds the scale from the current drag and prepends it as a matrix transform to each
     * selected element that implements SVGTransformable; other selected elements are left
     * unchanged.
     */
    private void updateDOM() {        
        outlineList.clear();
        
        AffineTransform canvasAT = (AffineTransform) canvas.getTransform().clone();
        
        AffineTransform at = createTransform(canvasAT);
        
        // getMatrix fills {m00, m10, m01, m11, m02, m12}, the same order as SVG's a to f, so the
        // indices map straight across.
        double matrix[] = new double[6];
        at.getMatrix(matrix);
        
        CanvasModel model = canvas.getModel();        
        List list = canvas.getCanvasSelection().getSelectionList();
        for (int i = 0; i < list.size(); i++) {
            SVGElement element = (SVGElement) list.get(i);
            if (element instanceof SVGTransformable) {
                // A fresh matrix is built per element, since each new transform goes into a
                // different list.
                SVGMatrix dmatrix = model.getSVGSVGElement().createSVGMatrix();
                dmatrix.setA((float) matrix[0]);
                dmatrix.setB((float) matrix[1]);
                dmatrix.setC((float) matrix[2]);
                dmatrix.setD((float) matrix[3]);
                dmatrix.setE((float) matrix[4]);
                dmatrix.setF((float) matrix[5]);
                SVGTransform newTransform = model.getSVGSVGElement().createSVGTransformFromMatrix(dmatrix);

                SVGAnimatedTransformList transformList = ((SVGTransformable) element).getTransform();
                SVGTransformList baseVal = transformList.getBaseVal();
                // Collapses any existing list into one matrix before the insert, and the second
                // call merges the scale into it, so each element ends with a single transform
                // entry.
                baseVal.consolidate();
                
                // prepend the scale so it applies on top of the existing transform
                baseVal.insertItemBefore(newTransform, 0);
                baseVal.consolidate();
            }
        }
    }
    
    /**
     * Each preview shape is the node's outline mapped through the node's own transform, then the
     * scale, then the canvas transform; selected elements with no graphics node are skipped.
     */
    private void updateOutline() {
        outlineList.clear();
        AffineTransform canvasAT = (AffineTransform) canvas.getTransform().clone();
        
        AffineTransform at = createTransform(canvasAT);
        
        CanvasModel model = canvas.getModel();        
        List list = canvas.getCanvasSelection().getSelectionList();
        for (int i = 0; i < list.size(); i++) {
            GraphicsNode node = model.getGraphicsNode((SVGElement) list.get(i));
            if (node != null) {
                // Cloned per node because concatenate changes the transform in place.
                AffineTransform outlineAT = (AffineTransform)canvasAT.clone();
                outlineAT.concatenate(at);
                AffineTransform nodeAT = node.getTransform();
                if (nodeAT != null) {
                    outlineAT.concatenate(nodeAT);
                }
                Shape shape = outlineAT.createTransformedShape(node.getOutline());
                outlineList.add(shape);
            }
        }
    }
    
    /**
     * Builds a scale anchored at the box's top-left corner, driven by the drag distance whichever
     * handle was grabbed. Example: width 100 and a drag 20 to the right give sx = 120/100 = 1.2,
     * and a drag 50 to the left gives 0.5. With no drag both factors are 1, and so is the factor
     * along a side of length 0, as in the empty box of a selection with nothing painted.
     */
    protected AffineTransform createTransform(AffineTransform tx) {
        Rectangle2D rect = (Rectangle2D)border.get(Integer.toString(0));
        
        // A drag to the left farther than the width, such as -150 on width 100, gives -0.5 and so
        // mirrors the selection.
        double sx = (rect.getWidth() == 0) ? 1 : (rect.getWidth() + (newX-startX))/rect.getWidth();
        double sy = (rect.getHeight() == 0) ? 1 : (rect.getHeight() + (newY-startY))/rect.getHeight();

        // The corner is in canvas pixels; the scale applies in document space, so the corner is
        // mapped there with the inverse of the canvas transform tx.
        double[] corner = {rect.getX(), rect.getY()};
        try {
            tx.createInverse().transform(corner, 0, corner, 0, 1);
        } catch (NoninvertibleTransformException e) {
            // ignore, it should not occur
        }

        // Translate, scale and translate back yields p' = corner + s·(p − corner): with corner
        // (10,10) and sx 2, the point (20,10) goes to (30,10) while the corner stays put.
        AffineTransform at = new AffineTransform();
        at.translate(corner[0], corner[1]);
        at.scale(sx, sy);
        at.translate(-corner[0], -corner[1]);

        return at;
    }
    
    /**
     * Copies the selection's box into key 0 by value, then centres a square handle of side
     * 2·offset on each corner and each edge midpoint.
     */
    private void updateBorder() {
        // Reads key 0 of the selection's own border map, which must be present.
        Rectangle2D rect = (Rectangle2D)canvas.getCanvasSelection().getBorder().get(Integer.toString(0));
        ((Rectangle2D)border.get(Integer.toString(0))).setRect(rect);
        
        // Example: the box (10,20,100,50) puts the top-right handle centre at (110,20), spanning
        // 107 to 113 across and 17 to 23 down.
        double x = rect.getX();
        double y = rect.getY();
        double w = rect.getWidth();
        double h = rect.getHeight();

        // top left
        int offset = (cornerSize/2);
        ((Rectangle2D)border.get(Integer.toString(1))).setFrameFromCenter(x, y, x-offset, y-offset);
        // top center
        ((Rectangle2D)border.get(Integer.toString(2))).setFrameFromCenter(x+w/2, y, x+w/2-offset, y-offset);
        // top right
        ((Rectangle2D)border.get(Integer.toString(3))).setFrameFromCenter(x+w, y, x+w-offset, y-offset);

        // left center
        ((Rectangle2D)border.get(Integer.toString(4))).setFrameFromCenter(x, y+h/2, x-offset, y+h/2-offset);
        // right center
        ((Rectangle2D)border.get(Integer.toString(6))).setFrameFromCenter(x+w, y+h/2, x+w-offset, y+h/2-offset);

        // bottom left
        ((Rectangle2D)border.get(Integer.toString(7))).setFrameFromCenter(x, y+h, x-offset, y+h-offset);
        // bottom center
        ((Rectangle2D)border.get(Integer.toString(8))).setFrameFromCenter(x+w/2, y+h, x+w/2-offset, y+h-offset);
        // bottom right
        ((Rectangle2D)border.get(Integer.toString(9))).setFrameFromCenter(x+w, y+h, x+w-offset, y+h-offset);
    }
    
    public void mouseDragged(MouseEvent e) {
        newX = e.getX();
        newY = e.getY();
 
        // The position is recorded even when no drag is in progress, but outlines are rebuilt only
        // for a handle drag over a non-empty selection.
        if (scaling && canvas.getCanvasSelection().getSelectionList().size() > 0) {
            updateOutline();
            canvas.repaint();
        }
    }

    public void mousePressed(MouseEvent e) {   
        // Start and end begin equal, so a release without movement scales by 1.
        startX = e.getX();
        startY = e.getY();
        newX = e.getX();
        newY = e.getY();
        
        // scaling starts only when pressed on a handle
        scaling = false;
        for (int i = 1; i <= 9; i++) {
            if (i == 5) continue;
            if (((Rectangle2D)border.get(Integer.toString(i))).contains(startX, startY)) {
                scaling = true;
                break;
            }
        }
        
        // The repaint hides the handles once a handle drag begins.
        canvas.repaint();
    }

    public void mouseReleased(MouseEvent e) {
        newX = e.getX();
        newY = e.getY();
        
        // Releases that did not start on a handle change nothing.
        if (scaling) {
            Cursor oldCursor = canvas.getCursor();
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // The finally block restores the handles, state and cursor even if the document update
            // throws; the handles are re-read from the selection's box. updateDOM also clears the
            // preview outlines.
            try {
                updateDOM();
                canvas.refresh();
            } finally {
                updateBorder();
                scaling = false;
                canvas.setCursor(oldCursor);
                canvas.repaint();
            }
        }
    }

    /**
     * Picks the resize cursor for the handle under the pointer. The check on where always passes
     * once it is set, so the first matching handle in order 1 to 9 wins. With a zero-width box,
     * handles 1, 2 and 3 coincide and 1 wins.
     */
    public void mouseMoved(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        int where = -1;
        
        for (int i = 1; i <= 9; i++) {
            if (i == 5) continue;
            if (((Rectangle2D)border.get(Integer.toString(i))).contains(x, y)) {
                where = i;
                if (where > 0) break;
            }
        }
        
        // With no handle under the pointer, the default cursor is restored.
        if (where == -1) {
            canvas.setCursor(Cursor.getDefaultCursor());
        
        } else if (where == 1) { 
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
        } else if (where == 2) { 
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        } else if (where == 3) { 
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
        } else if (where == 4) { 
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
        } else if (where == 6) { 
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        } else if (where == 7) { 
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
        } else if (where == 8) { 
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
        } else if (where == 9) { 
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
        } 
    }
}

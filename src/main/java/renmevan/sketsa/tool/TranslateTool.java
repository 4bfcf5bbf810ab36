/*
 * Moves the current selection by dragging. A press inside the dashed border of the selection
 * starts a drag, and during the drag the selected shapes are drawn as outlines shifted by the
 * mouse movement. On release the same shift is written into each selected element's SVG transform
 * list and the canvas is refreshed. The mouse handlers share the press point, the current point
 * and the translating flag, and createTransform turns the two points into a translation in
 * document units. setCanvas must come before startTool, which hides the canvas selection and
 * copies its border; endTool shows the selection again.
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

import org.apache.batik.gvt.GraphicsNode;
import org.w3c.dom.svg.SVGAnimatedTransformList;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGMatrix;
import org.w3c.dom.svg.SVGTransform;
import org.w3c.dom.svg.SVGTransformList;
import org.w3c.dom.svg.SVGTransformable;

/**
 * This tool translate the selection
 */
public class TranslateTool extends AbstractTool {
  
    /**
     * Set through setCanvas; every painting, tool and mouse method uses it.
     */
    private VectorCanvas canvas;
    private Stroke stroke;
    /**
     * One-pixel dashed stroke for the selection border; the single dash entry gives four units
     * drawn and four skipped.
     */
    private Stroke dashed;
    /**
     * Press and current mouse positions in canvas pixels; createTransform maps both into document
     * space.
     */
    private int startX;
    private int startY;
    private int newX;
    private int newY;
    private List outlineList; // transformed outline
    /**
     * True only from a press inside the border until the next release. It decides whether drags
     * rebuild the outlines and whether paint draws the border.
     */
    private boolean translating;
    private int cornerSize = 6;
    
    /**
     * Holds one rectangle under the key "0", the same key the canvas selection uses for its
     * border. The rectangle object is reused, and only its bounds change.
     */
    private Map border = new HashMap();
    
    /**
     * Construct default TranslateTool object
     */
    public TranslateTool() {
        
        // translate border
        border.put(Integer.toString(0), new Rectangle2D.Double());
        
        float[] dash = {4f}; //dash
        dashed =  new BasicStroke(1f, BasicStroke.CAP_BUTT,
           BasicStroke.JOIN_MITER, 10f, dash, 0f);
        
        stroke = new BasicStroke();
        outlineList = new ArrayList();
        translating = false;
    }
    
    /** 
     * This method is called in order to paint the Tool content.
     */
    public void paint(Graphics2D g2d) {
        
        // keep copy of originals
        Paint originalPaint = g2d.getPaint();
        Stroke originalStroke = g2d.getStroke();
        
        // Outlines are drawn with the selection's stroke paint so they match how the selection is
        // normally shown.
        g2d.setPaint(canvas.getCanvasSelection().getStrokePaint());
        g2d.setStroke(stroke);
        for (int i=0; i<outlineList.size(); i++) {
            Shape s = (Shape)outlineList.get(i);
            g2d.draw(s);
        }
        
        // The dashed border is hidden during a drag, so only the moving outlines are visible.
        if (!translating) {
            g2d.setStroke(dashed);
            g2d.draw((Rectangle2D)border.get(Integer.toString(0)));
        }
        
        // restore originals
        g2d.setPaint(originalPaint);
        g2d.setStroke(originalStroke);
    }
    
    /** 
     * Set the vector canvas for this tool.
     */
    public void setCanvas(VectorCanvas canvas) {
        this.canvas = canvas;
    }
    
    /**
     * This method is called when new tool is set.
     */
    public void startTool() {
        
        // change cursor
        if (canvas.getCursor().getType() != Cursor.DEFAULT_CURSOR) {
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        
        // Disables and hides the canvas's own selection display, because this tool draws its own
        // border and outlines.
        canvas.getCanvasSelection().setEnabledVisible(false, false);
        // Copies the selection bounds now, so the first press can be tested against them.
        updateBorder();
        this.translating = false; // reset drawing mode
        canvas.repaint();
    }
    
    /**
     * This method is called when an existing tool is replace to other type of
     * tool
     */
    public void endTool() {
        canvas.getCanvasSelection().setEnabledVisible(true, true);
    }
    
    private void updateDOM() {
        
        // Clearing the list here makes the drag outlines disappear once the change has been
        // written.
        outlineList.clear();
        
        // create transform
        AffineTransform transform = (AffineTransform)canvas.getTransform().clone();
        transform = createTransform(transform);
        
        // getMatrix fills m00, m10, m01, m11, m02, m12, the same order as SVG's a to f. A pure
        // translation of (20, 10) therefore becomes 1, 0, 0, 1, 20, 10.
        double[] matrix = new double[6];
        transform.getMatrix(matrix);
        
        CanvasModel model = canvas.getModel();
        List selectionList = canvas.getCanvasSelection().getSelectionList();
        for(int i=0; i<selectionList.size(); i++) {
            
            SVGElement element = (SVGElement)selectionList.get(i);
            // Elements that cannot carry a transform are left where they are.
            if (element instanceof SVGTransformable) {
                SVGMatrix m = model.getSVGSVGElement().createSVGMatrix();
                m.setA((float)matrix[0]);
                m.setB((float)matrix[1]);
                m.setC((float)matrix[2]);
                m.setD((float)matrix[3]);
                m.setE((float)matrix[4]);
                m.setF((float)matrix[5]);
                SVGTransform t = model.getSVGSVGElement().createSVGTransformFromMatrix(m);
                
                SVGAnimatedTransformList animatedTransformList = ((SVGTransformable)element).getTransform();
                SVGTransformList transformList = animatedTransformList.getBaseVal();
                
                // The first consolidate collapses any existing list into one matrix. Inserting at
                // index 0 makes the translation the outermost transform, so it acts in the
                // parent's coordinates whatever rotation or scale the element has. The second
                // consolidate merges the two matrices into one.
                transformList.consolidate();
                transformList.insertItemBefore(t, 0);
                transformList.consolidate();
                
            }
        }
    }
    
    private void updateOutline() {
        
        outlineList.clear();
        
        // create transform
        AffineTransform transform = (AffineTransform)canvas.getTransform().clone();
        // Each outline is mapped by the canvas transform, then the drag translation, then the
        // node's own transform, which takes the node's local outline to screen pixels.
        AffineTransform translateTransform = createTransform(transform);
        
        CanvasModel model = canvas.getModel();
        List selectionList = canvas.getCanvasSelection().getSelectionList();
        for(int i=0; i<selectionList.size(); i++) {
            
            GraphicsNode gvtNode = model.getGraphicsNode((SVGElement)selectionList.get(i));
            
            // skip any null node
            if (gvtNode == null) continue;
            
            // transform the outline
            AffineTransform outlineTransform = (AffineTransform)transform.clone();
            // Cloning on each pass keeps the shared canvas transform unchanged between elements.
            outlineTransform.concatenate(translateTransform);
            
            AffineTransform nodeTransform = gvtNode.getTransform();
            if (nodeTransform != null)     { // there is child transform 
                outlineTransform.concatenate(nodeTransform); // apply that as well
            }
            
            // now transform the shape
            Shape outline = outlineTransform.createTransformedShape(gvtNode.getOutline());
            
            outlineList.add(outline);
        }
        
        
    }
    
    /** 
     * create move transform from the start and new mouse positions
     * @param transform the canvas transform
     */
    protected AffineTransform createTransform(AffineTransform transform) {
        
        // Both points are mapped from screen to document space by the inverse canvas transform,
        // and their difference gives the translation. At a zoom of 2, a drag from (100, 100) to
        // (140, 120) becomes (50, 50) to (70, 60), which gives translate(20, 10). If the inverse
        // fails, the points stay in screen units and their difference is used unchanged.
        double[] point = new double[4];
        
        point[0] = startX;
        point[1] = startY;
        point[2] = newX;
        point[3] = newY;
        
        try {
            transform.createInverse().transform(point, 0, point, 0, 2);
        } catch (NoninvertibleTransformException ex) {
            // ignore, it should not occur
        }
        
        AffineTransform at = new AffineTransform();
        double tx = point[2] - point[0];
        double ty = point[3] - point[1];
        
        at.translate(tx, ty);
        
        return at;
    }
    
    /**
     * Copies the selection's current border into this tool's rectangle. It runs at start and after
     * each release, so the border follows the moved shapes.
     */
    private void updateBorder() {
        
        // update border
        Rectangle2D bounds = (Rectangle2D)canvas.getCanvasSelection().getBorder().get(Integer.toString(0));
        ((Rectangle2D)border.get(Integer.toString(0))).setRect(bounds);
    }
    
    /**
     * Invoked when a mouse button is pressed and then dragged.
     */
    public void mouseDragged(MouseEvent e) {
        
        newX = e.getX();
        newY = e.getY();
        
        // The current point is recorded on every drag, but outlines are rebuilt only while
        // translating and only when something is selected.
        if (translating && canvas.getCanvasSelection().getSelectionList().size() > 0) {
            updateOutline();
            canvas.repaint();
        }
        
    }
    
    /**
     * Invoked when a mouse button is pressed over an interesting item.
     */
    public void mousePressed(MouseEvent e) {
        
        startX = e.getX();
        startY = e.getY();
        newX = e.getX();
        newY = e.getY();
        // A press outside the border leaves translating false, so the following drag and release
        // change nothing.
        translating = false; // reset this
        
        Rectangle2D border = (Rectangle2D)this.border.get(Integer.toString(0));
        
        if (border.contains(startX, startY)) {
            translating = true;
            // Repaints so that the dashed border disappears as the drag begins.
            canvas.repaint();
        }
        
    }
    
    /**
     * Invoked when a mouse button is pushed down and later released.
     */
    public void mouseReleased(MouseEvent e) {
        newX = e.getX();
        newY = e.getY();
        
        // A release that did not start inside the border only records its position.
        if (!translating) return;
        
        Cursor oldCursor = canvas.getCursor();
        // The wait cursor covers the DOM update. The finally block resyncs the border, ends the
        // drag and restores the earlier cursor even if the update throws.
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            updateDOM();
            canvas.refresh();
        }finally {
            updateBorder();
            translating = false;
            canvas.setCursor(oldCursor);
            canvas.repaint();
        }
        
    }
    
    public void mouseMoved(MouseEvent e) {
        
        int x = e.getX();
        int y = e.getY();
        
        Rectangle2D border = (Rectangle2D)this.border.get(Integer.toString(0));
        
        // Shows the move cursor only over the border, where a press will start a translation.
        if (border.contains(x, y)) {
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        } else {
            canvas.setCursor(Cursor.getDefaultCursor());
        }
    }
}

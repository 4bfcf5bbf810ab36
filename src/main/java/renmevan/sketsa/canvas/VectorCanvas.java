package renmevan.sketsa.canvas;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import renmevan.sketsa.prefs.CanvasPreferences;
import renmevan.sketsa.tool.SelectionTool;
import renmevan.sketsa.tool.Tool;

import org.apache.batik.gvt.renderer.DynamicRenderer;
import org.apache.batik.gvt.renderer.ImageRenderer;
import org.w3c.dom.svg.SVGDocument;

/**
 * <code>VectorCanvas</code> hold the SVG document, manage its selection
 * and interact with user.
 * 
 */
public class VectorCanvas extends JPanel implements Scrollable {
    
    /** Our renderer */
    private ImageRenderer renderer;

    /** Buffered image*/
    private BufferedImage image;

    /** SVG Document manager */
    private CanvasModel model;
    
    /** SVG Selection */
    private CanvasSelection canvasSelection;

    /** Canvas Grid*/
    private CanvasGrid canvasGrid;
    
    /** Zoom Factor */
    private double zoomFactor;
    
    /** Canvas size */
    private Dimension canvasSize;
    
    /** Current Tool Object */
    private Tool tool;

    /** Previous Tool Object */
    private Tool previousTool;    
    
    /** 
     * Creates a new instance of VectorCanvas
     */
    public VectorCanvas() {
        // The one-pixel black line marks the edge of the document area.
        setBorder(new javax.swing.border.LineBorder(Color.BLACK, 1, false));
        setFocusable(true); // required for key events
        
        MouseHandler ml = new MouseHandler(this);
        KeyHandler kl = new KeyHandler(this);
        
        this.addMouseListener(ml);
        this.addMouseMotionListener(ml);
        
        this.addKeyListener(kl);
        
        model = new CanvasModel();
        canvasSelection = new CanvasSelection();
        canvasSelection.setCanvas(this);
        
        canvasGrid = new CanvasGrid();
        canvasGrid.setCanvas(this);
        
        // The same Dimension is passed as the preferred size. setSVGDocument and zoom resize it in
        // place and then call revalidate.
        canvasSize = new Dimension(10,10);
        setSize(canvasSize);
        setPreferredSize(canvasSize);
    }
    
    /**
     * Paint order is grid, rendered document, selection, then tool, so each later layer is drawn
     * on top of the earlier ones.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        Graphics2D g2 = (Graphics2D) g;
        
        // Draw the grid
        canvasGrid.paint(g2);
        
        // draw the image
        if (image != null) {
            // SrcOver lets transparent parts of the rendered image show the grid underneath.
            g2.setComposite(AlphaComposite.SrcOver);
            g2.drawRenderedImage(image, null);
        }
        
        // draw the selection
        if (canvasSelection.isVisible()) {
            canvasSelection.paint(g2);
        }
        
        // draw the tool
        if (tool != null) {
            tool.paint(g2);
        }
    }
    
    /**
     * Releases the current document and renderer. The model instance is disposed but kept, because
     * setSVGDocument loads the next document into it.
     */
    public void dispose() {
        getCanvasSelection().clearSelection();
        if (model != null) {
            model.dispose();
        }        
        if (renderer != null) {
            renderer.dispose();
        }
        
        renderer = null;
        image = null;      
        tool = null;
        previousTool = null;
    }
    
    /**
     * Sets the current SVG document
     * 
     * @param svgDocument
     */
    public void setSVGDocument(SVGDocument svgDocument) {
        try {
            // Clears the old selection, model and renderer before the new document is loaded.
            dispose(); // start from CLEAN places
            
            model.setSVGDocument(svgDocument);
            renderer = new DynamicRenderer();
            renderer.setTree(model.getRoot());
            renderer.setDoubleBuffered(true);
            // Rounds up so a fractional document size is not clipped, e.g. a width of 100.2 gives
            // 101.
            int w = (int) Math.ceil(model.getSVGWidth());
            int h = (int) Math.ceil(model.getSVGHeight());
            canvasSize.setSize(w, h);

            // important, reset zoom factor
            zoomFactor = 1.0d;
            
            // The off-screen buffer must be sized before refresh renders into it.
            renderer.updateOffScreen(w, h);

            // refresh renders the image, revalidate lets an enclosing scroll pane pick up the new
            // size, and repaint shows the result.
            this.refresh();
            this.revalidate();
            this.repaint();
        } catch (Exception ex) {
            // Load errors are reported in a dialog and not rethrown.
            JOptionPane.showMessageDialog(this, ex.getMessage(), 
                    "Canvas Error", JOptionPane.ERROR_MESSAGE);               
        }
    }
    
    /**
     * Returns the current SVG document
     * @return the current svg document
     */
    public SVGDocument getSVGDocument() {
        return model.getSVGDocument();
    }
    
    /**
     * Sets the visibility of the grid
     * @param show <code>true</code> to show, <code>false</code> otherwise
     */
    public void setGridVisible(boolean show) {
        canvasGrid.setVisible(show);
    }
    
    /**
     * Returns <code>true</code> if the grid is visible, <code>false</code> otherwise
     * @return <code>true</code> if the grid is visible, <code>false</code> otherwise
     */
    public boolean isGridVisible() {
        return canvasGrid.isVisible();
    }
    
    /**
     * Zoom to the specified factor
     * @param factor the zoom factor
     */
    public void zoom(double factor) {
        // With no document loaded, or after dispose, the call is ignored and zoomFactor keeps its
        // old value.
        if (image == null) {
            return; // nothing to do
        }

        zoomFactor = factor;
        
        // apply transformation
        AffineTransform at = new AffineTransform();
        // The scale is absolute and measured from the document size, not applied on top of the
        // previous zoom.
        at.setToScale(factor, factor);
        renderer.setTransform(at);
        
        // adjust canvas size
        Rectangle2D bounds = new Rectangle2D.Double(0, 0, model.getSVGWidth(), model.getSVGHeight());
        // A 200 x 150 document at factor 1.5 gives a 300 x 225 canvas.
        Shape shape = at.createTransformedShape(bounds);
        Rectangle2D r = shape.getBounds2D();
        int w = (int) Math.ceil(r.getWidth());
        int h = (int) Math.ceil(r.getHeight());

        canvasSize.setSize(w, h);

        renderer.updateOffScreen(w, h);

        this.refresh();
        this.revalidate();
        this.repaint();
    }
    
    /**
     * Returns the zoom factor
     * @return the zoom factor
     */
    public double getZoomFactor() {
        return zoomFactor;
    }
    
    /**
     * Returns the affine transform of the canvas
     */
    public AffineTransform getTransform() {
        // Returns a copy, so callers cannot change the renderer's transform through it.
        return (AffineTransform) this.renderer.getTransform().clone();
    }
    
    /**
     * Refresh the <code>VectorCanvas</code>
     */
    public void refresh() {
        Rectangle2D bounds = new Rectangle2D.Double(0, 0, model.getSVGWidth(), model.getSVGHeight());
        refresh(bounds);
    }
    
    /**
     * Refresh the <code>VectorCanvas</code> with the given region<br>
     * this mainly used to redraw the part of region of <code>VectorCanvas</code> 
     * that has been modified.
     * 
     * @param dirtyRegion region which has been modified
     */
    public void refresh(Shape dirtyRegion) {
        // set wait cursor
        Cursor cursor = this.getCursor();
        // The previous cursor is restored in the finally block, even after an error.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        // controls the rendering speed vs quality
        RenderingHints hints = renderer.getRenderingHints();
        if (CanvasPreferences.getInstance().isCanvasAntiAliased()) {
            hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        } else {
            hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        
        try {
            renderer.repaint(dirtyRegion);
            renderer.flush();

            image = renderer.getOffScreen();
            if (image != null) { // crop the off-screen buffer to the canvas size
                // The off-screen buffer can be larger than the canvas. getSubimage shares pixel
                // data with the buffer and does not copy it.
                image = image.getSubimage(0, 0, (int) canvasSize.getWidth(), (int) canvasSize.getHeight());
            }

            // The selection border is updated after the new image exists, so it matches the
            // current rendering.
            canvasSelection.updateBorder();
            repaint();      
            
        } catch (OutOfMemoryError oom) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. The
            // dialog is parented on the top-level window.
            JOptionPane.showMessageDialog(SwingUtilities.getRoot(this), "OutOfMemoryError.", "Canvas Error", 
                    JOptionPane.ERROR_MESSAGE);
            return;
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), 
                    "Canvas Error", JOptionPane.ERROR_MESSAGE);            
        } finally {
            // reset back the original cursor
            setCursor(cursor);
        }
    }
    
    /**
     * Refresh the selection
     */
    public void refreshSelection() {
        List selection = canvasSelection.getSelectionList();
        // Passes the current list back in unchanged, and then recomputes the selection border.
        canvasSelection.setSelectionList(selection);
        canvasSelection.updateBorder();
    }
    
    /**
     * Returns the <code>CanvasModel</code> manager.
     * @return the <code>CanvasModel</code> manager.
     */
    public CanvasModel getModel() {
        return model;
    }
    
    /**
     * Returns the <code>CanvasSelection</code>
     * @return the <code>CanvasSelection</code>
     */
    public CanvasSelection getCanvasSelection() {
        return canvasSelection;
    }

    /**
     * Set the current tool
     * @param tool the current tool
     */
    public void setTool(Tool tool) {
        // A null tool is ignored, and the current tool stays active.
        if (tool == null) return;
        
        previousTool = this.tool;
        
        if (previousTool != null) {
            // The old tool is ended before the new one starts. Setting the same tool again ends it
            // and then restarts it.
            previousTool.endTool();
        }
        this.tool = tool;
        this.tool.setCanvas(this);
        this.tool.startTool();

        // Only a SelectionTool is handed to the selection. Other tools leave the earlier
        // registration in place.
        if (tool instanceof SelectionTool) {
            canvasSelection.setSelectionTool((SelectionTool) tool);
        }
    }
    
    /**
     * Returns the current tool
     * @return the current tool
     */
    public Tool getTool() {
        return tool;
    }

    /**
     * Returns the previous tool
     * @return the previous tool
     */
    public Tool getPreviousTool() {
        return previousTool;
    }
    
    /**
     * Returns the preferred scrollable viewport size
     * @return the preferred scrollable viewport size
     */
    public Dimension getPreferredScrollableViewportSize() {
        // The preferred viewport size is the canvas's current size.
        return getSize();
    }

    /**
     * Scroll one block
     * @param  visibleRect the view area visible within the viewport
     * @param orientation specifies whether to scroll vertically 
     *           (<code>SwingConstants.VERTICAL</code>) or horizontally 
     *           (<code>SwingConstants.HORIZONTAL</code>).
     * @param direction less than zero to scroll up/left, greater than 
     *           zero for down/right
     * @return the "block" increment for scrolling in the specified direction.
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // The value 30 is used only when the orientation is neither vertical nor horizontal.
        int blockIncrement = 30;
        
        if (orientation == SwingConstants.VERTICAL) {
            // The division is done on ints before ceil is applied, so a 410-pixel height gives 20.
            blockIncrement = (int) Math.ceil(this.getHeight() / 20); // a twentieth of the height
        } else if (orientation == SwingConstants.HORIZONTAL) {
            blockIncrement = (int) Math.ceil(this.getWidth() / 20); // a twentieth of the width
        }
        return blockIncrement;
    }

    /**
     * Return <code>false</code> to indicate that the height of the viewport 
     * does not determine the height of the layout cell
     * 
     * @return false
     */
    public boolean getScrollableTracksViewportHeight() {
        // Returning false keeps the canvas at its own size, so the viewport scrolls instead of
        // stretching it.
        return false;
    }

    /**
     * Return <code>false</code> to indicate that the width of the viewport 
     * does not determine the width of the layout cell
     * @return false
     */
    public boolean getScrollableTracksViewportWidth() {
        return false;
    }
    
    /**
     * Scroll one unit
     * @param visibleRect the view area visible within the viewport
     * @param orientation specifies whether to scroll vertically
     *           (<code>SwingConstants.VERTICAL</code>) or horizontally 
     *           (<code>SwingConstants.HORIZONTAL</code>).
     * @param direction less than zero to scroll up/left, greater than zero 
     *           for down/right
     * @return the "unit" increment for scrolling in the specified direction.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Unit and block scrolling move the same distance.
        return getScrollableBlockIncrement(visibleRect, orientation, direction);
    }
    
    /**
     * Each event goes first to the selection, if it is enabled, and then to the current tool. Both
     * may act on the same event.
     */
    public static class MouseHandler extends MouseInputAdapter {
        private final VectorCanvas canvas;
        
        public MouseHandler(VectorCanvas canvas) {
            this.canvas = canvas;
        }

        public void mouseClicked(MouseEvent me) {
            if (canvas.canvasSelection.isEnabled()) {
                canvas.canvasSelection.mouseClicked(me);
            }
            if (canvas.tool != null) {
                canvas.tool.mouseClicked(me);
            }
        }
        
        public void mousePressed(MouseEvent me) {
            // key events reach the selection and the tool only while the canvas has focus
            canvas.requestFocusInWindow();
            if (canvas.canvasSelection.isEnabled()) {
                canvas.canvasSelection.mousePressed(me);
            }
            if (canvas.tool != null) {
                canvas.tool.mousePressed(me);
            }
        }
        
        public void mouseReleased(MouseEvent me) {
            if (canvas.canvasSelection.isEnabled()) {
                canvas.canvasSelection.mouseReleased(me);
            }
            if (canvas.tool != null) {
                canvas.tool.mouseReleased(me);
            }
        }
        
        public void mouseDragged(MouseEvent me) {
            if (canvas.canvasSelection.isEnabled()) {
                canvas.canvasSelection.mouseDragged(me);
            }
            if (canvas.tool != null) {
                canvas.tool.mouseDragged(me);
            }
        }
        
        public void mouseMoved(MouseEvent me) {
            if (canvas.canvasSelection.isEnabled()) {
                canvas.canvasSelection.mouseMoved(me);
            }
            if (canvas.tool != null) {
                canvas.tool.mouseMoved(me);
            }
        }
    }
    
    /**
     * Key events arrive only while the canvas has focus. Events are dispatched in the same order
     * as in MouseHandler: selection first, then tool.
     */
    public static class KeyHandler extends KeyAdapter {
        private final VectorCanvas canvas;
        
        public KeyHandler(VectorCanvas canvas) {
            this.canvas = canvas;
        }
        
        public void keyTyped(KeyEvent ke) {
            if (canvas.canvasSelection.isEnabled()) {
                canvas.canvasSelection.keyTyped(ke);
            }
            if (canvas.tool != null) {
                canvas.tool.keyTyped(ke);
            }
        }
        
        public void keyPressed(KeyEvent ke) {
            if (canvas.canvasSelection.isEnabled()) {
                canvas.canvasSelection.keyPressed(ke);
            }
            if (canvas.tool != null) {
                canvas.tool.keyPressed(ke);
            }
        }

        public void keyReleased(KeyEvent ke) {
            if (canvas.canvasSelection.isEnabled()) {
                canvas.canvasSelection.keyReleased(ke);
            }
            if (canvas.tool != null) {
                canvas.tool.keyReleased(ke);
            }
        }
    }

}

package renmevan.sketsa.canvas;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.MouseInputListener;

import renmevan.sketsa.canvas.event.CanvasSelectionEvent;
import renmevan.sketsa.canvas.event.CanvasSelectionListener;
import renmevan.sketsa.prefs.CanvasPreferences;
import renmevan.sketsa.tool.SelectionTool;

import org.apache.batik.gvt.GraphicsNode;
import org.w3c.dom.Element;

/**
 * <code>CanvasSelection</code> holds the selected elements of a
 * <code>VectorCanvas</code> and paints their bounding box and handles.
 */
public class CanvasSelection implements KeyListener, MouseInputListener {

    private VectorCanvas canvas;

    /** The selected elements */
    private List selectionList;

    /** The selection tool last set on the canvas */
    private SelectionTool selectionTool;

    private boolean enabled;
    private boolean visible;

    /** Side of the handle squares */
    private int cornerSize = 6;

    /**
     * Keyed by the strings "0" to "9", in canvas coordinates. "0" is the
     * selection's bounding box, "1" to "9" a 3x3 grid of handles read row by
     * row from the top left; "5", the centre, stays empty.
     */
    private Map border;

    private Stroke dashed;

    private EventListenerList listenerList;

    /** Creates a new instance of CanvasSelection */
    public CanvasSelection() {
        selectionList = new ArrayList();
        listenerList = new EventListenerList();
        enabled = true;
        visible = true;

        border = new HashMap();
        for (int i = 0; i <= 9; i++) {
            border.put(Integer.toString(i), new Rectangle2D.Double());
        }

        float dash[] = {4.0f};
        dashed = new BasicStroke(1.0f,
                                 BasicStroke.CAP_BUTT,
                                 BasicStroke.JOIN_MITER,
                                 10.0f, dash, 0.0f);
    }

    /**
     * Sets the canvas of this selection
     * @param canvas the canvas
     */
    public void setCanvas(VectorCanvas canvas) {
        this.canvas = canvas;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets whether the selection receives the canvas events and whether it is painted
     * @param enabled <code>true</code> to receive the events
     * @param visible <code>true</code> to paint the selection
     */
    public void setEnabledVisible(boolean enabled, boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
    }

    /**
     * Paints the dashed bounding box and the handles; nothing when the selection is empty
     * @param g the <code>Graphics2D</code> context to use
     */
    public void paint(Graphics2D g) {
        if (selectionList.isEmpty()) {
            return;
        }

        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();

        g.setPaint(getStrokePaint());
        g.setStroke(dashed);
        g.draw((Rectangle2D) border.get(Integer.toString(0)));

        for (int i = 1; i <= 9; i++) {
            if (i == 5) continue;
            g.fill((Rectangle2D) border.get(Integer.toString(i)));
        }

        g.setPaint(oldPaint);
        g.setStroke(oldStroke);
    }

    /**
     * Clears the selection
     */
    public void clearSelection() {
        selectionList.clear();
        updateBorder();
        fireValueChanged();
    }

    /**
     * Recomputes the bounding box and handles from the selected elements and the canvas transform
     */
    public void updateBorder() {
        Rectangle2D rect = new Rectangle2D.Double();
        if (!selectionList.isEmpty()) {
            rect = getSelectionBounds2D(false);
        }
        ((Rectangle2D) border.get(Integer.toString(0))).setRect(rect);

        double x = rect.getX();
        double y = rect.getY();
        double w = rect.getWidth();
        double h = rect.getHeight();
        int offset = cornerSize / 2;

        // Each handle is centred on its point, e.g. the point (10,20) gets the frame (7,17)-(13,23).
        for (int i = 1; i <= 9; i++) {
            Rectangle2D handle = (Rectangle2D) border.get(Integer.toString(i));
            if (i == 5 || selectionList.isEmpty()) {
                handle.setRect(0, 0, 0, 0);
                continue;
            }
            double cx = x + w * ((i - 1) % 3) / 2;
            double cy = y + h * ((i - 1) / 3) / 2;
            handle.setFrameFromCenter(cx, cy, cx - offset, cy - offset);
        }

        fireBorderChanged();
    }

    /**
     * Returns the selected elements
     * @return the selection list, never null
     */
    public List getSelectionList() {
        return selectionList;
    }

    /**
     * Replaces the selection with the elements of the list; null entries are skipped
     * @param list the elements to select
     */
    public void setSelectionList(List list) {
        // Copied first: the list may be the one getSelectionList returned.
        List copy = new ArrayList(list);
        selectionList.clear();
        for (int i = 0; i < copy.size(); i++) {
            if (copy.get(i) != null) {
                selectionList.add(copy.get(i));
            }
        }
        updateBorder();
        fireValueChanged();
    }

    /**
     * Sets the selection tool of the canvas
     * @param selectionTool the selection tool
     */
    public void setSelectionTool(SelectionTool selectionTool) {
        this.selectionTool = selectionTool;
    }

    /**
     * Returns the selection colour of the preferences
     * @return the paint of the box and handles
     */
    public Paint getStrokePaint() {
        return CanvasPreferences.getInstance().getSelectionColor();
    }

    /**
     * Returns the bounding box and handles in canvas coordinates
     * @return the map keyed "0" (the box) to "9" (the handles)
     */
    public Map getBorder() {
        return border;
    }

    /**
     * Returns the bounds of the selected elements
     * @param userUnits <code>true</code> for the user units of the root <code>svg</code>
     * element, <code>false</code> for canvas coordinates
     * @return the bounds, an empty rectangle when nothing with bounds is selected
     */
    public Rectangle2D getSelectionBounds2D(boolean userUnits) {
        CanvasModel model = canvas.getModel();
        Rectangle2D rect = null;

        if (!selectionList.isEmpty()) {
            AffineTransform base;
            if (userUnits) {
                // The global transforms end in the viewport of the root svg; its inverse takes
                // them back to the root's user space (they differ when the root has a viewBox).
                try {
                    GraphicsNode rootNode = model.getGraphicsNode(model.getSVGSVGElement());
                    base = rootNode.getGlobalTransform().createInverse();
                } catch (NoninvertibleTransformException ex) {
                    base = new AffineTransform();
                }
            } else {
                base = canvas.getTransform();
            }

            for (int i = 0; i < selectionList.size(); i++) {
                GraphicsNode gn = model.getGraphicsNode((Element) selectionList.get(i));
                if (gn == null || gn.getBounds() == null) {
                    continue;
                }
                AffineTransform at = (AffineTransform) base.clone();
                at.concatenate(gn.getGlobalTransform());
                Rectangle2D r = at.createTransformedShape(gn.getBounds()).getBounds2D();
                if (rect == null) {
                    rect = r;
                } else {
                    rect.add(r);
                }
            }
        }

        if (rect == null) {
            rect = new Rectangle2D.Double();
        }
        return rect;
    }

    /**
     * Adds a listener to the selection
     * @param listener the <code>CanvasSelectionListener</code> to add
     */
    public void addCanvasSelectionListener(CanvasSelectionListener listener) {
        listenerList.add(CanvasSelectionListener.class, listener);
    }

    /**
     * Removes a listener from the selection
     * @param listener the <code>CanvasSelectionListener</code> to remove
     */
    public void removeCanvasSelectionListener(CanvasSelectionListener listener) {
        listenerList.remove(CanvasSelectionListener.class, listener);
    }

    protected void fireValueChanged() {
        Object[] listeners = listenerList.getListenerList();
        CanvasSelectionEvent event = new CanvasSelectionEvent(this, selectionList);
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CanvasSelectionListener.class) {
                ((CanvasSelectionListener) listeners[i + 1]).valueChanged(event);
            }
        }
    }

    protected void fireBorderChanged() {
        Object[] listeners = listenerList.getListenerList();
        CanvasSelectionEvent event = new CanvasSelectionEvent(this, selectionList);
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CanvasSelectionListener.class) {
                ((CanvasSelectionListener) listeners[i + 1]).borderChanged(event);
            }
        }
    }

    // KeyListener implementations
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Escape clears the selection
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            clearSelection();
            canvas.repaint();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    // MouseInputListener implementations
    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
}

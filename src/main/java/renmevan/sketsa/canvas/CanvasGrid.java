package renmevan.sketsa.canvas;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import renmevan.sketsa.prefs.CanvasPreferences;

/**
 * <code>CanvasGrid</code> paints the grid lines of a <code>VectorCanvas</code>
 * in the colour, stroke and size of the canvas preferences.
 */
public class CanvasGrid {

    private VectorCanvas canvas;

    /** The grid is hidden until View > Show Grid */
    private boolean visible;

    /** Creates a new instance of CanvasGrid */
    public CanvasGrid() {
        visible = false;
    }

    /**
     * Sets the canvas of this grid
     * @param canvas the canvas
     */
    public void setCanvas(VectorCanvas canvas) {
        this.canvas = canvas;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Paints lines across the canvas, spaced by the grid size times the zoom factor
     * @param g the <code>Graphics2D</code> context to use
     */
    public void paint(Graphics2D g) {
        if (!visible) {
            return;
        }

        CanvasPreferences prefs = CanvasPreferences.getInstance();
        double spacing = prefs.getGridSize() * canvas.getZoomFactor();
        // The zoom factor is 0 before the first document is set.
        if (spacing <= 0) {
            return;
        }

        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();

        g.setPaint(prefs.getGridColor());
        g.setStroke(prefs.getGridStroke());

        double w = canvas.getWidth();
        double h = canvas.getHeight();
        Line2D line = new Line2D.Double();
        for (double x = spacing; x < w; x += spacing) {
            line.setLine(x, 0, x, h);
            g.draw(line);
        }
        for (double y = spacing; y < h; y += spacing) {
            line.setLine(0, y, w, y);
            g.draw(line);
        }

        g.setPaint(oldPaint);
        g.setStroke(oldStroke);
    }
}

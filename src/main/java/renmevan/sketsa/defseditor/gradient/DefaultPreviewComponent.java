package renmevan.sketsa.defseditor.gradient;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

import org.apache.batik.ext.awt.LinearGradientPaint;
import org.apache.batik.ext.awt.RadialGradientPaint;

/**
 * Paints a gradient preview across the whole component. Batik's gradient paints are used since
 * they accept equal consecutive fractions, which the gradient panels produce.
 */
public class DefaultPreviewComponent extends JComponent {
    public static final int TYPE_LINEAR_GRADIENT = 0;
    public static final int TYPE_RADIAL_GRADIENT = 1;
    
    private int type;
    private float[] fractions;
    private Color[] colors;
    
    /** Creates a new instance of DefaultPreviewComponent */
    public DefaultPreviewComponent() {
        type = TYPE_LINEAR_GRADIENT;
        // the panels' layouts fall back to minimum sizes when they are short of room
        setMinimumSize(new Dimension(40, 40));
        setPreferredSize(new Dimension(40, 40));
    }
    
    /**
     * Sets the gradient type
     * @param type TYPE_LINEAR_GRADIENT or TYPE_RADIAL_GRADIENT
     */
    public void setType(int type) {
        this.type = type;
    }
    
    /**
     * Sets the stop fractions, 0 to 1 and non-decreasing, one for each colour
     * @param fractions the stop fractions
     */
    public void setFractions(float[] fractions) {
        this.fractions = fractions;
    }
    
    /**
     * Sets the stop colours
     * @param colors the stop colours
     */
    public void setColors(Color[] colors) {
        this.colors = colors;
    }
    
    /**
     * A linear gradient runs from left to right, a radial one from the centre out. One colour
     * fills solid; no colour or a zero size paints nothing.
     */
    protected void paintComponent(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        if (colors == null || colors.length == 0 || w <= 0 || h <= 0) return;
        
        Paint paint;
        if (colors.length == 1) {
            paint = colors[0];
        } else if (type == TYPE_RADIAL_GRADIENT) {
            paint = new RadialGradientPaint(new Point2D.Float(w / 2f, h / 2f), Math.max(w, h) / 2f,
                                            fractions, colors);
        } else {
            paint = new LinearGradientPaint(new Point2D.Float(0, 0), new Point2D.Float(w, 0),
                                            fractions, colors);
        }
        
        Graphics2D g2 = (Graphics2D) g;
        g2.setPaint(paint);
        g2.fillRect(0, 0, w, h);
    }
}

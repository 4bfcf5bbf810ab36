package renmevan.sketsa.tool.pointtool;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * An editable point of the point tool, in canvas coordinates. It is drawn and hit as the square
 * of side size centred on it.
 */
public class PointShape extends Point2D.Double
{
    private double size;

    public PointShape(double x, double y, double size)
    {
        super(x, y);
        this.size = size;
    }

    /**
     * Returns the square of side size centred on this point
     */
    public Shape getShape()
    {
        return new Rectangle2D.Double(x - size / 2, y - size / 2, size, size);
    }

    /**
     * Returns true if (px, py) lies in the square of this point
     */
    public boolean contains(double px, double py)
    {
        return getShape().contains(px, py);
    }
}

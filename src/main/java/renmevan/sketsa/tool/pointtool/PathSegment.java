package renmevan.sketsa.tool.pointtool;

import java.util.ArrayList;
import java.util.List;

/**
 * The editable points of one path segment, or of one handle of another shape (type
 * SVGPathSeg.PATHSEG_UNKNOWN). Point 0 is the end point, the control points follow it.
 */
public class PathSegment
{
    private short type;
    private List pointList = new ArrayList();

    public PathSegment()
    {
    }

    /**
     * @param type one of the SVGPathSeg.PATHSEG_* values
     */
    public void setType(short type)
    {
        this.type = type;
    }

    public short getType()
    {
        return type;
    }

    public void addPoint(PointShape point)
    {
        pointList.add(point);
    }

    public PointShape getPoint(int index)
    {
        return (PointShape) pointList.get(index);
    }

    public int size()
    {
        return pointList.size();
    }
}

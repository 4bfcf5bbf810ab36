/*
 * Keeps the editable handles and outline shapes for the SVG elements chosen for point editing.
 * Elements sit in an ordered list, and most methods take an index into it. For each element, one
 * map holds its PathSegment handles and another holds its outline Shape, both in canvas
 * coordinates. updatePointList reads the element's geometry, maps it through the node's global
 * transform and the canvas transform, stores a new handle list and drops the old outline;
 * updateOutline then rebuilds the outline from those stored handles. A selected element, path
 * segment and point are tracked alongside and are cleared together.
 */
package renmevan.sketsa.tool.pointtool;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renmevan.sketsa.canvas.CanvasModel;
import renmevan.sketsa.canvas.VectorCanvas;

import org.apache.batik.ext.awt.geom.ExtendedGeneralPath;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.ShapeNode;
import org.w3c.dom.svg.SVGCircleElement;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGEllipseElement;
import org.w3c.dom.svg.SVGLength;
import org.w3c.dom.svg.SVGLineElement;
import org.w3c.dom.svg.SVGPathElement;
import org.w3c.dom.svg.SVGPathSeg;
import org.w3c.dom.svg.SVGPathSegArcAbs;
import org.w3c.dom.svg.SVGPathSegArcRel;
import org.w3c.dom.svg.SVGPathSegCurvetoCubicAbs;
import org.w3c.dom.svg.SVGPathSegCurvetoCubicRel;
import org.w3c.dom.svg.SVGPathSegCurvetoCubicSmoothAbs;
import org.w3c.dom.svg.SVGPathSegCurvetoCubicSmoothRel;
import org.w3c.dom.svg.SVGPathSegCurvetoQuadraticAbs;
import org.w3c.dom.svg.SVGPathSegCurvetoQuadraticRel;
import org.w3c.dom.svg.SVGPathSegCurvetoQuadraticSmoothAbs;
import org.w3c.dom.svg.SVGPathSegCurvetoQuadraticSmoothRel;
import org.w3c.dom.svg.SVGPathSegLinetoAbs;
import org.w3c.dom.svg.SVGPathSegLinetoHorizontalAbs;
import org.w3c.dom.svg.SVGPathSegLinetoHorizontalRel;
import org.w3c.dom.svg.SVGPathSegLinetoRel;
import org.w3c.dom.svg.SVGPathSegLinetoVerticalAbs;
import org.w3c.dom.svg.SVGPathSegLinetoVerticalRel;
import org.w3c.dom.svg.SVGPathSegList;
import org.w3c.dom.svg.SVGPathSegMovetoAbs;
import org.w3c.dom.svg.SVGPathSegMovetoRel;
import org.w3c.dom.svg.SVGPoint;
import org.w3c.dom.svg.SVGPointList;
import org.w3c.dom.svg.SVGPolygonElement;
import org.w3c.dom.svg.SVGPolylineElement;
import org.w3c.dom.svg.SVGRectElement;

public class PointToolModel
{
    /**
     * Maps each element to its handle list, one PathSegment per editable position. updatePointList
     * fills and replaces the entry, and an element that was never updated has none.
     */
    private Map pathSegmentListMap = new HashMap();  // list of PathSegment
    /**
     * Maps each element to its cached outline. updatePointList removes the entry so an outline
     * never outlives the handles it was built from, and updateOutline stores a fresh one.
     */
    private Map outlineMap = new HashMap();
    /**
     * Defines the index used by every index-based method; removing an element shifts the indexes
     * of all elements after it.
     */
    private List elementList = new ArrayList();

    /**
     * Set through setCanvas. updateOutline and updatePointList both read its model and transform,
     * so it has to be set before either is called.
     */
    private VectorCanvas canvas;

    /**
     * Current selection. clear and remove reset all three at once, while the setters change each
     * one separately.
     */
    private PointShape selectedPoint;
    private PathSegment selectedPathSegment;

    private SVGElement selectedElement;

    public PointToolModel()
    {
    }

    public void setCanvas(VectorCanvas canvas)
    {
        this.canvas = canvas;
    }

    /**
     * Returns null when no outline has been built since the last updatePointList for this element,
     * or when generateOutline produced none. An index outside the list makes get throw.
     */
    public Shape getOutline(int index)
    {
        SVGElement elm = get(index);
        return (Shape) outlineMap.get(elm);
    }

    /**
     * Returns the list object held in the map, so a caller's changes to it are what the next
     * updateOutline reads. Returns null if updatePointList has not stored a list for this element.
     */
    public List getPathSegmentList(int index)
    {
        SVGElement elm = get(index);
        return (List) pathSegmentListMap.get(elm);
    }

    /**
     * Empties all three collections and the selection but keeps the canvas reference.
     */
    public void clear()
    {
        pathSegmentListMap.clear();
        outlineMap.clear();
        elementList.clear();

        selectedElement = null;
        selectedPathSegment = null;
        selectedPoint = null;
    }

    /**
     * List.remove drops only the first occurrence if the element was added twice. The selection is
     * cleared only when the removed element is the selected one, so a selection on another element
     * stays.
     */
    public void remove(SVGElement elm)
    {
        pathSegmentListMap.remove(elm);
        outlineMap.remove(elm);
        elementList.remove(elm);

        if (elm.equals(selectedElement))
        {
            selectedElement = null;
            selectedPathSegment = null;
            selectedPoint = null;
        }
    }

    /**
     * Needs updatePointList to have stored a handle list for this index first, because
     * generateOutline reads that list's size at once. The outline is built from the stored
     * handles, which are already in canvas coordinates, and it replaces any cached one.
     */
    public void updateOutline(int index)
    {
        SVGElement elm = get(index);

        List pathSegmentList = getPathSegmentList(index);
        ShapeNode sgn = (ShapeNode) canvas.getModel().getGraphicsNode(elm);
        AffineTransform at = canvas.getTransform();
        // Concatenation applies the node's global transform first and the canvas transform after
        // it.
        at.concatenate(sgn.getGlobalTransform());

        Shape outline = generateOutline(elm, at, pathSegmentList);
        outlineMap.put(elm, outline);
    }

    /**
     * Rebuilds the handles for the element at index. An element with no graphics node, or one that
     * is not a ShapeNode, is left as it was: no new list is stored and any old entries stay in
     * both maps.
     */
    public void updatePointList(int index)
    {
        SVGElement elm = get(index);

        CanvasModel canvasModel = canvas.getModel();
        AffineTransform canvasTransform = canvas.getTransform();

        GraphicsNode gn = canvasModel.getGraphicsNode(elm);
        if (gn == null || !(gn instanceof ShapeNode)) return;
        ShapeNode sgn = (ShapeNode) gn;

        // Works on a clone, so concatenating the global transform leaves the object returned by
        // the canvas unchanged.
        AffineTransform at = (AffineTransform) canvasTransform.clone();
        // A user-space point now goes through the node's global transform and then the canvas
        // transform, which puts the handles in canvas coordinates.
        at.concatenate(sgn.getGlobalTransform());

        pathSegmentListMap.put(elm, generatePathSegmentList(elm, at)); // generate again
        outlineMap.remove(elm); // remove outline --> will be generated when needed
    }

    /**
     * A new element is appended. An element already in the list is inserted again at its first
     * index, so [A,B] plus A becomes [A,A,B]; the maps still hold one entry per element.
     */
    public void add(SVGElement elm)
    {
        int idx = elementList.indexOf(elm);
        if (idx < 0)
        {
            idx = elementList.size();
        }
        elementList.add(idx, elm);        
    }

    /**
     * Returns the first index of the element, or -1 when the list does not hold it.
     */
    public int indexOf(SVGElement elm)
    {
        return elementList.indexOf(elm);
    }

    /**
     * Throws IndexOutOfBoundsException outside 0..size()-1. getOutline, getPathSegmentList,
     * updateOutline and updatePointList all go through here.
     */
    public SVGElement get(int index)
    {
        return (SVGElement) elementList.get(index);
    }

    public int size()
    {
        return elementList.size();
    }

    public void setSelectedPoint(PointShape point)
    {
        selectedPoint = point;
    }

    public PointShape getSelectedPoint()
    {
        return selectedPoint;
    }

    public void setSelectedPathSegment(PathSegment segment)
    {
        selectedPathSegment = segment;
    }

    public PathSegment getSelectedPathSegment()
    {
        return selectedPathSegment;
    }

    public void setSelectedElement(SVGElement element)
    {
        selectedElement = element;
    }

    public SVGElement getSelectedElement()
    {
        return selectedElement;
    }

    /**
     * Builds the editable points of the element, transformed to canvas space.
     */
    private List generatePathSegmentList(SVGElement elm, AffineTransform at)
    {
        // For rect, ellipse, circle, line, polyline and polygon each handle gets its own
        // PathSegment of type PATHSEG_UNKNOWN holding one point. Path segments keep their own type
        // and carry the end point plus any control points. An element of any other type yields an
        // empty list, which generateOutline turns into a null outline.
        List pathSegmentList = new ArrayList();

        // Handle size given to every PointShape created below.
        int pointSize = 6;
        // Sixteen slots fit the eight x,y pairs of a rectangle, the largest batch. before is user
        // space and after is canvas space, and the path branch reuses both for every segment.
        double [] before = new double[16];
        double [] after = new double[16];

        if (elm instanceof SVGRectElement)
        {
            SVGRectElement elmRect = (SVGRectElement) elm;

            // Reads base values, not animated ones.
            SVGLength lengthX = elmRect.getX().getBaseVal();
            SVGLength lengthY = elmRect.getY().getBaseVal();
            SVGLength width = elmRect.getWidth().getBaseVal();
            SVGLength height = elmRect.getHeight().getBaseVal();
            SVGLength rx = elmRect.getRx().getBaseVal();
            SVGLength ry = elmRect.getRy().getBaseVal();

            // Eight handles go clockwise from the top edge, and each edge's pair is set in by the
            // corner radii. Example: x 10, y 20, width 100, height 50, rx 5, ry 4 gives (15,20),
            // (105,20), (110,24), (110,66), (105,70), (15,70), (10,66), (10,24).
            before[0] = lengthX.getValue()+rx.getValue(); // begin of arc
            before[1] = lengthY.getValue();

            before[2] = lengthX.getValue()+width.getValue()-rx.getValue(); // end of arc
            before[3] = lengthY.getValue();

            before[4] = lengthX.getValue()+width.getValue();
            before[5] = lengthY.getValue()+ry.getValue(); // begin of arc

            before[6] = lengthX.getValue()+width.getValue();
            before[7] = lengthY.getValue()+height.getValue()-ry.getValue(); // end of arc

            before[8] = lengthX.getValue()+width.getValue()-rx.getValue(); // arc
            before[9] = lengthY.getValue()+height.getValue();

            before[10] = lengthX.getValue()+rx.getValue();
            before[11] = lengthY.getValue()+height.getValue(); // arc

            before[12] = lengthX.getValue();
            before[13] = lengthY.getValue()+height.getValue()-ry.getValue();

            before[14] = lengthX.getValue();
            before[15] = lengthY.getValue()+ry.getValue(); // arc

            // Maps all eight pairs in one call; generateOutline later reads indexes 0, 2, 5 and 7
            // of this order.
            at.transform(before, 0, after, 0, 8);

            // after.length is 16, so exactly eight segments are made, in the order set above.
            for (int i=0; i < after.length; i += 2)
            {
                PathSegment pathSegment = new PathSegment();
                pathSegment.setType(SVGPathSeg.PATHSEG_UNKNOWN); // dummy PathSegment data

                pathSegmentList.add(pathSegment);

                PointShape point = new PointShape(after[i], after[i+1], pointSize);
                pathSegment.addPoint(point);
            }

            return pathSegmentList;
        }
        else if (elm instanceof SVGEllipseElement)
        {
            SVGEllipseElement elmEllipse = (SVGEllipseElement) elm;

            // Handles are the top, right, bottom and left extremes, in that order. generateOutline
            // takes the centre from the top and right handles and the radii from the right and
            // bottom ones. Example: centre (50,40), rx 30, ry 20 gives (50,20), (80,40), (50,60),
            // (20,40).
            SVGLength lengthX = elmEllipse.getCx().getBaseVal();
            SVGLength lengthY = elmEllipse.getCy().getBaseVal();
            SVGLength rx = elmEllipse.getRx().getBaseVal();
            SVGLength ry = elmEllipse.getRy().getBaseVal();

            before[0] = lengthX.getValue(); // top
            before[1] = lengthY.getValue() - ry.getValue();
            before[2] = lengthX.getValue() + rx.getValue(); // right
            before[3] = lengthY.getValue();
            before[4] = lengthX.getValue(); // bottom
            before[5] = lengthY.getValue() + ry.getValue();
            before[6] = lengthX.getValue() - rx.getValue(); // left
            before[7] = lengthY.getValue();

            // Maps four pairs, so only the first eight slots of each array are used here.
            at.transform(before, 0, after, 0, 4);

            for (int i=0; i < 8; i += 2)
            {
                PathSegment pathSegment = new PathSegment();
                pathSegment.setType(SVGPathSeg.PATHSEG_UNKNOWN); // dummy PathSegment data

                pathSegmentList.add(pathSegment);

                PointShape point = new PointShape(after[i], after[i+1], pointSize);
                pathSegment.addPoint(point);
            }

            return pathSegmentList;
        }
        else if (elm instanceof SVGCircleElement)
        {
            SVGCircleElement elmCircle = (SVGCircleElement) elm;

            // The single radius serves as both rx and ry, so a circle gets the same four-handle
            // layout as an ellipse and generateOutline treats both alike.
            SVGLength lengthX = elmCircle.getCx().getBaseVal();
            SVGLength lengthY = elmCircle.getCy().getBaseVal();
            SVGLength rx = elmCircle.getR().getBaseVal();
            SVGLength ry = elmCircle.getR().getBaseVal();

            before[0] = lengthX.getValue(); // top
            before[1] = lengthY.getValue() - ry.getValue();
            before[2] = lengthX.getValue() + rx.getValue(); // right
            before[3] = lengthY.getValue();
            before[4] = lengthX.getValue(); // bottom
            before[5] = lengthY.getValue() + ry.getValue();
            before[6] = lengthX.getValue() - rx.getValue(); // left
            before[7] = lengthY.getValue();

            at.transform(before, 0, after, 0, 4);

            for (int i=0; i < 8; i += 2)
            {
                PathSegment pathSegment = new PathSegment();
                pathSegment.setType(SVGPathSeg.PATHSEG_UNKNOWN); // dummy PathSegment data

                pathSegmentList.add(pathSegment);

                PointShape point = new PointShape(after[i], after[i+1], pointSize);
                pathSegment.addPoint(point);
            }

            return pathSegmentList;
        }
        else if (elm instanceof SVGLineElement)
        {
            SVGLineElement elmLine = (SVGLineElement) elm;

            SVGLength lengthX1 = elmLine.getX1().getBaseVal();
            SVGLength lengthY1 = elmLine.getY1().getBaseVal();
            SVGLength lengthX2 = elmLine.getX2().getBaseVal();
            SVGLength lengthY2 = elmLine.getY2().getBaseVal();

            // Two handles, start then end; generateOutline reads indexes 0 and 1. This branch
            // falls through to the shared return at the end of the method.
            before[0] = lengthX1.getValue();
            before[1] = lengthY1.getValue();

            before[2] = lengthX2.getValue();
            before[3] = lengthY2.getValue();

            // Maps both end points in one call.
            at.transform(before, 0, after, 0, 2);

            PathSegment pathSegment1 = new PathSegment();
            pathSegment1.setType(SVGPathSeg.PATHSEG_UNKNOWN); // dummy PathSegment data
            pathSegmentList.add(pathSegment1);
            PointShape point = new PointShape(after[0], after[1], pointSize);
            pathSegment1.addPoint(point);

            PathSegment pathSegment2 = new PathSegment();
            pathSegment2.setType(SVGPathSeg.PATHSEG_UNKNOWN); // dummy PathSegment data
            pathSegmentList.add(pathSegment2);
            point = new PointShape(after[2], after[3], pointSize);
            pathSegment2.addPoint(point);
        }
        else if (elm instanceof SVGPolylineElement)
        {
            SVGPolylineElement elmPolyline = (SVGPolylineElement) elm;

            // One handle per listed point, in list order. An empty point list gives an empty
            // handle list and so no outline.
            SVGPointList points = elmPolyline.getPoints();
            for (int i=0; i < points.getNumberOfItems(); i++)
            {
                SVGPoint point = points.getItem(i);
                before[0] = point.getX();
                before[1] = point.getY();
                // before[0..1] is reused for each point, which is mapped on its own.
                at.transform(before, 0, after, 0, 1);

                PathSegment pathSegment = new PathSegment();
                pathSegment.setType(SVGPathSeg.PATHSEG_UNKNOWN); // dummy PathSegment data
                pathSegmentList.add(pathSegment);

                PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                pathSegment.addPoint(pointShape);
            }

            return pathSegmentList;
        }
        else if (elm instanceof SVGPolygonElement)
        {
            SVGPolygonElement elmPolygon = (SVGPolygonElement) elm;

            // Handled the same way as a polyline; only generateOutline decides whether the shape
            // closes.
            SVGPointList points = elmPolygon.getPoints();
            for (int i=0; i < points.getNumberOfItems(); i++)
            {
                SVGPoint point = points.getItem(i);
                before[0] = point.getX();
                before[1] = point.getY();
                at.transform(before, 0, after, 0, 1);

                PathSegment pathSegment = new PathSegment();
                pathSegment.setType(SVGPathSeg.PATHSEG_UNKNOWN); // dummy PathSegment data
                pathSegmentList.add(pathSegment);

                PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                pathSegment.addPoint(pointShape);
            }

            return pathSegmentList;
        }
        else if (elm instanceof SVGPathElement)
        {
            SVGPathElement elmPath = (SVGPathElement) elm;
            SVGPathSegList segList = elmPath.getPathSegList();

            double[] current = new double[2];
            current[0] = 0;
            current[1] = 0;

            // before[0..1] holds the current point in user space after every segment. This lets
            // horizontal and vertical linetos set only the coordinate they change and keep the
            // other from the previous end point.
            before[0] = 0;
            before[1] = 0;

            // the start of the current subpath; a closepath takes the current point back there
            double[] start = new double[2];

            // current is the current point in untransformed user space and starts at the origin,
            // so relative segments are added to it before the transform is applied. Each segment's
            // end point goes to before[0..1]. Its handles go into one PathSegment with the end
            // point first and any control points after it, and generateOutline relies on that
            // order.
            for (int i=0; i < segList.getNumberOfItems(); i++)
            {
                SVGPathSeg seg = segList.getItem(i);
                short type = seg.getPathSegType();

                // Every item gets a PathSegment, even a closepath or a type with no branch below,
                // which then has no points. List index i therefore matches item i of the path, and
                // generateOutline can look at entry i-1 as the previous segment.
                PathSegment pathSegment = new PathSegment();
                pathSegment.setType(type);
                pathSegmentList.add(pathSegment);

                // Closepath carries no handle and takes the current point back to the start of its
                // subpath.
                if (type == SVGPathSeg.PATHSEG_CLOSEPATH)
                {
                    before[0] = current[0] = start[0];
                    before[1] = current[1] = start[1];
                }
                else if (type == SVGPathSeg.PATHSEG_MOVETO_ABS)
                {
                    SVGPathSegMovetoAbs segment = (SVGPathSegMovetoAbs) seg;
                    before[0] = segment.getX();
                    before[1] = segment.getY();
                    current[0] = before[0];
                    current[1] = before[1];
                    // A moveto starts a new subpath, so start takes a copy of current for later
                    // closepaths. The clone keeps later updates of current from changing it.
                    start = current.clone();
                    at.transform(before, 0, after, 0, 1);

                    PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                    pathSegment.addPoint(pointShape);
                }
                else if (type == SVGPathSeg.PATHSEG_MOVETO_REL)
                {
                    SVGPathSegMovetoRel segment = (SVGPathSegMovetoRel) seg;
                    before[0] = current[0] + segment.getX();
                    before[1] = current[1] + segment.getY();
                    current[0] = before[0];
                    current[1] = before[1];
                    start = current.clone();
                    at.transform(before, 0, after, 0, 1);

                    PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                    pathSegment.addPoint(pointShape);
                }
                else if (type == SVGPathSeg.PATHSEG_ARC_ABS)
                {
                    // Only the arc's end point becomes a handle; radii, rotation and flags are not
                    // stored in the segment.
                    SVGPathSegArcAbs segment = (SVGPathSegArcAbs) seg;
                    before[0] = segment.getX();
                    before[1] = segment.getY();
                    current[0] = before[0];
                    current[1] = before[1];
                    at.transform(before, 0, after, 0, 1);

                    PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                    pathSegment.addPoint(pointShape);
                }
                else if (type == SVGPathSeg.PATHSEG_ARC_REL)
                {
                    SVGPathSegArcRel segment = (SVGPathSegArcRel) seg;
                    before[0] = current[0] + segment.getX();
                    before[1] = current[1] + segment.getY();
                    current[0] = before[0];
                    current[1] = before[1];
                    at.transform(before, 0, after, 0, 1);

                    PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                    pathSegment.addPoint(pointShape);
                }
                else if (type == SVGPathSeg.PATHSEG_CURVETO_CUBIC_ABS)
                {
                    // Handle order is end point, first control point, second control point, and
                    // generateOutline reorders them for curveTo.
                    SVGPathSegCurvetoCubicAbs segment = (SVGPathSegCurvetoCubicAbs) seg;
                    before[0] = segment.getX();
                    before[1] = segment.getY();
                    before[2] = segment.getX1();
                    before[3] = segment.getY1();
                    before[4] = segment.getX2();
                    before[5] = segment.getY2();
                    current[0] = before[0];
                    current[1] = before[1];
                    at.transform(before, 0, after, 0, 3);

                    PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                    pathSegment.addPoint(pointShape);
                    pointShape = new PointShape(after[2], after[3], pointSize);
                    pathSegment.addPoint(pointShape);
                    pointShape = new PointShape(after[4], after[5], pointSize);
                    pathSegment.addPoint(pointShape);
                }
                else if (type == SVGPathSeg.PATHSEG_CURVETO_CUBIC_REL)
                {
                    // Relative coordinates, both control points included, are offsets from the
                    // segment's start point. That is why current moves to the new end point only
                    // after all three are computed. Example: start (10,10) with c1 (5,0), c2
                    // (8,5), end (10,10) gives c1 (15,10), c2 (18,15), end (20,20).
                    SVGPathSegCurvetoCubicRel segment = (SVGPathSegCurvetoCubicRel) seg;
                    before[0] = current[0] + segment.getX();
                    before[1] = current[1] + segment.getY();
                    before[2] = current[0] + segment.getX1();
                    before[3] = current[1] + segment.getY1();
                    before[4] = current[0] + segment.getX2();
                    before[5] = current[1] + segment.getY2();
                    current[0] = before[0];
                    current[1] = before[1];
                    at.transform(before, 0, after, 0, 3);

                    PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                    pathSegment.addPoint(pointShape);
                    pointShape = new PointShape(after[2], after[3], pointSize);
                    pathSegment.addPoint(pointShape);
                    pointShape = new PointShape(after[4], after[5], pointSize);
                    pathSegment.addPoint(pointShape);
                }
                else if (type == SVGPathSeg.PATHSEG_CURVETO_CUBIC_SMOOTH_ABS)
                {
                    // A smooth cubic stores only its end point and second control point.
                    // generateOutline rebuilds the first control point from the segment before it.
                    SVGPathSegCurvetoCubicSmoothAbs segment = (SVGPathSegCurvetoCubicSmoothAbs) seg;
                    before[0] = segment.getX();
                    before[1] = segment.getY();
                    before[2] = segment.getX2();
                    before[3] = segment.getY2();
                    current[0] = before[0];
                    current[1] = before[1];
                    at.transform(before, 0, after, 0, 2);

                    PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                    pathSegment.addPoint(pointShape);
                    pointShape = new PointShape(after[2], after[3], pointSize);
                    pathSegment.addPoint(pointShape);
                }
                else if (type == SVGPathSeg.PATHSEG_CURVETO_CUBIC_SMOOTH_REL)
                {
                    // As in the absolute case, but the end point and the second control point are
                    // both offsets from the current point, taken before it moves.
                    SVGPathSegCurvetoCubicSmoothRel segment = (SVGPathSegCurvetoCubicSmoothRel) seg;
                    before[0] = current[0] + segment.getX();
                    before[1] = current[1] + segment.getY();
                    before[2] = current[0] + segment.getX2();
                    before[3] = current[1] + segment.getY2();
                    current[0] = before[0];
                    current[1] = before[1];
                    at.transform(before, 0, after, 0, 2);

                    PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                    pathSegment.addPoint(pointShape);
                    pointShape = new PointShape(after[2], after[3], pointSize);
                    pathSegment.addPoint(pointShape);
                }
                else if (type == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_ABS)
                {
                    // Handles are the end point and then the single control point.
                    SVGPathSegCurvetoQuadraticAbs segment = (SVGPathSegCurvetoQuadraticAbs) seg;
                    before[0] = segment.getX();
                    before[1] = segment.getY();
                    before[2] = segment.getX1();
                    before[3] = segment.getY1();
                    current[0] = before[0];
                    current[1] = before[1];
                    at.transform(before, 0, after, 0, 2);

                    PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                    pathSegment.addPoint(pointShape);
                    pointShape = new PointShape(after[2], after[3], pointSize);
                    pathSegment.addPoint(pointShape);
                }
                else if (type == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_REL)
                {
                    // Both the end point and the control point are offsets from the segment's
                    // start point.
                    SVGPathSegCurvetoQuadraticRel segment = (SVGPathSegCurvetoQuadraticRel) seg;
                    before[0] = current[0] + segment.getX();
                    before[1] = current[1] + segment.getY();
                    before[2] = current[0] + segment.getX1();
                    before[3] = current[1] + segment.getY1();
                    current[0] = before[0];
                    current[1] = before[1];
                    at.transform(before, 0, after, 0, 2);

                    PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                    pathSegment.addPoint(pointShape);
                    pointShape = new PointShape(after[2], after[3], pointSize);
                    pathSegment.addPoint(pointShape);
                }
                else if (type == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_SMOOTH_ABS)
                {
                    // A smooth quadratic has no stored control point, so its segment carries only
                    // the end point; generateOutline derives the control point.
                    SVGPathSegCurvetoQuadraticSmoothAbs segment = (SVGPathSegCurvetoQuadraticSmoothAbs) seg;
                    before[0] = segment.getX();
                    before[1] = segment.getY();
                    current[0] = before[0];
                    current[1] = before[1];
                    at.transform(before, 0, after, 0, 2);

                    PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                    pathSegment.addPoint(pointShape);
                }
                else if (type == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_SMOOTH_REL)
                {
                    SVGPathSegCurvetoQuadraticSmoothRel segment = (SVGPathSegCurvetoQuadraticSmoothRel) seg;
                    before[0] = current[0] + segment.getX();
                    before[1] = current[1] + segment.getY();
                    current[0] = before[0];
                    current[1] = before[1];
                    at.transform(before, 0, after, 0, 2);

                    PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                    pathSegment.addPoint(pointShape);
                }
                else if (type == SVGPathSeg.PATHSEG_LINETO_ABS)
                {
                    SVGPathSegLinetoAbs segment = (SVGPathSegLinetoAbs) seg;
                    before[0] = segment.getX();
                    before[1] = segment.getY();
                    current[0] = before[0];
                    current[1] = before[1];
                    at.transform(before, 0, after, 0, 1);

                    PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                    pathSegment.addPoint(pointShape);
                }
                else if (type == SVGPathSeg.PATHSEG_LINETO_HORIZONTAL_ABS)
                {
                    // before[1] already holds the current y, so only x changes. Example: current
                    // point (10,20) with H 50 gives (50,20).
                    SVGPathSegLinetoHorizontalAbs segment = (SVGPathSegLinetoHorizontalAbs) seg;
                    before[0] = segment.getX();
                    current[0] = before[0];
                    at.transform(before, 0, after, 0, 1);

                    PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                    pathSegment.addPoint(pointShape);
                }
                else if (type == SVGPathSeg.PATHSEG_LINETO_HORIZONTAL_REL)
                {
                    // Example: current point (10,20) with h 15 gives (25,20).
                    SVGPathSegLinetoHorizontalRel segment = (SVGPathSegLinetoHorizontalRel) seg;
                    before[0] = current[0] + segment.getX();
                    current[0] = before[0];
                    at.transform(before, 0, after, 0, 1);

                    PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                    pathSegment.addPoint(pointShape);
                }
                else if (type == SVGPathSeg.PATHSEG_LINETO_REL)
                {
                    SVGPathSegLinetoRel segment = (SVGPathSegLinetoRel) seg;
                    before[0] = current[0] + segment.getX();
                    before[1] = current[1] + segment.getY();
                    current[0] = before[0];
                    current[1] = before[1];
                    at.transform(before, 0, after, 0, 1);

                    PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                    pathSegment.addPoint(pointShape);
                }
                else if (type == SVGPathSeg.PATHSEG_LINETO_VERTICAL_ABS)
                {
                    // before[0] keeps the current x and only y is replaced. Example: current point
                    // (10,20) with V 5 gives (10,5).
                    SVGPathSegLinetoVerticalAbs segment = (SVGPathSegLinetoVerticalAbs) seg;
                    before[1] = segment.getY();
                    current[1] = before[1];
                    at.transform(before, 0, after, 0, 1);

                    PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                    pathSegment.addPoint(pointShape);
                }
                else if (type == SVGPathSeg.PATHSEG_LINETO_VERTICAL_REL)
                {
                    // Example: current point (10,20) with v -5 gives (10,15).
                    SVGPathSegLinetoVerticalRel segment = (SVGPathSegLinetoVerticalRel) seg;
                    before[1] = current[1] + segment.getY();
                    current[1] = before[1];
                    at.transform(before, 0, after, 0, 1);

                    PointShape pointShape = new PointShape(after[0], after[1], pointSize);
                    pathSegment.addPoint(pointShape);
                }

            }
        }

        // Reached by lines, by paths and by element types with no branch above; for the last the
        // list is empty.
        return pathSegmentList;
    }


    /**
     *  Builds the outline shape of the element from its point list.
     */
    private Shape generateOutline(SVGElement elm, AffineTransform at, List pathSegmentList)
    {
        // An empty handle list yields null. An element type with no branch below also leaves
        // outline null.
        if (pathSegmentList.size() <= 0) return null;

        Shape outline = null;
        // Reads the rectangle back from handle indexes fixed by generatePathSegmentList: 7 is the
        // upper end of the left edge, 0 the left end of the top edge, 2 the upper end of the right
        // edge, 5 the left end of the bottom edge.
        if (elm instanceof SVGRectElement)
        {
            // Under an identity transform, the handles from x 10, y 20, width 100, height 50, rx
            // 5, ry 4 give x 10, y 20, w 110-10 = 100, h 70-20 = 50, rx 15-10 = 5 and ry 24-20 =
            // 4.
            double x = ((PathSegment) pathSegmentList.get(7)).getPoint(0).getX(); // left
            double y = ((PathSegment) pathSegmentList.get(0)).getPoint(0).getY(); // top
            double w = ((PathSegment) pathSegmentList.get(2)).getPoint(0).getX() - ((PathSegment) pathSegmentList.get(7)).getPoint(0).getX(); // width
            double h = ((PathSegment) pathSegmentList.get(5)).getPoint(0).getY() - ((PathSegment) pathSegmentList.get(0)).getPoint(0).getY(); // height
            double rx = ((PathSegment) pathSegmentList.get(0)).getPoint(0).getX() - x; // x radius
            double ry = ((PathSegment) pathSegmentList.get(7)).getPoint(0).getY() - y; // y radius

            // rx and ry go in as RoundRectangle2D's arc width and arc height.
            outline = new RoundRectangle2D.Double(x, y, w, h, rx, ry);
        }
        else if (elm instanceof SVGLineElement)
        {
            // Start and end handles, in the order generatePathSegmentList stored them.
            double x1 = ((PathSegment) pathSegmentList.get(0)).getPoint(0).getX();
            double y1 = ((PathSegment) pathSegmentList.get(0)).getPoint(0).getY();
            double x2 = ((PathSegment) pathSegmentList.get(1)).getPoint(0).getX();
            double y2 = ((PathSegment) pathSegmentList.get(1)).getPoint(0).getY();

            outline = new Line2D.Double(x1, y1, x2, y2);
        }
        else if (elm instanceof SVGEllipseElement)
        {
            // cx and cy are the center, taken from the top and right handles. cornerX and cornerY
            // are the right handle's x and the bottom handle's y, which setFrameFromCenter takes as
            // a corner. Center (50,40) with corner (80,60) gives a frame of 20..80 by 20..60, which
            // means radii of 30 and 20.
            double cx = ((PathSegment) pathSegmentList.get(0)).getPoint(0).getX();
            double cy = ((PathSegment) pathSegmentList.get(1)).getPoint(0).getY();
            double cornerX = ((PathSegment) pathSegmentList.get(1)).getPoint(0).getX();
            double cornerY = ((PathSegment) pathSegmentList.get(2)).getPoint(0).getY();
            
            Ellipse2D ellipse = new Ellipse2D.Double();
            ellipse.setFrameFromCenter(cx,cy,cornerX,cornerY);
            outline = ellipse;
        }
        else if (elm instanceof SVGCircleElement)
        {
            // Read the same way as an ellipse, since circle handles use the same top, right,
            // bottom, left order.
            double cx = ((PathSegment) pathSegmentList.get(0)).getPoint(0).getX();
            double cy = ((PathSegment) pathSegmentList.get(1)).getPoint(0).getY();
            double cornerX = ((PathSegment) pathSegmentList.get(1)).getPoint(0).getX();
            double cornerY = ((PathSegment) pathSegmentList.get(2)).getPoint(0).getY();

            Ellipse2D ellipse = new Ellipse2D.Double();
            ellipse.setFrameFromCenter(cx,cy,cornerX,cornerY);
            outline = ellipse;
        }
        else if (elm instanceof SVGPolylineElement || elm instanceof SVGPolygonElement)
        {
            // GeneralPath takes float coordinates, so each handle is narrowed to float.
            GeneralPath gp = new GeneralPath();

            // Index 0 exists here because an empty list already returned null above.
            PathSegment pathSegment = (PathSegment) pathSegmentList.get(0);
            Point2D point = pathSegment.getPoint(0);
            float x = (float) point.getX();
            float y = (float) point.getY();
            gp.moveTo(x, y);

            for (int i=1; i < pathSegmentList.size(); i++)
            {
                PathSegment pathSeg = (PathSegment) pathSegmentList.get(i);
                Point2D pt = pathSeg.getPoint(0);
                float xx = (float) pt.getX();
                float yy = (float) pt.getY();
                gp.lineTo(xx, yy);
            }

            // Only a polygon closes back to its first point; a polyline stays open.
            if (elm instanceof SVGPolygonElement) gp.closePath();

            return gp;
        }
        else if (elm instanceof SVGPathElement)
        {
            // outline refers to the path before the loop, so the final return gives back whatever
            // the loop appends.
            ExtendedGeneralPath egp = new ExtendedGeneralPath();
            outline = egp;

            for (int i=0; i < pathSegmentList.size(); i++)
            {
                PathSegment pathSegment = (PathSegment) pathSegmentList.get(i);
                // A segment whose type has no branch below, PATHSEG_UNKNOWN included, adds nothing
                // to the path.
                short type = pathSegment.getType();

                // Absolute and relative movetos were both resolved to canvas points when the
                // handles were built, so they are handled alike.
                if (type == SVGPathSeg.PATHSEG_MOVETO_ABS || type == SVGPathSeg.PATHSEG_MOVETO_REL)
                {
                    Point2D point = pathSegment.getPoint(0);
                    egp.moveTo((float) point.getX(), (float) point.getY());
                }
                else if (type == SVGPathSeg.PATHSEG_LINETO_ABS || type == SVGPathSeg.PATHSEG_LINETO_HORIZONTAL_ABS ||
                         type == SVGPathSeg.PATHSEG_LINETO_HORIZONTAL_REL || type == SVGPathSeg.PATHSEG_LINETO_REL ||
                         type == SVGPathSeg.PATHSEG_LINETO_VERTICAL_ABS || type == SVGPathSeg.PATHSEG_LINETO_VERTICAL_REL)
                {
                    Point2D point = pathSegment.getPoint(0);
                    egp.lineTo((float) point.getX(), (float) point.getY());
                }
                else if (type == SVGPathSeg.PATHSEG_CURVETO_CUBIC_ABS || type == SVGPathSeg.PATHSEG_CURVETO_CUBIC_REL)
                {
                    // Handles are stored as end, first control, second control, so curveTo gets
                    // points 1, 2 and then 0.
                    Point2D point = pathSegment.getPoint(0);
                    double x = point.getX();
                    double y = point.getY();

                    point = pathSegment.getPoint(1);
                    double x1 = point.getX();
                    double y1 = point.getY();

                    point = pathSegment.getPoint(2);
                    double x2 = point.getX();
                    double y2 = point.getY();

                    egp.curveTo((float) x1, (float) y1, (float) x2, (float) y2, (float) x, (float) y);
                }

                else if (type == SVGPathSeg.PATHSEG_CURVETO_CUBIC_SMOOTH_ABS || type == SVGPathSeg.PATHSEG_CURVETO_CUBIC_SMOOTH_REL)
                {
                    Point2D point = pathSegment.getPoint(0);
                    double x = point.getX();
                    double y = point.getY();

                    point = pathSegment.getPoint(1);
                    double x2 = point.getX();
                    double y2 = point.getY();

                    // The first control point defaults to this segment's own end point and is
                    // replaced only when the segment before it is a plain cubic.
                    double x1 = x;
                    double y1 = y;
                    // The first segment has no predecessor, so it keeps the default.
                    if (i-1 >= 0)
                    {
                        PathSegment previous = (PathSegment) pathSegmentList.get(i-1);
                        short t = previous.getType();
                        if (t == SVGPathSeg.PATHSEG_CURVETO_CUBIC_ABS || t == SVGPathSeg.PATHSEG_CURVETO_CUBIC_REL)
                        {
                            point = previous.getPoint(0); // anchor point
                            double anchorX = point.getX();
                            double anchorY = point.getY();

                            // For a cubic the last handle is its second control point, which is
                            // mirrored through the previous end point. Example: previous end
                            // (20,20) with second control (18,15) gives a first control point of
                            // (22,25).
                            point  = previous.getPoint(previous.size()-1); // previous control point
                            double controlX = point.getX();
                            double controlY = point.getY();

                            // reflect the previous control point
                            x1 = anchorX + (anchorX - controlX);
                            y1 = anchorY + (anchorY - controlY);
                        }
                    } // if i

                    egp.curveTo((float) x1, (float) y1, (float) x2, (float) y2, (float) x, (float) y);
                }
                else if (type == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_ABS || type == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_REL)
                {
                    // Stored as end point then control point, and passed to quadTo in the reverse
                    // order.
                    Point2D point = pathSegment.getPoint(0);
                    double x = point.getX();
                    double y = point.getY();

                    point = pathSegment.getPoint(1);
                    double x1 = point.getX();
                    double y1 = point.getY();

                    egp.quadTo((float) x1, (float) y1, (float) x, (float) y);
                }
                else if (type == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_SMOOTH_ABS || type == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_SMOOTH_REL)
                {
                    Point2D point = pathSegment.getPoint(0);
                    double x = point.getX();
                    double y = point.getY();

                    // Unless a plain quadratic comes just before, the control point is the end
                    // point itself, which draws a straight segment.
                    double x1 = x;
                    double y1 = y;
                    if (i-1 >= 0)
                    {
                        PathSegment previous = (PathSegment) pathSegmentList.get(i-1);
                        short t = previous.getType();
                        if (t == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_ABS || t == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_REL)
                        {
                            point = previous.getPoint(0); // anchor point
                            double anchorX = point.getX();
                            double anchorY = point.getY();

                            // For a quadratic the last handle is its control point. Example:
                            // previous end (30,10) with control (20,0) gives a control point of
                            // (40,20).
                            point  = previous.getPoint(previous.size()-1); // previous control point
                            double controlX = point.getX();
                            double controlY = point.getY();

                            // reflect the previous control point
                            x1 = anchorX + (anchorX - controlX);
                            y1 = anchorY + (anchorY - controlY);
                        }
                    }

                    egp.quadTo((float) x1, (float) y1, (float) x, (float) y);
                }
                else if (type == SVGPathSeg.PATHSEG_ARC_ABS || type == SVGPathSeg.PATHSEG_ARC_REL)
                {
                    Point2D point = pathSegment.getPoint(0);
                    double x = point.getX();
                    double y = point.getY();
                    // arcs are drawn as a straight line to the end point
                    egp.lineTo((float) x, (float) y);
                }
                else if (type == SVGPathSeg.PATHSEG_CLOSEPATH)
                {
                    // Closes the current subpath back to its last moveto.
                    egp.closePath();
                }

            } // for i
        }

        // Polylines and polygons returned earlier, so this gives the rectangle, line, ellipse,
        // circle or path outline, or null when no branch matched.
        return outline;
    }



}

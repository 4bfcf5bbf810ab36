package renmevan.sketsa.tool;

import java.awt.BasicStroke;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.List;

import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.event.MessageEvent;
import renmevan.sketsa.tool.pointtool.PathSegment;
import renmevan.sketsa.tool.pointtool.PointShape;
import renmevan.sketsa.tool.pointtool.PointToolModel;

import org.w3c.dom.svg.SVGAnimatedPoints;
import org.w3c.dom.svg.SVGCircleElement;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGEllipseElement;
import org.w3c.dom.svg.SVGLineElement;
import org.w3c.dom.svg.SVGPathElement;
import org.w3c.dom.svg.SVGPathSeg;
import org.w3c.dom.svg.SVGPathSegArcAbs;
import org.w3c.dom.svg.SVGPathSegCurvetoCubicAbs;
import org.w3c.dom.svg.SVGPathSegCurvetoCubicSmoothAbs;
import org.w3c.dom.svg.SVGPathSegCurvetoQuadraticAbs;
import org.w3c.dom.svg.SVGPathSegCurvetoQuadraticSmoothAbs;
import org.w3c.dom.svg.SVGPathSegLinetoAbs;
import org.w3c.dom.svg.SVGPathSegLinetoHorizontalAbs;
import org.w3c.dom.svg.SVGPathSegLinetoVerticalAbs;
import org.w3c.dom.svg.SVGPathSegList;
import org.w3c.dom.svg.SVGPathSegMovetoAbs;
import org.w3c.dom.svg.SVGPoint;
import org.w3c.dom.svg.SVGPolygonElement;
import org.w3c.dom.svg.SVGPolylineElement;
import org.w3c.dom.svg.SVGRectElement;

/**
 * PointTool moves, removes and adds the points of the selected shapes. The points and outlines
 * are kept by a <code>PointToolModel</code> in canvas coordinates; changes are written back into
 * the user space of each element.
 */
public class PointTool extends AbstractTool {

    public static final int MOVE = 0;
    public static final int REMOVE = 1;
    public static final int ADD = 2;

    private VectorCanvas canvas;
    private PointToolModel model;
    private int state;
    private Stroke stroke;
    /** Half the side of a point square; a click this close to an outline hits it. */
    private int tolerance = 3;
    /** the selected point: its element in the model, its segment and its index there; -1 for none */
    private int elementIndex = -1;
    private int segmentIndex;
    private int pointIndex;
    private boolean dragged;
    /** where the selected point was pressed, in canvas coordinates */
    private Point2D origin;

    public PointTool() {
        super();
        model = new PointToolModel();
        stroke = new BasicStroke(1f);
        state = MOVE;
    }

    /**
     * Set the operation of this tool
     *
     * @param state MOVE, REMOVE or ADD
     */
    public void setState(int state) {
        this.state = state;
    }

    /** paint the outlines and the points, the selected point filled */
    public void paint(Graphics2D g) {
        Paint p = g.getPaint();
        Stroke s = g.getStroke();

        g.setPaint(canvas.getCanvasSelection().getStrokePaint());
        g.setStroke(stroke);
        for (int i = 0; i < model.size(); i++) {
            Shape outline = model.getOutline(i);
            if (outline != null) {
                g.draw(outline);
            }
            List segments = model.getPathSegmentList(i);
            for (int j = 0; segments != null && j < segments.size(); j++) {
                PathSegment segment = (PathSegment) segments.get(j);
                for (int k = 0; k < segment.size(); k++) {
                    PointShape point = segment.getPoint(k);
                    if (point == model.getSelectedPoint()) {
                        g.fill(point.getShape());
                    } else {
                        g.draw(point.getShape());
                    }
                }
            }
        }

        g.setPaint(p);
        g.setStroke(s);
    }

    /**
     * Set the canvas for this tool
     *
     * @param canvas the VectorCanvas
     */
    public void setCanvas(VectorCanvas canvas) {
        this.canvas = canvas;
        model.setCanvas(canvas);
    }

    /** do whatever needed to start this tool session: take the selected shapes into the model */
    public void startTool() {
        canvas.getCanvasSelection().setEnabledVisible(false, false);
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

        model.clear();
        elementIndex = -1;
        List list = canvas.getCanvasSelection().getSelectionList();
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if ((o instanceof SVGRectElement || o instanceof SVGCircleElement || o instanceof SVGEllipseElement
                    || o instanceof SVGLineElement || o instanceof SVGPolylineElement || o instanceof SVGPolygonElement
                    || o instanceof SVGPathElement) && model.indexOf((SVGElement) o) < 0) {
                model.add((SVGElement) o);
                update(model.indexOf((SVGElement) o));
            }
        }
        canvas.repaint();

        if (state == REMOVE) {
            fireMessageReceived(MessageEvent.INFORMATION_MESSAGE, "Click on a point of the selection to remove it");
        } else if (state == ADD) {
            fireMessageReceived(MessageEvent.INFORMATION_MESSAGE, "Click on the outline of the selection to add a point");
        } else {
            fireMessageReceived(MessageEvent.INFORMATION_MESSAGE, "Drag a point of the selection to move it");
        }
    }

    /** do whatever needed to end this tool session */
    public void endTool() {
        model.clear();
        elementIndex = -1;
        canvas.getCanvasSelection().setEnabledVisible(true, true);
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /** rebuild the points of element index from the DOM, and its outline if it has points */
    private void update(int index) {
        model.updatePointList(index);
        if (model.getPathSegmentList(index) != null) {
            model.updateOutline(index);
        }
    }

    /** select point k of segment j of element i, or nothing for i = -1 */
    private void select(int i, int j, int k) {
        elementIndex = i;
        segmentIndex = j;
        pointIndex = k;
        PathSegment segment = (i < 0) ? null : (PathSegment) model.getPathSegmentList(i).get(j);
        model.setSelectedElement((i < 0) ? null : model.get(i));
        model.setSelectedPathSegment(segment);
        model.setSelectedPoint((i < 0) ? null : segment.getPoint(k));
    }

    /** select the point under (x, y); false if there is none */
    private boolean selectPointAt(int x, int y) {
        for (int i = 0; i < model.size(); i++) {
            List segments = model.getPathSegmentList(i);
            for (int j = 0; segments != null && j < segments.size(); j++) {
                PathSegment segment = (PathSegment) segments.get(j);
                for (int k = 0; k < segment.size(); k++) {
                    if (segment.getPoint(k).contains(x, y)) {
                        select(i, j, k);
                        return true;
                    }
                }
            }
        }
        select(-1, 0, 0);
        return false;
    }

    /** the transform from canvas coordinates into the user space of the element */
    private AffineTransform getInverseTransform(SVGElement element) {
        AffineTransform at = canvas.getTransform();
        at.concatenate(canvas.getModel().getGraphicsNode(element).getGlobalTransform());
        try {
            at = at.createInverse();
        } catch (NoninvertibleTransformException e) {
            // this should never happen
        }
        return at;
    }

    /**
     * The current point before segment index of a path, in canvas coordinates: the end point of
     * the segment before it, or after a closepath the start of that subpath; null (the origin)
     * before the first segment.
     */
    private Point2D startPoint(List segments, int index) {
        int j = index - 1;
        if (j >= 0 && ((PathSegment) segments.get(j)).getType() == SVGPathSeg.PATHSEG_CLOSEPATH) {
            while (j > 0 && (((PathSegment) segments.get(j)).getType() & ~1) != SVGPathSeg.PATHSEG_MOVETO_ABS) {
                j--;
            }
        }
        return (j < 0) ? null : ((PathSegment) segments.get(j)).getPoint(0);
    }

    /** map a canvas point into user space, null being the origin */
    private Point2D toUser(Point2D point, AffineTransform inverse) {
        return (point == null) ? new Point2D.Double() : inverse.transform(point, null);
    }

    /** the relative path segment types are the odd ones after closepath */
    private boolean isRelative(short type) {
        return type > SVGPathSeg.PATHSEG_CLOSEPATH && type % 2 == 1;
    }

    /** p on the axis through start of a segment of this type: an h keeps the row, a v the column */
    private Point2D onAxis(short type, Point2D p, Point2D start) {
        int command = type & ~1;
        return new Point2D.Double((command == SVGPathSeg.PATHSEG_LINETO_VERTICAL_ABS) ? start.getX() : p.getX(),
                (command == SVGPathSeg.PATHSEG_LINETO_HORIZONTAL_ABS) ? start.getY() : p.getY());
    }

    /**
     * Write point k of a path segment (0 the end point, then the control points) at p in user
     * space; a relative segment takes it relative to start, the current point before it.
     */
    private void setPathPoint(SVGPathSeg seg, int k, Point2D p, Point2D start) {
        short type = seg.getPathSegType();
        float x = (float) p.getX();
        float y = (float) p.getY();
        if (isRelative(type)) {
            x -= (float) start.getX();
            y -= (float) start.getY();
        }

        // Each Batik segment item implements both the Abs and the Rel interface of its command, so
        // the Abs setters serve both; type & ~1 is the Abs type.
        int command = type & ~1;
        if (command == SVGPathSeg.PATHSEG_MOVETO_ABS) {
            ((SVGPathSegMovetoAbs) seg).setX(x);
            ((SVGPathSegMovetoAbs) seg).setY(y);
        } else if (command == SVGPathSeg.PATHSEG_LINETO_ABS) {
            ((SVGPathSegLinetoAbs) seg).setX(x);
            ((SVGPathSegLinetoAbs) seg).setY(y);
        } else if (command == SVGPathSeg.PATHSEG_LINETO_HORIZONTAL_ABS) {
            ((SVGPathSegLinetoHorizontalAbs) seg).setX(x);
        } else if (command == SVGPathSeg.PATHSEG_LINETO_VERTICAL_ABS) {
            ((SVGPathSegLinetoVerticalAbs) seg).setY(y);
        } else if (command == SVGPathSeg.PATHSEG_CURVETO_CUBIC_ABS) {
            SVGPathSegCurvetoCubicAbs cubic = (SVGPathSegCurvetoCubicAbs) seg;
            if (k == 0) {
                cubic.setX(x);
                cubic.setY(y);
            } else if (k == 1) {
                cubic.setX1(x);
                cubic.setY1(y);
            } else {
                cubic.setX2(x);
                cubic.setY2(y);
            }
        } else if (command == SVGPathSeg.PATHSEG_CURVETO_CUBIC_SMOOTH_ABS) {
            SVGPathSegCurvetoCubicSmoothAbs smooth = (SVGPathSegCurvetoCubicSmoothAbs) seg;
            if (k == 0) {
                smooth.setX(x);
                smooth.setY(y);
            } else {
                smooth.setX2(x);
                smooth.setY2(y);
            }
        } else if (command == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_ABS) {
            SVGPathSegCurvetoQuadraticAbs quadratic = (SVGPathSegCurvetoQuadraticAbs) seg;
            if (k == 0) {
                quadratic.setX(x);
                quadratic.setY(y);
            } else {
                quadratic.setX1(x);
                quadratic.setY1(y);
            }
        } else if (command == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_SMOOTH_ABS) {
            ((SVGPathSegCurvetoQuadraticSmoothAbs) seg).setX(x);
            ((SVGPathSegCurvetoQuadraticSmoothAbs) seg).setY(y);
        } else if (command == SVGPathSeg.PATHSEG_ARC_ABS) {
            ((SVGPathSegArcAbs) seg).setX(x);
            ((SVGPathSegArcAbs) seg).setY(y);
        }
    }

    /**
     * A relative segment, or an absolute H or V, at index next of a path keeps its points in place
     * when the current point before it becomes start (user space); an h, v, H or V whose end is off
     * its axis from start becomes an absolute line to that end.
     */
    private void keepNext(SVGPathElement path, List segments, int next, Point2D start, AffineTransform inverse) {
        SVGPathSegList list = path.getPathSegList();
        short type = (next < list.getNumberOfItems()) ? list.getItem(next).getPathSegType() : SVGPathSeg.PATHSEG_UNKNOWN;
        if (!isRelative(type) && type != SVGPathSeg.PATHSEG_LINETO_HORIZONTAL_ABS
                && type != SVGPathSeg.PATHSEG_LINETO_VERTICAL_ABS) {
            return;
        }
        PathSegment segment = (PathSegment) segments.get(next);
        Point2D end = toUser(segment.getPoint(0), inverse);
        Point2D kept = onAxis(segment.getType(), end, start);
        if ((float) kept.getX() != (float) end.getX() || (float) kept.getY() != (float) end.getY()) {
            list.replaceItem(path.createSVGPathSegLinetoAbs((float) end.getX(), (float) end.getY()), next);
            return;
        }
        for (int k = 0; k < segment.size(); k++) {
            setPathPoint(list.getItem(next), k, toUser(segment.getPoint(k), inverse), start);
        }
    }

    /**
     * After each closepath of the subpath that the moveto at index begins, the current point is
     * start, its new start (user space): the segment there, up to and including the next moveto,
     * keeps its points.
     */
    private void keepClosed(SVGPathElement path, List segments, int index, Point2D start, AffineTransform inverse) {
        for (int j = index + 1; j < segments.size(); j++) {
            if (((PathSegment) segments.get(j - 1)).getType() == SVGPathSeg.PATHSEG_CLOSEPATH) {
                keepNext(path, segments, j, start, inverse);
            }
            if ((((PathSegment) segments.get(j)).getType() & ~1) == SVGPathSeg.PATHSEG_MOVETO_ABS) {
                return;
            }
        }
    }

    /**
     * The eight rect handles run clockwise from the top edge, two per side: 0 and 1 top, 2 and 3
     * right, 4 and 5 bottom, 6 and 7 left. Handles 0, 5, 6 and 7 lie on the left half.
     */
    private boolean isLeft(int handle) {
        return handle == 0 || handle >= 5;
    }

    /** Handles 0, 1, 2 and 7 lie on the top half of a rect. */
    private boolean isTop(int handle) {
        return handle <= 2 || handle == 7;
    }

    /**
     * Move the selected point to (x, y). A rect handle moves the corner it belongs to; the handles
     * of an ellipse or circle stay on its axes around the centre.
     */
    private void dragPoint(double x, double y) {
        SVGElement element = model.get(elementIndex);
        List segments = model.getPathSegmentList(elementIndex);
        PointShape point = model.getSelectedPoint();

        if (element instanceof SVGRectElement) {
            // A handle moves the two edges of its corner, and with them every handle on that side.
            double dx = x - point.getX();
            double dy = y - point.getY();
            for (int m = 0; m < segments.size(); m++) {
                PointShape handle = ((PathSegment) segments.get(m)).getPoint(0);
                handle.setLocation(handle.getX() + (isLeft(m) == isLeft(segmentIndex) ? dx : 0),
                        handle.getY() + (isTop(m) == isTop(segmentIndex) ? dy : 0));
            }
        } else if (element instanceof SVGEllipseElement || element instanceof SVGCircleElement) {
            // handles 0 top, 1 right, 2 bottom, 3 left
            PointShape top = ((PathSegment) segments.get(0)).getPoint(0);
            PointShape right = ((PathSegment) segments.get(1)).getPoint(0);
            double cx = top.getX();
            double cy = right.getY();
            double rx = right.getX() - cx;
            double ry = ((PathSegment) segments.get(2)).getPoint(0).getY() - cy;
            if (element instanceof SVGCircleElement) {
                rx = Point2D.distance(cx, cy, x, y);
                ry = rx;
            } else if (segmentIndex % 2 == 0) {
                ry = Math.abs(y - cy);
            } else {
                rx = Math.abs(x - cx);
            }
            top.setLocation(cx, cy - ry);
            right.setLocation(cx + rx, cy);
            ((PathSegment) segments.get(2)).getPoint(0).setLocation(cx, cy + ry);
            ((PathSegment) segments.get(3)).getPoint(0).setLocation(cx - rx, cy);
        } else {
            point.setLocation(x, y);
        }
    }

    /** write the moved point into the DOM, in the user space of its element */
    private void movePoint() {
        SVGElement element = model.get(elementIndex);
        AffineTransform inverse = getInverseTransform(element);
        Point2D p = inverse.transform(model.getSelectedPoint(), null);
        float x = (float) p.getX();
        float y = (float) p.getY();

        if (element instanceof SVGLineElement) {
            element.setAttributeNS(null, "x" + (segmentIndex + 1), Float.toString(x));
            element.setAttributeNS(null, "y" + (segmentIndex + 1), Float.toString(y));
        } else if (element instanceof SVGAnimatedPoints) {
            SVGPoint point = ((SVGAnimatedPoints) element).getPoints().getItem(segmentIndex);
            point.setX(x);
            point.setY(y);
        } else if (element instanceof SVGPathElement) {
            SVGPathSegList list = ((SVGPathElement) element).getPathSegList();
            List segments = model.getPathSegmentList(elementIndex);
            Point2D start = toUser(startPoint(segments, segmentIndex), inverse);
            p = onAxis(list.getItem(segmentIndex).getPathSegType(), p, start);
            setPathPoint(list.getItem(segmentIndex), pointIndex, p, start);
            if (pointIndex == 0) {
                keepNext((SVGPathElement) element, segments, segmentIndex + 1, p, inverse);
            }
            if ((list.getItem(segmentIndex).getPathSegType() & ~1) == SVGPathSeg.PATHSEG_MOVETO_ABS) {
                keepClosed((SVGPathElement) element, segments, segmentIndex, p, inverse);
            }
        } else if (element instanceof SVGEllipseElement) {
            SVGEllipseElement ellipse = (SVGEllipseElement) element;
            if (segmentIndex % 2 == 0) {
                element.setAttributeNS(null, "ry", Float.toString(Math.abs(y - ellipse.getCy().getBaseVal().getValue())));
            } else {
                element.setAttributeNS(null, "rx", Float.toString(Math.abs(x - ellipse.getCx().getBaseVal().getValue())));
            }
        } else if (element instanceof SVGCircleElement) {
            SVGCircleElement circle = (SVGCircleElement) element;
            double r = p.distance(circle.getCx().getBaseVal().getValue(), circle.getCy().getBaseVal().getValue());
            element.setAttributeNS(null, "r", Float.toString((float) r));
        } else if (element instanceof SVGRectElement) {
            SVGRectElement rect = (SVGRectElement) element;
            float left = rect.getX().getBaseVal().getValue();
            float top = rect.getY().getBaseVal().getValue();
            float width = rect.getWidth().getBaseVal().getValue();
            float height = rect.getHeight().getBaseVal().getValue();
            // the edges of the handle's corner move by the drag; the opposite edges stay
            Point2D o = inverse.transform(origin, null);
            float dx = x - (float) o.getX();
            float dy = y - (float) o.getY();
            if (isLeft(segmentIndex)) {
                left += dx;
                width -= dx;
            } else {
                width += dx;
            }
            if (isTop(segmentIndex)) {
                top += dy;
                height -= dy;
            } else {
                height += dy;
            }
            element.setAttributeNS(null, "x", Float.toString(left));
            element.setAttributeNS(null, "y", Float.toString(top));
            element.setAttributeNS(null, "width", Float.toString(width));
            element.setAttributeNS(null, "height", Float.toString(height));
        }
    }

    /** remove the selected vertex of a polyline, polygon or path */
    private void removePoint() {
        SVGElement element = model.get(elementIndex);

        if (element instanceof SVGAnimatedPoints) {
            ((SVGAnimatedPoints) element).getPoints().removeItem(segmentIndex);
        } else if (element instanceof SVGPathElement) {
            SVGPathElement path = (SVGPathElement) element;
            SVGPathSegList list = path.getPathSegList();
            List segments = model.getPathSegmentList(elementIndex);
            AffineTransform inverse = getInverseTransform(element);
            int next = segmentIndex + 1;
            if ((list.getItem(segmentIndex).getPathSegType() & ~1) == SVGPathSeg.PATHSEG_MOVETO_ABS
                    && next < segments.size() && ((PathSegment) segments.get(next)).size() > 0) {
                // the next vertex begins the subpath instead
                Point2D p = toUser(((PathSegment) segments.get(next)).getPoint(0), inverse);
                list.replaceItem(path.createSVGPathSegMovetoAbs((float) p.getX(), (float) p.getY()), next);
                keepClosed(path, segments, segmentIndex, p, inverse);
            } else {
                keepNext(path, segments, next, toUser(startPoint(segments, segmentIndex), inverse), inverse);
            }
            list.removeItem(segmentIndex);
        } else {
            fireMessageReceived(MessageEvent.WARNING_MESSAGE, "Points can only be removed from polyline, polygon and path");
            return;
        }

        update(elementIndex);
        select(-1, 0, 0);
        canvas.refresh();
    }

    /**
     * Insert a vertex where (x, y) hits the outline between two vertices of a polyline, polygon or
     * path (its straight segments)
     */
    private void addPoint(int x, int y) {
        for (int i = 0; i < model.size(); i++) {
            SVGElement element = model.get(i);
            List segments = model.getPathSegmentList(i);
            if (segments == null) {
                continue;
            }
            AffineTransform inverse = getInverseTransform(element);
            Point2D p = inverse.transform(new Point2D.Double(x, y), null);

            if (element instanceof SVGAnimatedPoints) {
                // the edges between neighbour vertices, and from the last back to the first of a
                // polygon
                int n = segments.size();
                int edges = (element instanceof SVGPolygonElement) ? n : n - 1;
                for (int j = 0; j < edges; j++) {
                    Point2D p0 = ((PathSegment) segments.get(j)).getPoint(0);
                    Point2D p1 = ((PathSegment) segments.get((j + 1) % n)).getPoint(0);
                    if (Line2D.ptSegDist(p0.getX(), p0.getY(), p1.getX(), p1.getY(), x, y) <= tolerance) {
                        SVGPoint point = canvas.getModel().getSVGSVGElement().createSVGPoint();
                        point.setX((float) p.getX());
                        point.setY((float) p.getY());
                        ((SVGAnimatedPoints) element).getPoints().insertItemBefore(point, j + 1);
                        update(i);
                        select(-1, 0, 0);
                        canvas.refresh();
                        return;
                    }
                }
            } else if (element instanceof SVGPathElement) {
                SVGPathElement path = (SVGPathElement) element;
                SVGPathSegList list = path.getPathSegList();
                for (int j = 1; j < segments.size(); j++) {
                    short type = ((PathSegment) segments.get(j)).getType();
                    int command = type & ~1;
                    if (command != SVGPathSeg.PATHSEG_LINETO_ABS && command != SVGPathSeg.PATHSEG_LINETO_HORIZONTAL_ABS
                            && command != SVGPathSeg.PATHSEG_LINETO_VERTICAL_ABS && type != SVGPathSeg.PATHSEG_CLOSEPATH) {
                        continue;
                    }
                    Point2D p0 = startPoint(segments, j);
                    Point2D p1 = startPoint(segments, j + 1); // the end point of segment j
                    if (Line2D.ptSegDist(p0.getX(), p0.getY(), p1.getX(), p1.getY(), x, y) <= tolerance) {
                        if (type != SVGPathSeg.PATHSEG_LINETO_ABS && type != SVGPathSeg.PATHSEG_CLOSEPATH) {
                            // from the new vertex, segment j becomes an absolute line to its end
                            Point2D end = inverse.transform(p1, null);
                            list.replaceItem(path.createSVGPathSegLinetoAbs((float) end.getX(), (float) end.getY()), j);
                        }
                        list.insertItemBefore(path.createSVGPathSegLinetoAbs((float) p.getX(), (float) p.getY()), j);
                        update(i);
                        select(-1, 0, 0);
                        canvas.refresh();
                        return;
                    }
                }
            } else if (model.getOutline(i) != null
                    && new BasicStroke(2 * tolerance).createStrokedShape(model.getOutline(i)).contains(x, y)) {
                fireMessageReceived(MessageEvent.WARNING_MESSAGE, "Points can only be added to polyline, polygon and path");
                return;
            }
        }
    }

    /** Invoked when the mouse has been clicked on a component */
    public void mouseClicked(MouseEvent e) {
        if (state == REMOVE) {
            // only a vertex, point 0 of its segment, is removed
            if (selectPointAt(e.getX(), e.getY()) && pointIndex == 0) {
                removePoint();
            }
            canvas.repaint();
        } else if (state == ADD) {
            addPoint(e.getX(), e.getY());
        }
    }

    /** Invoked when a mouse button has been pressed on a component */
    public void mousePressed(MouseEvent e) {
        if (state == MOVE) {
            dragged = false;
            if (selectPointAt(e.getX(), e.getY())) {
                origin = (Point2D) model.getSelectedPoint().clone();
            }
            canvas.repaint();
        }
    }

    /** Invoked when a mouse button is pressed on a component and then dragged */
    public void mouseDragged(MouseEvent e) {
        if (state == MOVE && elementIndex >= 0) {
            dragged = true;
            dragPoint(e.getX(), e.getY());
            model.updateOutline(elementIndex);
            canvas.repaint();
        }
    }

    /** Invoked when a mouse button has been released on a component */
    public void mouseReleased(MouseEvent e) {
        if (state == MOVE && dragged) {
            dragged = false;
            movePoint();
            update(elementIndex);
            select(elementIndex, segmentIndex, pointIndex);
            canvas.refresh();
        }
    }
}

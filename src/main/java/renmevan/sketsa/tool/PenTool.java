package renmevan.sketsa.tool;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.svg.SVGElement;

/**
 * PenTool used to draw a path of lines and cubic curves. Each click adds an anchor; a drag from
 * the new anchor pulls its control handle, which bends the segments on both sides of it (the
 * handle of the incoming segment is the mirror of the dragged one). A click on the first anchor
 * closes the path; Enter, Escape or a double-click ends an open path.
 */
public class PenTool extends DrawingTool {

    /** anchors of the path being drawn, in canvas coordinates */
    private List anchorList;
    /** the control handle of each anchor, equal to the anchor while it is not dragged */
    private List controlList;
    /** Half the side of the anchor marks, so a mark is 6 by 6 pixels. */
    private int markSize = 3;

    public PenTool() {
        super("Click to add points, drag to bend. Click on initial point to close path, press enter or double click to end it");
        anchorList = new ArrayList();
        controlList = new ArrayList();
    }

    /** paint the path drawn so far, the anchors and the handle of the last anchor */
    protected void paintRubberBand(Graphics2D g) {
        if (anchorList.isEmpty()) {
            return;
        }
        g.draw(createPath(false));
        for (int i = 0; i < anchorList.size(); i++) {
            g.draw(createMark((Point2D) anchorList.get(i)));
        }
        // the first anchor is filled: a click on it closes the path
        g.fill(createMark((Point2D) anchorList.get(0)));

        Point2D anchor = (Point2D) anchorList.get(anchorList.size() - 1);
        Point2D control = (Point2D) controlList.get(controlList.size() - 1);
        g.draw(new Line2D.Double(mirror(control, anchor), control));
    }

    protected void reset() {
        anchorList.clear();
        controlList.clear();
    }

    /** do whatever needed to end this tool session */
    public void endTool() {
        reset();
        super.endTool();
    }

    /** the square mark of an anchor */
    private Shape createMark(Point2D anchor) {
        Rectangle2D mark = new Rectangle2D.Double();
        mark.setFrameFromCenter(anchor.getX(), anchor.getY(), anchor.getX() - markSize, anchor.getY() - markSize);
        return mark;
    }

    /** the reflection of point through center */
    private Point2D mirror(Point2D point, Point2D center) {
        return new Point2D.Double(2 * center.getX() - point.getX(), 2 * center.getY() - point.getY());
    }

    /** append the segment from anchor i to anchor j: a line, or a cubic curve if either has a handle */
    private void appendSegment(GeneralPath path, int i, int j) {
        Point2D a0 = (Point2D) anchorList.get(i);
        Point2D c0 = (Point2D) controlList.get(i);
        Point2D a1 = (Point2D) anchorList.get(j);
        Point2D c1 = (Point2D) controlList.get(j);
        if (a0.equals(c0) && a1.equals(c1)) {
            path.lineTo((float) a1.getX(), (float) a1.getY());
        } else {
            Point2D m1 = mirror(c1, a1);
            path.curveTo((float) c0.getX(), (float) c0.getY(), (float) m1.getX(), (float) m1.getY(), (float) a1.getX(), (float) a1.getY());
        }
    }

    /** the path through the anchors, in canvas coordinates */
    private GeneralPath createPath(boolean closed) {
        GeneralPath path = new GeneralPath();
        Point2D a = (Point2D) anchorList.get(0);
        path.moveTo((float) a.getX(), (float) a.getY());
        for (int i = 1; i < anchorList.size(); i++) {
            appendSegment(path, i - 1, i);
        }
        if (closed) {
            // closePath draws the straight way back; a bent way back needs its own curve
            int last = anchorList.size() - 1;
            if (!anchorList.get(last).equals(controlList.get(last)) || !anchorList.get(0).equals(controlList.get(0))) {
                appendSegment(path, last, 0);
            }
            path.closePath();
        }
        return path;
    }

    /**
     * Create the path element from the anchors, if there are two at least, and start a new path
     */
    private void endPath(boolean closed) {
        if (anchorList.size() < 2) {
            reset();
            canvas.repaint();
            return;
        }

        // the path in document space
        PathIterator it = createPath(closed).getPathIterator(getInverseTransform());
        reset();

        StringBuffer d = new StringBuffer();
        float[] c = new float[6];
        for (; !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            if (d.length() > 0) {
                d.append(' ');
            }
            if (type == PathIterator.SEG_MOVETO) {
                d.append("M ").append(c[0]).append(' ').append(c[1]);
            } else if (type == PathIterator.SEG_LINETO) {
                d.append("L ").append(c[0]).append(' ').append(c[1]);
            } else if (type == PathIterator.SEG_CUBICTO) {
                d.append("C ").append(c[0]).append(' ').append(c[1]).append(' ').append(c[2]).append(' ')
                 .append(c[3]).append(' ').append(c[4]).append(' ').append(c[5]);
            } else if (type == PathIterator.SEG_CLOSE) {
                d.append('Z');
            }
        }

        SVGElement element = createSVGElement("path");
        element.setAttributeNS(null, "d", d.toString());
        appendSVGElement(element);
    }

    /** Invoked when a mouse button has been pressed on a component */
    public void mousePressed(MouseEvent e) {
        // the second press of a double-click adds no anchor, mouseClicked ends the path
        if (e.getClickCount() > 1) {
            return;
        }
        if (anchorList.size() > 1 && createMark((Point2D) anchorList.get(0)).contains(e.getPoint())) {
            endPath(true);
            return;
        }
        anchorList.add(new Point2D.Double(e.getX(), e.getY()));
        controlList.add(new Point2D.Double(e.getX(), e.getY()));
        canvas.repaint();
    }

    /** Invoked when a mouse button is pressed on a component and then dragged */
    public void mouseDragged(MouseEvent e) {
        if (controlList.isEmpty()) {
            return;
        }
        ((Point2D) controlList.get(controlList.size() - 1)).setLocation(e.getX(), e.getY());
        canvas.repaint();
    }

    /** Invoked when the mouse has been clicked on a component */
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            endPath(false);
        }
    }

    /** Invoked when a key has been pressed */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            endPath(false);
        }
    }
}

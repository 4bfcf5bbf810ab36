/*
 * Sends synthetic mouse and key events straight to the canvas's first registered listeners, one
 * tool at a time, then reads back the SVG attributes, path data, selection and bounds. Every test
 * loads its own document through load, which replaces the canvas field that all helpers use, so
 * load must come before any other helper. Shapes are usually chosen by setting the selection under
 * a selection tool and only then installing the tool under test. Event coordinates are canvas
 * pixels; after zoom(2) the expected document values are half of them.
 */
package renmevan.sketsa.tool;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.canvas.VectorCanvasTest;
import renmevan.sketsa.event.MessageEvent;
import renmevan.sketsa.event.MessageListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGAnimatedPoints;
import org.w3c.dom.svg.SVGPathElement;
import org.w3c.dom.svg.SVGPathSegLinetoRel;
import org.w3c.dom.svg.SVGPathSegMovetoRel;
import org.w3c.dom.svg.SVGPoint;
import org.w3c.dom.svg.SVGPointList;

/** Mouse and key events sent through the canvas handlers to each tool. */
public class ToolsTest {

    /** A failed load opens a modal dialog: never let it hang the build. */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    /**
     * An empty root, so the first shape a tool draws is the root's last and only child.
     */
    private static final String EMPTY = "<svg xmlns='http://www.w3.org/2000/svg' width='200' height='100'/>";

    /**
     * The shapes lie apart, so a press at one shape's point hits only that shape. p uses relative
     * linetos, and z has a move after a closepath.
     */
    private static final String SHAPES =
        "<svg xmlns='http://www.w3.org/2000/svg' width='200' height='100'>"
        + "<rect id='r' x='10' y='20' width='40' height='30' fill='blue'/>"
        + "<polyline id='pl' points='110,10 150,10 150,50' stroke='black' fill='none'/>"
        + "<path id='p' d='M 60 60 l 30 0 l 0 30' stroke='black' fill='none'/>"
        + "<path id='z' d='M 10 70 l 20 0 z m 0 20 l 20 0' stroke='black'/>"
        + "<ellipse id='e' cx='170' cy='80' rx='20' ry='10'/>"
        + "<line id='l' x1='110' y1='95' x2='190' y2='95'/>" // no stroke, nothing painted
        + "</svg>";

    /**
     * Set by load; every helper below reads it.
     */
    private VectorCanvas canvas;

    /**
     * The tool is installed before any event is sent.
     */
    private VectorCanvas load(String svg, Tool tool) throws Exception {
        canvas = VectorCanvasTest.load(svg);
        canvas.setTool(tool);
        return canvas;
    }

    /**
     * Calls the matching method of the first listener directly, without AWT dispatch; the event
     * carries no modifiers. An id outside the five cases sends nothing.
     */
    private void mouse(int id, int x, int y, int clicks) {
        MouseEvent e = new MouseEvent(canvas, id, 0, 0, x, y, clicks, false);
        if (id == MouseEvent.MOUSE_PRESSED) canvas.getMouseListeners()[0].mousePressed(e);
        if (id == MouseEvent.MOUSE_RELEASED) canvas.getMouseListeners()[0].mouseReleased(e);
        if (id == MouseEvent.MOUSE_CLICKED) canvas.getMouseListeners()[0].mouseClicked(e);
        if (id == MouseEvent.MOUSE_DRAGGED) canvas.getMouseMotionListeners()[0].mouseDragged(e);
        if (id == MouseEvent.MOUSE_MOVED) canvas.getMouseMotionListeners()[0].mouseMoved(e);
    }

    /**
     * Makes a single drag step to the end point, so the tool sees the whole move in one event.
     */
    private void drag(int x1, int y1, int x2, int y2) {
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, 1);
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 1);
    }

    /**
     * Sends press, release and click at one point with the same count; a count of 2 gives the tool
     * a double click.
     */
    private void click(int x, int y, int clicks) {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, clicks);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, clicks);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, clicks);
    }

    /**
     * VK_UNDEFINED skips the press and CHAR_UNDEFINED skips the typed event. So HOME sends only a
     * press, and a typed character is sent with an undefined key code.
     */
    private void key(int code, char c) {
        if (code != KeyEvent.VK_UNDEFINED) {
            canvas.getKeyListeners()[0].keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, code, c));
        }
        if (c != KeyEvent.CHAR_UNDEFINED) {
            canvas.getKeyListeners()[0].keyTyped(new KeyEvent(canvas, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
        }
    }

    /**
     * The newest child of the root, where the drawing tools put the shapes they create.
     */
    private Element last() {
        return (Element) canvas.getSVGDocument().getRootElement().getLastChild();
    }

    private Element byId(String id) {
        return canvas.getSVGDocument().getElementById(id);
    }

    private static float attr(Element e, String name) {
        return Float.parseFloat(e.getAttributeNS(null, name));
    }

    /**
     * Wraps the one element in an ArrayList, so the selection list can grow or shrink, which a
     * bare Arrays.asList list would refuse.
     */
    private void select(String id) {
        canvas.getCanvasSelection().setSelectionList(new ArrayList(Arrays.asList(new Object[] {byId(id)})));
    }

    /**
     * Compares the selection bounds, each value to within 0.01.
     */
    private void assertBounds(double x, double y, double w, double h) {
        Rectangle2D r = canvas.getCanvasSelection().getSelectionBounds2D(true);
        assertEquals(x, r.getX(), 0.01);
        assertEquals(y, r.getY(), 0.01);
        assertEquals(w, r.getWidth(), 0.01);
        assertEquals(h, r.getHeight(), 0.01);
    }

    private int childCount() {
        return canvas.getSVGDocument().getRootElement().getChildNodes().getLength();
    }

    @Test
    public void rectangleToolDrawsTheDraggedBoxInDocumentUnits() throws Exception {
        load(EMPTY, new RectangleTool());
        // Dragged up and left: the rect takes the smaller corner (10, 20) as x and y, and the
        // differences 40 and 20 as its size.
        drag(50, 40, 10, 20); // up and left
        Element rect = last();
        assertEquals("rect", rect.getLocalName());
        assertEquals(10f, attr(rect, "x"), 0);
        assertEquals(20f, attr(rect, "y"), 0);
        assertEquals(40f, attr(rect, "width"), 0);
        assertEquals(20f, attr(rect, "height"), 0);
        // The style holds a black stroke and then fill none, with any whitespace between them.
        assertTrue(rect.getAttributeNS(null, "style").matches("(?s)stroke: *rgb\\(0, 0, 0\\);\\s*fill: *none;\\s*"));
        // The new rect is selected alone and has a graphics node, so it is rendered.
        assertEquals(Arrays.asList(new Object[] {rect}), canvas.getCanvasSelection().getSelectionList());
        assertNotNull(canvas.getModel().getGraphicsNode(rect));

        drag(70, 10, 70, 60); // no width
        // A zero-width drag adds nothing, so the last child is still the first rect.
        assertSame(rect, last());

        // At zoom 2 pixels are halved: (20, 40) to (60, 100) gives x 10, y 20, width 20, height
        // 30.
        canvas.zoom(2);
        drag(20, 40, 60, 100);
        assertEquals(10f, attr(last(), "x"), 0);
        assertEquals(20f, attr(last(), "y"), 0);
        assertEquals(20f, attr(last(), "width"), 0);
        assertEquals(30f, attr(last(), "height"), 0);
    }

    @Test
    public void ellipseToolFillsTheDraggedBox() throws Exception {
        load(EMPTY, new EllipseTool());
        // The box from (10, 20) to (50, 40) gives centre (30, 30) and half sizes 20 and 10.
        drag(10, 20, 50, 40);
        assertEquals("ellipse", last().getLocalName());
        assertEquals(30f, attr(last(), "cx"), 0);
        assertEquals(30f, attr(last(), "cy"), 0);
        assertEquals(20f, attr(last(), "rx"), 0);
        assertEquals(10f, attr(last(), "ry"), 0);
    }

    @Test
    public void lineToolDrawsFromPressToRelease() throws Exception {
        load(EMPTY, new LineTool());
        drag(10, 20, 50, 20);
        assertEquals("line", last().getLocalName());
        assertEquals(10f, attr(last(), "x1"), 0);
        assertEquals(20f, attr(last(), "y1"), 0);
        assertEquals(50f, attr(last(), "x2"), 0);
        assertEquals(20f, attr(last(), "y2"), 0);

        // A click has its press and release at one point, so no line is made and only the first
        // line remains.
        click(80, 80, 1); // zero length
        assertEquals(1, childCount());
    }

    @Test
    public void pencilToolFollowsThePointer() throws Exception {
        load(EMPTY, new PencilTool());
        // The press gives the M, and each drag event appends an L to the pointer's position.
        mouse(MouseEvent.MOUSE_PRESSED, 10, 10, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, 20, 10, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, 20, 30, 1);
        mouse(MouseEvent.MOUSE_RELEASED, 20, 30, 1);
        assertEquals("M 10.0 10.0 L 20.0 10.0 L 20.0 30.0", last().getAttributeNS(null, "d"));
    }

    @Test
    public void penToolDrawsOpenAndClosedPaths() throws Exception {
        load(EMPTY, new PenTool());
        // A plain click makes a corner anchor. Dragging down from (50, 10) to (50, 30) sets the
        // outgoing handle and mirrors it to (50, -10) as the incoming one. Enter ends the open
        // path.
        click(10, 10, 1);
        drag(50, 10, 50, 30); // pulls the handle of the second anchor
        click(90, 10, 1);
        key(KeyEvent.VK_ENTER, '\n');
        assertEquals("M 10.0 10.0 C 10.0 10.0 50.0 -10.0 50.0 10.0 C 50.0 30.0 90.0 10.0 90.0 10.0",
                last().getAttributeNS(null, "d"));

        // The second click at (60, 60) adds an anchor, and the double click there ends the path
        // without repeating that point.
        click(10, 60, 1);
        click(60, 60, 1);
        click(60, 60, 2); // a double click ends it
        assertEquals("M 10.0 60.0 L 60.0 60.0", last().getAttributeNS(null, "d"));

        click(100, 10, 1);
        click(150, 10, 1);
        click(150, 50, 1);
        click(101, 11, 1); // on the first anchor
        // A click within a pixel of (100, 10) is taken as the first anchor and closes the path
        // with Z.
        assertEquals("M 100.0 10.0 L 150.0 10.0 L 150.0 50.0 Z", last().getAttributeNS(null, "d"));
        // One child for each of the three paths drawn.
        assertEquals(3, childCount());
    }

    @Test
    public void polyToolDrawsPolylineFromAHorizontalFirstSegmentAndSelectsThePolygon() throws Exception {
        load(EMPTY, new PolyTool());
        // The second click creates the polyline with two points, and later clicks append; after
        // (50, 50) there are three, the middle one being (50, 10).
        click(10, 10, 1);
        click(50, 10, 1);
        assertEquals("polyline", last().getLocalName());
        click(50, 50, 1);
        SVGPointList points = ((SVGAnimatedPoints) last()).getPoints();
        assertEquals(3, points.getNumberOfItems());
        assertEquals(50f, points.getItem(1).getX(), 0);
        assertEquals(10f, points.getItem(1).getY(), 0);

        click(11, 11, 1); // on the start mark
        // Closing replaces the polyline with a polygon, which becomes the only selected element.
        assertEquals("polygon", last().getLocalName());
        assertEquals(Arrays.asList(new Object[] {last()}), canvas.getCanvasSelection().getSelectionList());
    }

    @Test
    public void textToolCreatesTextAndTypesIntoIt() throws Exception {
        load(EMPTY, new TextTool());
        // The click creates a text element at (20, 50) holding a default string, and typing goes
        // to its end.
        click(20, 50, 1);
        Element text = last();
        assertEquals("text", text.getLocalName());
        assertEquals(20f, attr(text, "x"), 0);
        assertEquals(50f, attr(text, "y"), 0);

        key(KeyEvent.VK_X, 'X');
        assertEquals("Here is the textX", text.getTextContent());
        // Backspace removes the X, HOME moves the caret to the start, and A is inserted there.
        key(KeyEvent.VK_BACK_SPACE, '\b');
        key(KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED);
        key(KeyEvent.VK_A, 'A');
        assertEquals("AHere is the text", text.getTextContent());
        // The canvas is sized and painted once into an image so that the caret drawing runs.
        canvas.setSize(canvas.getPreferredSize());
        canvas.paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).createGraphics()); // the caret

        // (190, 95) is away from the text, so editing ends and no new text is made; the following
        // key changes nothing.
        click(190, 95, 1); // outside: editing stops
        key(KeyEvent.VK_B, 'B');
        assertEquals("AHere is the text", text.getTextContent());
        assertEquals(1, childCount());
    }

    @Test
    public void pointToolMovesARectCornerAndAPathPoint() throws Exception {
        PointTool tool = new PointTool();
        // The selection is set under a selection tool, and only then is the point tool installed.
        load(SHAPES, new SelectionTool());
        select("r");
        canvas.setTool(tool);
        // Dragging the top-left corner from (10, 20) to (0, 15) moves x and y by -10 and -5 and
        // grows width and height by 10 and 5, so the opposite corner stays at (50, 50).
        drag(10, 20, 0, 15);
        Element rect = byId("r");
        assertEquals(0f, attr(rect, "x"), 0);
        assertEquals(15f, attr(rect, "y"), 0);
        assertEquals(50f, attr(rect, "width"), 0);
        assertEquals(35f, attr(rect, "height"), 0);

        select("p");
        canvas.setTool(tool);
        drag(90, 60, 90, 50); // the end of the first relative line
        SVGPathElement path = (SVGPathElement) byId("p");
        // The end of the first l moves from (90, 60) to (90, 50), so its offset becomes (30, -10).
        // The next l becomes (0, 40) so its own end stays at (90, 90).
        SVGPathSegLinetoRel first = (SVGPathSegLinetoRel) path.getPathSegList().getItem(1);
        SVGPathSegLinetoRel next = (SVGPathSegLinetoRel) path.getPathSegList().getItem(2);
        assertEquals(30f, first.getX(), 0);
        assertEquals(-10f, first.getY(), 0);
        assertEquals(0f, next.getX(), 0); // the next point stays at (90, 90)
        assertEquals(40f, next.getY(), 0);

        select("z");
        canvas.setTool(tool);
        drag(10, 90, 10, 95); // the moveto after the closepath, relative to (10, 70)
        // The m sat at (10, 90), 20 below the subpath start (10, 70); after the drag to (10, 95)
        // its offset is 25.
        assertEquals(25f, ((SVGPathSegMovetoRel) ((SVGPathElement) byId("z")).getPathSegList().getItem(3)).getY(), 0);

        select("e");
        canvas.setTool(tool);
        drag(0, 0, 0, 40); // no handle at the origin
        // ry stays exactly as written.
        assertEquals("10", byId("e").getAttributeNS(null, "ry"));

        // relative h and v keep one coordinate: no other vertex moves with a moved or removed one
        load("<svg xmlns='http://www.w3.org/2000/svg' width='200' height='100'>"
                + "<path id='hv' d='M 20 30 h 60 v 40 h -60 z' stroke='black' fill='none'/></svg>", new SelectionTool());
        select("hv");
        canvas.setTool(tool);
        // The corner (80, 70) is dragged to (90, 80). The v only changes y, so it grows to 50 and
        // ends at (80, 80). The h that followed would now land at (20, 80), so it becomes L 20 70.
        drag(80, 70, 90, 80);
        assertEquals("M 20.0 30.0 h 60.0 v 50.0 L 20.0 70.0 z", byId("hv").getAttributeNS(null, "d"));
        tool.setState(PointTool.REMOVE);
        canvas.setTool(tool);
        // Removing (80, 30), the end of the h, leaves the v with nothing to hang on, so it becomes
        // L 80 80.
        click(80, 30, 1);
        assertEquals("M 20.0 30.0 L 80.0 80.0 L 20.0 70.0 z", byId("hv").getAttributeNS(null, "d"));

        // a segment after a closepath hangs on the subpath start (removed in s, moved in m); an
        // absolute H hangs on the point before it
        load("<svg xmlns='http://www.w3.org/2000/svg' width='220' height='200'>"
                + "<path id='s' d='M 30 30 h 40 v 30 z v 50 L 70 70' stroke='black' fill='none'/>"
                + "<path id='H' d='M 20 130 l 60 0 v 40 H 20 z' stroke='black' fill='none'/>"
                + "<path id='m' d='M 150 30 h 50 v 40 z m 0 60 h 50 v 30' stroke='black' fill='none'/></svg>",
                new SelectionTool());
        select("s");
        canvas.setTool(tool);
        // Removing the start (30, 30) makes (70, 30) the new M. After z the current point is now
        // (70, 30), so the v 50 becomes L 30 80 to keep its old end.
        click(30, 30, 1);
        assertEquals("M 70.0 30.0 v 30.0 z L 30.0 80.0 L 70.0 70.0", byId("s").getAttributeNS(null, "d"));
        tool.setState(PointTool.MOVE);
        select("H");
        canvas.setTool(tool);
        // Moving (80, 170) to (90, 180) lengthens the v to 50, ending at (80, 180). H 20 would
        // then end at (20, 180), so it becomes L 20 170.
        drag(80, 170, 90, 180);
        assertEquals("M 20.0 130.0 l 60.0 0.0 v 50.0 L 20.0 170.0 z", byId("H").getAttributeNS(null, "d"));
        select("m");
        canvas.setTool(tool);
        // Moving the start (150, 30) to (140, 20): the h becomes L 200 30 to keep its end. The m
        // after z grows from (0, 60) to (10, 70), so the second subpath still starts at (150, 90).
        drag(150, 30, 140, 20);
        assertEquals("M 140.0 20.0 L 200.0 30.0 v 40.0 z m 10.0 70.0 h 50.0 v 30.0", byId("m").getAttributeNS(null, "d"));
    }

    @Test
    public void pointToolRemovesAndAddsPolylinePoints() throws Exception {
        // Keeps the tool's message types in order, so the last one can be checked.
        final List messages = new ArrayList();
        PointTool tool = new PointTool();
        tool.addMessageListener(new MessageListener() {
            public void messageReceived(MessageEvent e) {
                messages.add(new Integer(e.getType()));
            }
        });
        load(SHAPES, new SelectionTool());
        // Both the polyline and the rect are selected.
        canvas.getCanvasSelection().setSelectionList(Arrays.asList(new Object[] {byId("pl"), byId("r")}));
        tool.setState(PointTool.REMOVE);
        canvas.setTool(tool);
        // Removing the middle vertex (150, 10) leaves the two ends.
        click(150, 10, 1);
        SVGPointList points = ((SVGAnimatedPoints) byId("pl")).getPoints();
        assertEquals("110.0,10.0 150.0,50.0", points.getItem(0).getX() + "," + points.getItem(0).getY() + " "
                + points.getItem(1).getX() + "," + points.getItem(1).getY());

        click(10, 20, 1); // a rect corner
        // The tool refuses with a warning message, and the rect's width stays 40.
        assertEquals(new Integer(MessageEvent.WARNING_MESSAGE), messages.get(messages.size() - 1));
        assertEquals("40", byId("r").getAttributeNS(null, "width"));

        tool.setState(PointTool.ADD);
        canvas.setTool(tool);
        // (130, 30) lies on the segment from (110, 10) to (150, 50), so the new point goes between
        // them at index 1.
        click(130, 30, 1); // on the outline
        assertEquals(3, points.getNumberOfItems());
        SVGPoint added = points.getItem(1);
        assertEquals(130f, added.getX(), 0.01);
        assertEquals(30f, added.getY(), 0.01);
    }

    @Test
    public void rotateToolTurnsByTheDraggedAngleAroundTheAnchor() throws Exception {
        load(SHAPES, new SelectionTool());
        select("r");
        canvas.setTool(new RotateTool()); // anchor at the centre (30, 35)
        // A click without a drag turns nothing: the bounds stay 40 by 30 at (10, 20).
        click(30, 85, 1); // below the anchor, a quarter turn from its right
        assertBounds(10, 20, 40, 30);

        // From the right of the anchor (80, 35) to below it (30, 85) is a quarter turn. About (30,
        // 35) the 40 by 30 box becomes 30 by 40 at (15, 15).
        drag(80, 35, 30, 85); // a quarter turn
        assertBounds(15, 15, 30, 40);
    }

    @Test
    public void scaleToolKeepsThePivotAtZoom2() throws Exception {
        load(SHAPES, new SelectionTool());
        select("r");
        canvas.zoom(2);
        canvas.setTool(new ScaleTool());
        // At zoom 2 the rect spans pixels (20, 40) to (100, 100). Dragging its corner by 40 and 30
        // pixels makes the box 120 by 90 pixels, that is 60 by 45 units, with (10, 20) kept.
        drag(100, 100, 140, 130); // bottom right handle, box 80 x 60 pixels
        assertBounds(10, 20, 60, 45);

        // The line is not painted, so its box is empty.
        select("l"); // an empty box, its handles at the origin
        canvas.setTool(new ScaleTool());
        drag(0, 0, 10, 10);
        // The line gets the identity matrix; minus signs are stripped so negative zeros still
        // match.
        assertEquals("matrix(1.0 0.0 0.0 1.0 0.0 0.0)", byId("l").getAttributeNS(null, "transform").replace("-", ""));
    }

    @Test
    public void skewToolKeepsThePivotAtZoom2() throws Exception {
        load(SHAPES, new SelectionTool());
        select("r");
        canvas.zoom(2);
        canvas.setTool(new SkewTool());
        // Moving the pointer over the bottom handle, at (60, 100) in pixels, picks skewing along x
        // before the drag.
        mouse(MouseEvent.MOUSE_MOVED, 60, 100, 0); // bottom handle: skew x
        drag(60, 100, 80, 100); // 0.2
        // The width grows from 40 to 46, that is 40 plus 0.2 times the height 30, while x, y and
        // height stay the same.
        assertBounds(10, 20, 46, 30);
    }

    @Test
    public void translateToolMovesByTheDragInDocumentUnits() throws Exception {
        load(SHAPES, new SelectionTool());
        select("r");
        canvas.zoom(2);
        canvas.setTool(new TranslateTool());
        // A 40 by 20 pixel drag at zoom 2 moves the rect 20 by 10 units, from (10, 20) to (30,
        // 30).
        drag(60, 70, 100, 90);
        assertBounds(30, 30, 40, 30);
    }

    @Test
    public void zoomToolsStepByATenthWithinBounds() throws Exception {
        load(SHAPES, new ZoomInTool());
        // Each click steps the zoom by 0.1, here from 1 to 1.1. From 3.95 the step stops at 4.0
        // and from 0.15 at 0.1, so those values bound the range.
        click(10, 10, 1);
        assertEquals(1.1, canvas.getZoomFactor(), 1e-9);
        canvas.zoom(3.95);
        click(10, 10, 1);
        assertEquals(4.0, canvas.getZoomFactor(), 1e-9);

        canvas.setTool(new ZoomOutTool());
        canvas.zoom(1);
        click(10, 10, 1);
        assertEquals(0.9, canvas.getZoomFactor(), 1e-9);
        canvas.zoom(0.15);
        click(10, 10, 1);
        assertEquals(0.1, canvas.getZoomFactor(), 1e-9);
    }
}

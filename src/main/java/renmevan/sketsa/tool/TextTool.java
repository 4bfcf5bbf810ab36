/*
 * Creates and edits SVG text on the canvas. A click searches the document for a text element whose
 * rendered bounds contain the point; if none is found, it builds a new text element at that point
 * and appends it to the model. Either way, the element goes to the TextEditor and editing starts.
 * While the editor is editable, every mouse and key event goes to it, and a click is handled by
 * the editor instead of starting a new search. setCanvas also hands the canvas to the editor and
 * must come before startTool.
 */
package renmevan.sketsa.tool;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import renmevan.sketsa.canvas.CanvasModel;
import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.event.MessageEvent;
import renmevan.sketsa.tool.text.TextEditor;

import org.apache.batik.gvt.GraphicsNode;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGTextElement;

/**
 * A text editor tool, available for modes.
 *
 */
public class TextTool extends AbstractTool {
    private VectorCanvas canvas;
    private TextEditor editor;
    /**
     * Canvas pixel position of the last click, read by createSVGElement.
     */
    private int x;
    private int y;

    /** Creates a new <code>TextTool</code> object */
    public TextTool() {
        super();
        editor = new TextEditor();
    }

    /**
     * Paint this <code>TextTool</code> instance in the canvas
     *
     * @param g the <code>Graphics2D</code> context to use
     */
    public void paint(Graphics2D g) {
        editor.paint(g);
    }

    /**
     * Set the <code>VectorCanvas</code> to use
     * @param canvas the VectorCanvas to use
     */
    public void setCanvas(VectorCanvas canvas) {
        this.canvas = canvas;
        editor.setCanvas(canvas);
    }

    /**
     * Start tool operation
     */
    public void startTool() {
        canvas.getCanvasSelection().setEnabledVisible(false, false);
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

        // fire message received
        fireMessageReceived(MessageEvent.INFORMATION_MESSAGE, "Text tool");
    }

    public void endTool() {
        editor.stopEdit();
        canvas.getCanvasSelection().setEnabledVisible(true, true);
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Create an <code>SVGElement</code> object
     *
     * @return an object which implements <code>SVGElement</code> interface
     */
    private SVGElement createSVGElement() {
        SVGDocument svgDocument = canvas.getModel().getSVGDocument();
        SVGElement svgElement = (SVGElement) svgDocument.createElementNS("http://www.w3.org/2000/svg",
                "text");

        // calculate inverse matrix, convert from canvas coordinate to SVG document coordinate
        double[] p0 = new double[2];
        double[] p1 = new double[2];
        p0[0] = x;
        p0[1] = y;

        // get transform matrix
        AffineTransform canvasTransform = canvas.getTransform();
        AffineTransform canvasInverseTransform = canvasTransform;

        try {
            canvasInverseTransform = canvasTransform.createInverse();
        } catch (NoninvertibleTransformException e) {
            // this should never happen
        }

        // Maps the click into document coordinates: if the canvas transform only scales by 2, a
        // click at (100, 60) gives x="50.0" and y="30.0".
        canvasInverseTransform.transform(p0, 0, p1, 0, 1);

        svgElement.setAttributeNS(null, "x",
            Float.toString((float) p1[0]));
        svgElement.setAttributeNS(null, "y",
            Float.toString((float) p1[1]));

        // A new text element gets fixed font and fill attributes and a placeholder text node as
        // its content.
        svgElement.setAttributeNS(null, "font-family", "Verdana");
        svgElement.setAttributeNS(null, "font-size", "24");
        svgElement.setAttributeNS(null, "fill", "blue");
        svgElement.appendChild(svgDocument.createTextNode("Here is the text"));

        return svgElement;
    }

    /**
     * Returns the first hit of the depth-first search below, or null when no rendered text element
     * contains the point.
     */
    protected SVGTextElement getSVGTextElementAt(AffineTransform at,
            Point2D point) {
        SVGDocument doc = canvas.getModel().getSVGDocument();
        List list = new ArrayList();
        getSVGTextElementAt(at, point, list, doc);

        SVGTextElement element = null;

        if (list.size() > 0) {
            element = (SVGTextElement) list.get(0);
        }

        return element;
    }

    private void getSVGTextElementAt(AffineTransform at, Point2D point,
        List list, Node node) {
        // Once one element is found, every remaining recursive call returns at once.
        if (list.size() > 0) {
            return;
        }

        CanvasModel model = canvas.getModel();
        // Children are walked from last to first, so later siblings, which paint on top, are
        // tested before earlier ones, and each element is tested before its own descendants.
        Node child = node.getLastChild();

        while (child != null) {
            if ((child instanceof SVGTextElement)) {
                GraphicsNode gn = model.getGraphicsNode((SVGElement) child);

                // A text element with no graphics node is skipped, and so are its descendants.
                if (gn == null) {
                    child = child.getPreviousSibling();

                    continue;
                }

                Rectangle2D rect = gn.getBounds();

                if (rect != null) {
                    // The bounds are in the node's local space; concatenating its global transform
                    // onto a clone of the canvas transform maps them into canvas pixels, where the
                    // mouse point lies, without changing the caller's transform.
                    AffineTransform transform = (AffineTransform) at.clone();
                    transform.concatenate(gn.getGlobalTransform());

                    if (transform.createTransformedShape(rect).contains(point)) {
                        list.add(child);

                        return;
                    }
                }
            }

            getSVGTextElementAt(at, point, list, child);
            child = child.getPreviousSibling();
        }
    }

    // MouseInputListener implementations
    public void mouseClicked(MouseEvent e) {
        x = e.getX();
        y = e.getY();

        // While editing, the click belongs to the editor and no text is picked or created.
        if (editor.isEditable()) {
            editor.mouseClicked(e);

            return;
        }

        SVGTextElement text = getSVGTextElementAt(canvas.getTransform(),
                e.getPoint());

        // With no hit, the new element is appended and the canvas is refreshed before the editor
        // receives it.
        if (text == null) {
            text = (SVGTextElement) createSVGElement();
            canvas.getModel().appendChild(text);
            canvas.refresh();
        }

        editor.setSVGTextElement(text);
        editor.startEdit();
    }

    public void mousePressed(MouseEvent e) {
        if (editor.isEditable()) {
            editor.mousePressed(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (editor.isEditable()) {
            editor.mouseReleased(e);
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (editor.isEditable()) {
            editor.mouseDragged(e);
        }
    }

    // KeyListener implementations
    public void keyTyped(KeyEvent e) {
        if (editor.isEditable()) {
            editor.keyTyped(e);
        }
    }

    public void keyPressed(KeyEvent e) {
        if (editor.isEditable()) {
            editor.keyPressed(e);
        }
    }

    public void keyReleased(KeyEvent e) {
        if (editor.isEditable()) {
            editor.keyReleased(e);
        }
    }
}

package renmevan.sketsa.tool.text;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.MouseInputAdapter;

import renmevan.sketsa.canvas.VectorCanvas;

import org.apache.batik.gvt.GraphicsNode;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.svg.SVGPoint;
import org.w3c.dom.svg.SVGRect;
import org.w3c.dom.svg.SVGTextElement;

/**
 * Edits the characters of an SVG text element in place on the canvas. The caret is the index of
 * the character it stands before; Batik gives the character positions, in the user space of the
 * text element.
 */
public class TextEditor extends MouseInputAdapter implements KeyListener {
    private VectorCanvas canvas;
    private SVGTextElement textElement;
    private boolean editable;
    private int caret;

    /** Creates a new <code>TextEditor</code> object */
    public TextEditor() {
    }

    /**
     * Set the <code>VectorCanvas</code> to use
     * @param canvas the VectorCanvas to use
     */
    public void setCanvas(VectorCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Set the text element to edit
     * @param textElement the text element
     */
    public void setSVGTextElement(SVGTextElement textElement) {
        this.textElement = textElement;
    }

    /** Start editing, with the caret after the last character */
    public void startEdit() {
        editable = true;
        caret = getLength();
        canvas.repaint();
    }

    /** Stop editing */
    public void stopEdit() {
        editable = false;
        canvas.repaint();
    }

    /**
     * Returns <code>true</code> while editing
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Returns the transform from the user space of the text element to the canvas, null when the
     * element has no graphics node
     */
    private AffineTransform getTextTransform() {
        GraphicsNode node = canvas.getModel().getGraphicsNode(textElement);
        if (node == null) {
            return null;
        }
        AffineTransform at = canvas.getTransform();
        at.concatenate(node.getGlobalTransform());
        return at;
    }

    /**
     * Paint the caret while editing
     *
     * @param g the <code>Graphics2D</code> context to use
     */
    public void paint(Graphics2D g) {
        if (!editable || textElement == null) {
            return;
        }
        int count = textElement.getNumberOfChars();
        AffineTransform at = getTextTransform();
        // an empty text has no character to stand by
        if (count == 0 || at == null) {
            return;
        }

        // the caret stands before its character, or after the last one
        int index = Math.min(caret, count - 1);
        SVGPoint position = (caret < count) ? textElement.getStartPositionOfChar(index)
                : textElement.getEndPositionOfChar(index);
        SVGRect extent = textElement.getExtentOfChar(index);
        Line2D line = new Line2D.Double(position.getX(), extent.getY(), position.getX(), extent.getY() + extent.getHeight());

        Paint p = g.getPaint();
        g.setPaint(Color.BLACK);
        g.draw(at.createTransformedShape(line));
        g.setPaint(p);
    }

    /** the text nodes under node, in document order */
    private List getTextNodes(Node node, List list) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Text) {
                list.add(child);
            } else {
                getTextNodes(child, list);
            }
        }
        return list;
    }

    /** the number of characters in the text element */
    private int getLength() {
        int length = 0;
        List nodes = getTextNodes(textElement, new ArrayList());
        for (int i = 0; i < nodes.size(); i++) {
            length += ((Text) nodes.get(i)).getLength();
        }
        return length;
    }

    /** insert the string at the caret and move the caret after it */
    private void insert(String s) {
        List nodes = getTextNodes(textElement, new ArrayList());
        int offset = caret;
        caret += s.length();
        for (int i = 0; i < nodes.size(); i++) {
            Text text = (Text) nodes.get(i);
            if (offset <= text.getLength()) {
                text.insertData(offset, s);
                return;
            }
            offset -= text.getLength();
        }
        // no text node yet
        textElement.appendChild(textElement.getOwnerDocument().createTextNode(s));
    }

    /** remove the character at index */
    private void remove(int index) {
        List nodes = getTextNodes(textElement, new ArrayList());
        for (int i = 0; i < nodes.size(); i++) {
            Text text = (Text) nodes.get(i);
            if (index < text.getLength()) {
                text.deleteData(index, 1);
                return;
            }
            index -= text.getLength();
        }
    }

    /**
     * A click on the text moves the caret to the nearest side of the character hit, a click
     * outside the text stops editing
     */
    public void mouseClicked(MouseEvent e) {
        AffineTransform at = getTextTransform();
        GraphicsNode node = canvas.getModel().getGraphicsNode(textElement);
        Rectangle2D bounds = (node == null) ? null : node.getBounds();
        if (bounds == null || !at.createTransformedShape(bounds).contains(e.getPoint())) {
            stopEdit();
            return;
        }

        Point2D point = e.getPoint();
        try {
            point = at.createInverse().transform(point, null);
        } catch (NoninvertibleTransformException ex) {
            // this should never happen
        }
        SVGPoint svgPoint = canvas.getModel().getSVGSVGElement().createSVGPoint();
        svgPoint.setX((float) point.getX());
        svgPoint.setY((float) point.getY());
        int index = textElement.getCharNumAtPosition(svgPoint);
        if (index >= 0) {
            SVGRect extent = textElement.getExtentOfChar(index);
            caret = (point.getX() > extent.getX() + extent.getWidth() / 2) ? index + 1 : index;
        }
        canvas.repaint();
    }

    /** typed characters are inserted at the caret */
    public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c)) {
            return;
        }
        insert(String.valueOf(c));
        canvas.refresh();
    }

    /** Backspace, Delete, Left, Right, Home and End edit or move the caret; Escape stops editing */
    public void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();
        int length = getLength();

        if (code == KeyEvent.VK_BACK_SPACE && caret > 0) {
            caret--;
            remove(caret);
            canvas.refresh();
        } else if (code == KeyEvent.VK_DELETE && caret < length) {
            remove(caret);
            canvas.refresh();
        } else if (code == KeyEvent.VK_LEFT && caret > 0) {
            caret--;
        } else if (code == KeyEvent.VK_RIGHT && caret < length) {
            caret++;
        } else if (code == KeyEvent.VK_HOME) {
            caret = 0;
        } else if (code == KeyEvent.VK_END) {
            caret = length;
        } else if (code == KeyEvent.VK_ESCAPE) {
            stopEdit();
        }
        canvas.repaint();
    }

    public void keyReleased(KeyEvent e) {
    }
}

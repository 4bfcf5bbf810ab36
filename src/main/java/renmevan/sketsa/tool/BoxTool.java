package renmevan.sketsa.tool;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

import org.w3c.dom.svg.SVGElement;

/**
 * Base of the tools that draw an element filling the dragged box: RectangleTool and EllipseTool
 */
public abstract class BoxTool extends DrawingTool {

    /** the shape in the dragged box in canvas coordinates, empty while nothing is dragged */
    private RectangularShape shape;
    private int startX;
    private int startY;

    /**
     * @param shape the rubber band, which is given the dragged box
     * @param message the hint sent when the tool starts
     */
    protected BoxTool(RectangularShape shape, String message) {
        super(message);
        this.shape = shape;
    }

    /** paint the rubber band of the dragged box */
    protected void paintRubberBand(Graphics2D g) {
        g.draw(shape);
    }

    protected void reset() {
        shape.setFrame(0, 0, 0, 0);
    }

    /**
     * Create the element filling the box
     * @param r the dragged box in document space
     */
    protected abstract SVGElement createBoxElement(Rectangle2D r);

    /** Invoked when a mouse button has been pressed on a component */
    public void mousePressed(MouseEvent e) {
        startX = e.getX();
        startY = e.getY();
        shape.setFrame(startX, startY, 0, 0);
        canvas.repaint();
    }

    /** Invoked when a mouse button is pressed on a component and then dragged */
    public void mouseDragged(MouseEvent e) {
        // setFrameFromDiagonal keeps width and height positive whatever the drag direction
        shape.setFrameFromDiagonal(startX, startY, e.getX(), e.getY());
        canvas.repaint();
    }

    /** Invoked when a mouse button has been released on a component */
    public void mouseReleased(MouseEvent e) {
        shape.setFrameFromDiagonal(startX, startY, e.getX(), e.getY());

        // a box without width or height draws nothing
        if (shape.isEmpty()) {
            reset();
            canvas.repaint();
            return;
        }

        // the box in document space
        Rectangle2D r = getInverseTransform().createTransformedShape(shape.getFrame()).getBounds2D();
        reset();
        appendSVGElement(createBoxElement(r));
    }
}

package renmevan.sketsa;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.swing.statusbar.StatusBar;
import renmevan.swing.statusbar.StatusBarItem;

import org.w3c.dom.svg.SVGDocument;

/**
 * <code>CanvasWindow</code> is the internal frame of one document: its
 * <code>VectorCanvas</code> in a scroll pane, and a status bar showing the
 * hint of the current tool.
 */
public class CanvasWindow extends JInternalFrame {

    private VectorCanvas canvas;
    private StatusBar statusBar;
    private StatusBarItem messageItem;

    /** Creates a new instance of CanvasWindow */
    public CanvasWindow() {
        super("", true, true, true, true);

        canvas = new VectorCanvas();
        statusBar = new StatusBar();
        // A blank text, not an empty one, so the item gets the height of a line
        messageItem = new StatusBarItem(" ", 100, SwingConstants.LEFT);
        statusBar.addItem(messageItem);

        JPanel contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(new JScrollPane(canvas), BorderLayout.CENTER);
        contentPane.add(statusBar, BorderLayout.SOUTH);
    }

    /**
     * Returns the canvas of this window
     * @return the canvas
     */
    public VectorCanvas getCanvas() {
        return canvas;
    }

    /**
     * Shows the document in the canvas; the window keeps no copy of it
     * @param svgDocument the SVG document
     */
    public void setSVGDocument(SVGDocument svgDocument) {
        canvas.setSVGDocument(svgDocument);
    }

    /**
     * Refresh the canvas
     */
    public void refresh() {
        canvas.refresh();
    }

    /**
     * Shows a tool message in the status bar
     * @param type the message type of <code>MessageEvent</code>
     * @param message the message
     */
    public void updateToolMessage(int type, String message) {
        messageItem.setText(message);
    }

    /**
     * Disposes the canvas and the window
     */
    public void dispose() {
        canvas.dispose();
        super.dispose();
    }
}

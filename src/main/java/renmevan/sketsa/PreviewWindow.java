/*
 * A standalone frame renders an SVG document with a Batik JSVGCanvas and reports on it in a
 * two-item status bar. Item 0 shows the mouse position over the canvas. Item 1 shows the current
 * stage of the load, build and render pipeline, updated from the listeners registered in the
 * constructor. Callers pass the document through setSVGDocument, and closing the window disposes
 * the canvas.
 */
package renmevan.sketsa;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

import renmevan.swing.statusbar.StatusBar;
import renmevan.swing.statusbar.StatusBarItem;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;
import org.w3c.dom.svg.SVGDocument;

public class PreviewWindow extends JFrame {
    
    public PreviewWindow() {
        setTitle("Sketsa Preview");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        //create the component
        statusBar = new StatusBar();
        // position
        StatusBarItem sbi = new StatusBarItem(" ", 100, SwingConstants.CENTER);
        // Item 0, 100 pixels wide and centered, is the item the mouse handlers write the position
        // into.
        statusBar.addItem(sbi);
        // loading
        sbi = new StatusBarItem(" ", 150, SwingConstants.LEFT);
        // Item 1, 150 pixels wide and left-aligned, receives the pipeline stage text from the
        // Batik listeners.
        statusBar.addItem(sbi);

        svgCanvas = new JSVGCanvas();
        svgCanvas.setDoubleBufferedRendering(true);

        svgCanvas.addSVGDocumentLoaderListener(new SVGDocumentLoaderAdapter() {

            public void documentLoadingStarted(SVGDocumentLoaderEvent evt) {
                statusBar.getItem(1).setText("Document Loading...");
            }

            public void documentLoadingCompleted(SVGDocumentLoaderEvent evt) {
                statusBar.getItem(1).setText("Document Loaded.");
            }
        });

        svgCanvas.addGVTTreeBuilderListener(new GVTTreeBuilderAdapter() {

            public void gvtBuildStarted(GVTTreeBuilderEvent e) {
                statusBar.getItem(1).setText("Build Started...");
            }

            public void gvtBuildCompleted(GVTTreeBuilderEvent e) {
                statusBar.getItem(1).setText("Build Done.");
            }
        });

        svgCanvas.addGVTTreeRendererListener(new GVTTreeRendererAdapter() {

            public void gvtRenderingPrepare(GVTTreeRendererEvent e) {
                statusBar.getItem(1).setText("Rendering Started...");
            }

            public void gvtRenderingCompleted(GVTTreeRendererEvent e) {
                // Rendering is the last stage reported, so its completion clears the stage text.
                statusBar.getItem(1).setText(" ");
            }
        });
        
        // MouseInputAdapter implements both listener interfaces, so the same adapter type serves
        // motion here and exit below. Coordinates are in canvas pixels, so a point 120 across and
        // 45 down shows as 120,45.
        svgCanvas.addMouseMotionListener(new MouseInputAdapter() {

            public void mouseMoved(MouseEvent e) {
                canvasMouseMoved(e);
            }

            public void mouseDragged(MouseEvent e) {
                canvasMouseDragged(e);
            }
        });
        
        svgCanvas.addMouseListener(new MouseInputAdapter() {

            public void mouseExited(MouseEvent e) {
                canvasMouseExited(e);
            }
        });

        JPanel contentPane = (JPanel)this.getContentPane();
        contentPane.setPreferredSize(new Dimension(640, 480));
        contentPane.setLayout(new BorderLayout());
        contentPane.add(svgCanvas, BorderLayout.CENTER);
        contentPane.add(statusBar, BorderLayout.SOUTH);
    }
    
    public void setSVGDocument(SVGDocument doc) {
        svgCanvas.setSVGDocument(doc);
    }
    
    protected void processWindowEvent(WindowEvent e) {
        // The superclass runs first, so the window's DISPOSE_ON_CLOSE handling happens before the
        // canvas is disposed on WINDOW_CLOSING.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            svgCanvas.dispose();
        }
    }
    
    final void canvasMouseMoved(MouseEvent e) {
        statusBar.getItem(0).setText(e.getX() + "," + e.getY());
    }
    
    final void canvasMouseDragged(MouseEvent e) {
        statusBar.getItem(0).setText(e.getX() + "," + e.getY());
    }
    
    final void canvasMouseExited(MouseEvent e) {
        // Clearing on exit stops the last coordinates from staying on screen once the pointer
        // leaves the canvas.
        statusBar.getItem(0).setText(" ");
    }
    
    StatusBar statusBar;
    JSVGCanvas svgCanvas;
}

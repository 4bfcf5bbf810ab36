/*
 * Base panel holding a canvas and an SVG element for subclasses to edit; both fields stay null
 * until their setters run.
 */
package renmevan.sketsa.defseditor;

import javax.swing.JPanel;

import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.defseditor.gradient.SVGGradientUtilities;

import org.w3c.dom.svg.SVGElement;

public abstract class AbstractElementProperty extends JPanel {
    protected VectorCanvas canvas;
    protected SVGElement element;
    
    public void setCanvas(VectorCanvas canvas) {
        this.canvas = canvas;
    }
    
    public void setSVGElement(SVGElement element) {
        this.element = element;
    }
    
    /**
     * Call setSVGElement first, because the stored element is passed with the new id to the
     * gradient utility.
     */
    protected void updateReferenceElement(String newId) {
        SVGGradientUtilities.updateReferenceElement(element, newId);
    }
}

package renmevan.sketsa.propertyeditor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.canvas.event.CanvasSelectionAdapter;
import renmevan.sketsa.canvas.event.CanvasSelectionEvent;
import renmevan.sketsa.canvas.event.CanvasSelectionListener;

import org.w3c.dom.svg.SVGCircleElement;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGEllipseElement;
import org.w3c.dom.svg.SVGImageElement;
import org.w3c.dom.svg.SVGLineElement;
import org.w3c.dom.svg.SVGPathElement;
import org.w3c.dom.svg.SVGRectElement;
import org.w3c.dom.svg.SVGTextElement;

/**
 * The property editor of the "Property" palette. It follows the selection of the active canvas:
 * one selected element shows the geometry panel of its type, and the fill and filter panels edit
 * the whole selection.
 */
public class PropertyEditor extends JPanel {
    /** Card names of the geometry panels */
    private static final String EMPTY = "empty";
    private static final String RECTANGLE = "rect";
    private static final String CIRCLE = "circle";
    private static final String ELLIPSE = "ellipse";
    private static final String LINE = "line";
    private static final String PATH = "path";
    private static final String TEXT = "text";
    private static final String IMAGE = "image";
    
    /** Null while no canvas window is active */
    private VectorCanvas canvas;
    private CanvasSelectionListener selectionListener;
    
    /** The geometry panel on show */
    private AbstractGeometryProperty geometryProperty;
    
    private JTabbedPane tabbedPane;
    private JPanel geometryPane;
    private EmptyGeometryProperty emptyProperty;
    private RectangleProperty rectangleProperty;
    private CircleProperty circleProperty;
    private EllipseProperty ellipseProperty;
    private LineProperty lineProperty;
    private PathProperty pathProperty;
    private TextProperty textProperty;
    private ImageProperty imageProperty;
    private FillProperty fillProperty;
    private FilterProperty filterProperty;
    
    /** Creates a new instance of PropertyEditor */
    public PropertyEditor() {
        initComponents();
        
        selectionListener = new CanvasSelectionAdapter() {
            public void valueChanged(CanvasSelectionEvent cse) {
                refreshSelection();
            }
            
            public void borderChanged(CanvasSelectionEvent cse) {
                // the text panel shows the selection bounds
                if (geometryProperty == textProperty) {
                    textProperty.refreshProperty();
                }
            }
        };
        
        refreshSelection();
    }
    
    private void initComponents() {
        emptyProperty = new EmptyGeometryProperty();
        rectangleProperty = new RectangleProperty();
        circleProperty = new CircleProperty();
        ellipseProperty = new EllipseProperty();
        lineProperty = new LineProperty();
        pathProperty = new PathProperty();
        textProperty = new TextProperty();
        imageProperty = new ImageProperty();
        fillProperty = new FillProperty();
        filterProperty = new FilterProperty();
        
        geometryPane = new JPanel(new CardLayout());
        geometryPane.add(emptyProperty, EMPTY);
        geometryPane.add(rectangleProperty, RECTANGLE);
        geometryPane.add(circleProperty, CIRCLE);
        geometryPane.add(ellipseProperty, ELLIPSE);
        geometryPane.add(lineProperty, LINE);
        geometryPane.add(pathProperty, PATH);
        geometryPane.add(textProperty, TEXT);
        geometryPane.add(imageProperty, IMAGE);
        
        // The palette is too small to stack the geometry, fill and filter panels, so each gets a
        // tab.
        tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Geometry", geometryPane);
        tabbedPane.addTab("Fill", fillProperty);
        tabbedPane.addTab("Filter", filterProperty);
        
        setLayout(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);
    }
    
    /**
     * Sets the canvas whose selection is edited; null when no canvas window is left. Called on
     * every activation of a canvas window, so the same canvas may come again: its selection
     * listener is then not added twice.
     * @param canvas the active canvas or null
     */
    public void setCanvas(VectorCanvas canvas) {
        if (this.canvas != canvas) {
            if (this.canvas != null) {
                this.canvas.getCanvasSelection().removeCanvasSelectionListener(selectionListener);
            }
            if (canvas != null) {
                canvas.getCanvasSelection().addCanvasSelectionListener(selectionListener);
            }
            this.canvas = canvas;
        }
        
        // every panel gets the canvas before it gets an element
        emptyProperty.setCanvas(canvas);
        rectangleProperty.setCanvas(canvas);
        circleProperty.setCanvas(canvas);
        ellipseProperty.setCanvas(canvas);
        lineProperty.setCanvas(canvas);
        pathProperty.setCanvas(canvas);
        textProperty.setCanvas(canvas);
        imageProperty.setCanvas(canvas);
        fillProperty.setCanvas(canvas);
        filterProperty.setCanvas(canvas);
        
        refreshSelection();
    }
    
    /**
     * Shows the geometry panel for a single selected element, or the empty panel for none or
     * several, and refreshes fill and filter, which are disabled while nothing is selected.
     */
    private void refreshSelection() {
        List selection = new ArrayList();
        if (canvas != null) {
            selection = canvas.getCanvasSelection().getSelectionList();
        }
        
        AbstractGeometryProperty property = emptyProperty;
        String card = EMPTY;
        if (selection.size() == 1) {
            // each panel casts its element without checking, so dispatch on the DOM interface
            Object element = selection.get(0);
            if (element instanceof SVGRectElement) {
                property = rectangleProperty;
                card = RECTANGLE;
            } else if (element instanceof SVGCircleElement) {
                property = circleProperty;
                card = CIRCLE;
            } else if (element instanceof SVGEllipseElement) {
                property = ellipseProperty;
                card = ELLIPSE;
            } else if (element instanceof SVGLineElement) {
                property = lineProperty;
                card = LINE;
            } else if (element instanceof SVGPathElement) {
                property = pathProperty;
                card = PATH;
            } else if (element instanceof SVGTextElement) {
                property = textProperty;
                card = TEXT;
            } else if (element instanceof SVGImageElement) {
                property = imageProperty;
                card = IMAGE;
            }
            if (property != emptyProperty) {
                property.setSVGElement((SVGElement) element);
            }
        }
        geometryProperty = property;
        ((CardLayout) geometryPane.getLayout()).show(geometryPane, card);
        
        // Fill and filter keep their last values on an empty selection, so they are disabled
        // instead.
        boolean enabled = !selection.isEmpty();
        setPaneEnabled(fillProperty, enabled);
        setPaneEnabled(filterProperty, enabled);
        if (enabled) {
            fillProperty.refreshProperty();
            filterProperty.refreshProperty();
        }
    }
    
    /** Enables or disables a component and everything inside it */
    private void setPaneEnabled(Component component, boolean enabled) {
        component.setEnabled(enabled);
        if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int i=0; i<children.length; i++) {
                setPaneEnabled(children[i], enabled);
            }
        }
    }
}

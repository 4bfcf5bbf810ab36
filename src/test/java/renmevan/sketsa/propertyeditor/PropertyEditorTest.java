/*
 * Checks that the property editor follows the selection of whichever canvas it was given. The
 * tests select elements by id and read which card of the private geometryPane is visible. They
 * also check whether the fill and filter widgets are enabled. The last test edits an image through
 * its panel and checks both the document and the repainted pixels.
 */
package renmevan.sketsa.propertyeditor;

import static org.junit.Assert.*;
import static renmevan.sketsa.propertyeditor.PanelTestSupport.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import renmevan.sketsa.canvas.VectorCanvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.w3c.dom.svg.SVGImageElement;

/**
 * The property editor joins the panels to the selection of the active canvas.
 */
public class PropertyEditorTest {

    @Rule
    public Timeout timeout = Timeout.seconds(60);

    /**
     * The image uses an xlink:href data URI, so drawing() declares the xlink namespace on the
     * root.
     */
    private static final String IMAGE = "<image id='image' x='5' y='5' width='10' height='10' "
        + "xlink:href='data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGP4z8DwHwAFAAH/iZk9HQAAAABJRU5ErkJggg=='/>";

    /**
     * The test drawing of PropertyPanelTest is reused, with the namespace added to the root tag
     * and the image appended before the closing tag.
     */
    private static VectorCanvas drawing() throws Exception {
        return canvas(PropertyPanelTest.DRAWING.replace("<svg ", "<svg xmlns:xlink='http://www.w3.org/1999/xlink' ")
                      .replace("</svg>", IMAGE + "</svg>"));
    }

    private static void select(VectorCanvas canvas, String... ids) {
        List list = new ArrayList();
        for (String id : ids) {
            list.add(canvas.getSVGDocument().getElementById(id));
        }
        canvas.getCanvasSelection().setSelectionList(list);
    }

    /** The geometry panel on show */
    private static Component shown(PropertyEditor editor) throws Exception {
        // geometryPane holds one panel per kind of element, and the visible one is the panel on
        // show; null means none is visible.
        JPanel cards = (JPanel) get(editor, "geometryPane");
        for (Component c : cards.getComponents()) {
            if (c.isVisible()) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void eachElementShowsItsPanel() throws Exception {
        VectorCanvas canvas = drawing();
        PropertyEditor editor = new PropertyEditor();
        editor.setCanvas(canvas);
        assertTrue(shown(editor) instanceof EmptyGeometryProperty);

        String[] ids = {"rect", "circle", "ellipse", "line", "path", "text", "image", "grad"};
        Class[] panels = {RectangleProperty.class, CircleProperty.class, EllipseProperty.class,
            LineProperty.class, PathProperty.class, TextProperty.class, ImageProperty.class,
            EmptyGeometryProperty.class};
        for (int i = 0; i < ids.length; i++) {
            select(canvas, ids[i]);
            // A gradient, like no selection at all, falls back to the empty geometry panel.
            assertEquals(ids[i], panels[i], shown(editor).getClass());
        }
        select(canvas, "circle");
        // The circle's r of 20 is shown reformatted as 20.0.
        assertEquals("20.0", text(shown(editor), "rField"));
        assertEquals("circle", text(shown(editor), "idField"));
    }

    @Test
    public void severalElementsShowTheEmptyPanelAndEnableFill() throws Exception {
        VectorCanvas canvas = drawing();
        PropertyEditor editor = new PropertyEditor();
        editor.setCanvas(canvas);
        // The rule combo inside the fill panel is disabled while nothing is selected.
        JComboBox ruleCombo = (JComboBox) get(get(editor, "fillProperty"), "ruleCombo");
        assertFalse(ruleCombo.isEnabled());

        select(canvas, "rect", "circle");
        assertTrue(shown(editor) instanceof EmptyGeometryProperty);
        // Two selected elements share no geometry panel, but fill can still be edited for all of
        // them.
        assertTrue(ruleCombo.isEnabled());

        canvas.getCanvasSelection().clearSelection();
        assertFalse(ruleCombo.isEnabled());
    }

    @Test
    public void aNewCanvasMovesTheListenerAndNullEmptiesTheEditor() throws Exception {
        VectorCanvas first = drawing();
        VectorCanvas second = drawing();
        PropertyEditor editor = new PropertyEditor();
        editor.setCanvas(first);
        // Setting the same canvas twice and then a second one must leave the editor following only
        // the second.
        editor.setCanvas(first);
        editor.setCanvas(second);

        select(first, "rect");
        // A selection made on the first canvas no longer changes the editor.
        assertTrue(shown(editor) instanceof EmptyGeometryProperty);
        select(second, "circle");
        assertTrue(shown(editor) instanceof CircleProperty);

        editor.setCanvas(first);
        // Going back to the first canvas shows the panel for its current selection, even though no
        // new selection event was sent.
        assertTrue(shown(editor) instanceof RectangleProperty);

        // A null canvas empties the editor, disables the filter combo, and leaves later selections
        // on the old canvas unheard.
        editor.setCanvas(null);
        assertTrue(shown(editor) instanceof EmptyGeometryProperty);
        assertFalse(((JComboBox) get(get(editor, "filterProperty"), "filterCombo")).isEnabled());
        select(first, "circle");
        assertTrue(shown(editor) instanceof EmptyGeometryProperty);
    }

    @Test
    public void imageWritesItsFieldsAndRefusesANegativeWidth() throws Exception {
        VectorCanvas canvas = drawing();
        PropertyEditor editor = new PropertyEditor();
        editor.setCanvas(canvas);
        select(canvas, "image");
        final Component panel = shown(editor);
        type(panel, "xField", "30");
        type(panel, "wField", "40");
        SVGImageElement image = (SVGImageElement) canvas.getSVGDocument().getElementById("image");
        assertEquals(30f, image.getX().getBaseVal().getValue(), 0f);
        assertEquals(40f, image.getWidth().getBaseVal().getValue(), 0f);
        // the red pixel, kept square in its 40x10 box, is redrawn at its new place
        canvas.setSize(canvas.getPreferredSize());
        BufferedImage shot = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        // print skips the RepaintManager's shared buffer, which the event thread may be painting
        // the shown editor through at the same time
        canvas.print(shot.createGraphics());
        // The box spans x 30 to 70 and y 5 to 15; the square image fits it as 10 by 10, centred
        // between x 45 and 55, so pixel (50,10) falls inside it.
        assertEquals(Color.RED.getRGB(), shot.getRGB(50, 10));

        // type throws a checked exception, so it is wrapped to fit Runnable.
        String dialogs = closingDialogs(() -> {
            try {
                type(panel, "wField", "-5");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(dialogs.contains("Value Error"));
        assertEquals(40f, image.getWidth().getBaseVal().getValue(), 0f);
        // The refused -5 leaves the width at 40 and resets the field to the stored value.
        assertEquals("40.0", text(panel, "wField"));
    }
}

/*
 * Drives the linear and radial gradient panels against a canvas built from one small drawing, with
 * each test starting from a fresh copy. Each test opens a panel on a gradient element through
 * open, then changes private widgets reached by reflection. It then checks the DOM attributes, the
 * stop table model, the pixels of the panel's own preview, or the pixels of the painted canvas.
 * The last test calls updateCanvas to apply a stop edit and an id change, and then reads both the
 * references and the rendered colours.
 */
package renmevan.sketsa.defseditor;

import static org.junit.Assert.*;
import static renmevan.sketsa.propertyeditor.PanelTestSupport.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.defseditor.gradient.GradientStopTable;
import renmevan.sketsa.defseditor.gradient.GradientStopTableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.w3c.dom.Element;
import org.w3c.dom.css.ViewCSS;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGStylable;

/**
 * The linear and radial gradient panels of the resource editor on a canvas.
 */
public class GradientPropertyTest {

    @Rule
    public Timeout timeout = Timeout.seconds(60);

    /**
     * Gradient lin has two stops, red at 0 given as an attribute and blue at 100% given in a
     * style, so both ways of writing a stop colour are read; rad has a single lime stop. The top
     * rect uses lin directly, while the bottom rect gets it only from its group.
     */
    private static final String DRAWING =
        "<svg xmlns='http://www.w3.org/2000/svg' width='100' height='100'><defs>"
        + "<linearGradient id='lin'><stop offset='0' stop-color='red'/><stop offset='100%' style='stop-color:#0000ff'/></linearGradient>"
        + "<radialGradient id='rad'><stop offset='0' stop-color='lime'/></radialGradient></defs>"
        + "<rect id='rect' width='100' height='50' fill='url(#lin)'/>"
        + "<g fill='url(#lin)'><rect id='inner' y='50' width='100' height='50'/></g>"
        + "</svg>";

    private static SVGElement element(VectorCanvas canvas, String id) {
        return (SVGElement) canvas.getSVGDocument().getElementById(id);
    }

    /**
     * The canvas is set before the element, the order every test uses, and the same panel is
     * returned so the call can be chained.
     */
    private static AbstractElementProperty open(AbstractElementProperty panel, VectorCanvas canvas, String id) {
        panel.setCanvas(canvas);
        panel.setSVGElement(element(canvas, id));
        return panel;
    }

    /**
     * The model is reached through the private gradientStopTable field, and the cast assumes the
     * table holds a GradientStopTableModel.
     */
    private static GradientStopTableModel stops(AbstractElementProperty panel) throws Exception {
        return (GradientStopTableModel) ((GradientStopTable) get(panel, "gradientStopTable")).getModel();
    }

    /** The preview as painted, 100 pixels wide */
    private static BufferedImage preview(AbstractElementProperty panel) throws Exception {
        JComponent preview = (JComponent) get(panel, "previewComponent");
        preview.setSize(100, 10);
        // ARGB leaves unpainted pixels at 0, which is fully transparent; the stops test relies on
        // this after removing the last stop. With a width of 100, x runs from 0 to 99, and row 5
        // is the middle row.
        BufferedImage image = new BufferedImage(100, 10, BufferedImage.TYPE_INT_ARGB);
        preview.paint(image.createGraphics());
        return image;
    }

    /**
     * Tests read canvas pixels at y 25 and y 75, the middles of the two 50-high rects in DRAWING.
     */
    private static BufferedImage paint(VectorCanvas canvas) {
        canvas.setSize(canvas.getPreferredSize());
        BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        canvas.paint(image.createGraphics());
        return image;
    }

    @Test
    public void linearGradientFieldsUnitsAndSpread() throws Exception {
        VectorCanvas canvas = canvas(DRAWING);
        AbstractElementProperty panel = open(new LinearGradientProperty(), canvas, "lin");
        type(panel, "x1Field", "20%");
        ((JComboBox) get(panel, "gradientUnitsCombo")).setSelectedIndex(1);
        ((JComboBox) get(panel, "spreadMethodCombo")).setSelectedIndex(2);
        // The typed 20% comes back as 20.0%, so the panel writes the parsed number and not the raw
        // text. Index 1 of the units combo is expected to give userSpaceOnUse, and index 2 of the
        // spread combo repeat.
        Element gradient = element(canvas, "lin");
        assertEquals("20.0%", gradient.getAttribute("x1"));
        assertEquals("userSpaceOnUse", gradient.getAttribute("gradientUnits"));
        assertEquals("repeat", gradient.getAttribute("spreadMethod"));
    }

    @Test
    public void radialGradientFieldsUnitsAndSpread() throws Exception {
        VectorCanvas canvas = canvas(DRAWING);
        AbstractElementProperty panel = open(new RadialGradientProperty(), canvas, "rad");
        type(panel, "rField", "30%");
        ((JComboBox) get(panel, "gradientUnitsCombo")).setSelectedIndex(1);
        ((JComboBox) get(panel, "spreadMethodCombo")).setSelectedIndex(1);
        Element gradient = element(canvas, "rad");
        // Read together with the linear test, spread index 1 is reflect and index 2 is repeat.
        assertEquals("30.0%", gradient.getAttribute("r"));
        assertEquals("userSpaceOnUse", gradient.getAttribute("gradientUnits"));
        assertEquals("reflect", gradient.getAttribute("spreadMethod"));
    }

    @Test
    public void stopsAreAddedEditedAndRemovedAndThePreviewFollows() throws Exception {
        VectorCanvas canvas = canvas(DRAWING);
        AbstractElementProperty panel = open(new LinearGradientProperty(), canvas, "lin");
        GradientStopTableModel model = stops(panel);
        assertEquals(2, model.getRowCount());
        // Column 0 holds the offset as written in the document ("0", not "0%"), and column 1 holds
        // a Color.
        assertEquals("0", model.getValueAt(0, 0));
        assertEquals(Color.RED, model.getValueAt(0, 1));
        assertEquals(Color.BLUE, model.getValueAt(1, 1));
        BufferedImage image = preview(panel);
        // The first stop colours the left edge and the last stop the right edge.
        assertEquals(Color.RED.getRGB(), image.getRGB(0, 5));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(99, 5));

        model.setValueAt("50%", 1, 0);
        model.setValueAt(Color.GREEN, 1, 1);
        Element stop = (Element) element(canvas, "lin").getElementsByTagName("stop").item(1);
        assertEquals("50%", stop.getAttribute("offset"));
        assertEquals(Color.GREEN, model.getValueAt(1, 1));
        // The new colour is read back from the model but is not written as a stop-color attribute.
        assertFalse(stop.hasAttribute("stop-color"));
        // With stops at 0 and 50%, pixel 60 of 100 lies past the last stop, so it takes that
        // stop's green.
        assertEquals(Color.GREEN.getRGB(), preview(panel).getRGB(60, 5));

        model.newRow();
        assertEquals(3, element(canvas, "lin").getElementsByTagName("stop").getLength());
        // The stop added by newRow ends up black at the far right of the preview.
        assertEquals(Color.BLACK.getRGB(), preview(panel).getRGB(99, 5));

        model.removeRow(2);
        model.removeRow(1);
        assertEquals(1, element(canvas, "lin").getElementsByTagName("stop").getLength());
        // A single remaining stop paints the whole preview red.
        assertEquals(Color.RED.getRGB(), preview(panel).getRGB(99, 5));
        model.removeRow(0);
        // With no stops left, nothing is painted, so the pixel stays transparent 0.
        assertEquals(0, preview(panel).getRGB(50, 5));
    }

    @Test
    public void anInvalidOffsetIsRefused() throws Exception {
        VectorCanvas canvas = canvas(DRAWING);
        final GradientStopTableModel model = stops(open(new LinearGradientProperty(), canvas, "lin"));
        // "half" does not parse as an offset; the watcher disposes the error dialog and returns
        // its title.
        String dialogs = closingDialogs(() -> model.setValueAt("half", 1, 0));
        assertTrue(dialogs.contains("Value Error"));
        assertEquals("100%", model.getValueAt(1, 0));
    }

    @Test
    public void applyRedrawsAStopEditAndRenamingMovesTheReferences() throws Exception {
        VectorCanvas canvas = canvas(DRAWING);
        LinearGradientProperty panel = (LinearGradientProperty) open(new LinearGradientProperty(), canvas, "lin");
        // the first Apply moves the references into the inline style; the second one must
        // still make the canvas redraw the gradient
        panel.updateCanvas();
        stops(panel).setValueAt(Color.GREEN, 0, 1);
        panel.updateCanvas();
        // Pixel 3 sits near offset 0 of the top rect, so it should be close to the new green; the
        // bounds allow some blending with blue.
        Color left = new Color(paint(canvas).getRGB(3, 25));
        assertTrue(left.toString(), left.getGreen() > 200 && left.getRed() < 50);

        ((JTextField) get(panel, "idField")).setText("lin2");
        panel.updateCanvas();
        // The top rect's reference is found in its inline style and now points to the new id.
        assertEquals("url(#lin2)", ((SVGStylable) element(canvas, "rect")).getStyle().getPropertyValue("fill"));
        // the inner rect inherits its fill: the group's reference is the one moved
        assertEquals("", ((SVGStylable) element(canvas, "inner")).getStyle().getPropertyValue("fill"));
        ViewCSS view = (ViewCSS) canvas.getSVGDocument().getDocumentElement();
        // Only the end of the computed value is compared, so any text before the fragment does not
        // matter.
        assertTrue(view.getComputedStyle(element(canvas, "inner"), null).getPropertyValue("fill").endsWith("#lin2)"));

        BufferedImage image = paint(canvas);
        // The bottom rect, reached only through its group, still paints the renamed gradient with
        // the edited stop: green at the left and the unchanged blue at the right.
        left = new Color(image.getRGB(3, 75));
        Color right = new Color(image.getRGB(97, 75));
        assertTrue(left.toString(), left.getGreen() > 200 && left.getRed() < 50);
        assertTrue(right.toString(), right.getBlue() > 200 && right.getGreen() < 50);
    }
}

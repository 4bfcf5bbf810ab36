/*
 * Checks the geometry, fill and filter property panels against one small SVG drawing that is
 * loaded into a fresh canvas before each test. A geometry panel is bound in a fixed order: the
 * element is selected, then the panel gets the canvas, then the element. Fill and filter panels
 * instead get the canvas, a selection and a refreshProperty call. Each test changes a widget and
 * reads the result back from the DOM, either from animated base values, from the inline style, or
 * from the computed style that the document's CSS view reports.
 */
package renmevan.sketsa.propertyeditor;

import static org.junit.Assert.*;
import static renmevan.sketsa.propertyeditor.PanelTestSupport.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;

import renmevan.sketsa.MainWindowTestSupport;
import renmevan.sketsa.canvas.VectorCanvas;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.w3c.dom.css.ViewCSS;
import org.w3c.dom.svg.SVGCircleElement;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGEllipseElement;
import org.w3c.dom.svg.SVGLineElement;
import org.w3c.dom.svg.SVGPathElement;
import org.w3c.dom.svg.SVGPathSegLinetoAbs;
import org.w3c.dom.svg.SVGRectElement;
import org.w3c.dom.svg.SVGStylable;

/**
 * The property panels on a canvas, given the canvas and the selected element as the property
 * editor gives them.
 */
public class PropertyPanelTest {

    /**
     * Fails any test that runs longer than sixty seconds instead of letting it block the run.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    /**
     * One element of each shape kind the panels edit, plus a gradient with id grad and a filter
     * with id blur in defs, so the fill and filter combos have entries to pick. The rect has a
     * green fill attribute and the circle has none, so the circle's computed fill is the default
     * black.
     */
    public static final String DRAWING =
        "<svg xmlns='http://www.w3.org/2000/svg' width='200' height='200'>"
        + "<defs><linearGradient id='grad'><stop offset='0' stop-color='red'/></linearGradient>"
        + "<filter id='blur'><feGaussianBlur stdDeviation='2'/></filter></defs>"
        + "<rect id='rect' x='10' y='10' width='50' height='40' fill='green'/>"
        + "<circle id='circle' cx='100' cy='50' r='20'/>"
        + "<ellipse id='ellipse' cx='150' cy='50' rx='30' ry='10'/>"
        + "<line id='line' x1='10' y1='100' x2='60' y2='120' stroke='black'/>"
        + "<path id='path' d='M10 150 L50 150 A20 20 0 1 1 90 150'/>"
        + "<text id='text' x='100' y='150' font-size='20'>Text</text>"
        + "</svg>";

    /**
     * Rebuilt from DRAWING before every test, so edits made in one test never carry into the next.
     */
    private VectorCanvas canvas;

    @Before
    public void setUp() throws Exception {
        canvas = canvas(DRAWING);
    }

    /**
     * Looks the id up in the canvas's own document; an unknown id gives null, which the cast
     * passes through.
     */
    private SVGElement element(String id) {
        return (SVGElement) canvas.getSVGDocument().getElementById(id);
    }

    /**
     * Replaces the whole canvas selection with the named elements, kept in the given order.
     */
    private void select(String... ids) {
        SVGElement[] elements = new SVGElement[ids.length];
        for (int i = 0; i < ids.length; i++) {
            elements[i] = element(ids[i]);
        }
        canvas.getCanvasSelection().setSelectionList(Arrays.asList(elements));
    }

    /**
     * The element is selected before the panel gets the canvas and then the element, so the
     * selection and the panel agree. The panel is returned so a test can pass it straight to type
     * or text.
     */
    private AbstractGeometryProperty show(AbstractGeometryProperty panel, String id) {
        select(id);
        panel.setCanvas(canvas);
        panel.setSVGElement(element(id));
        return panel;
    }

    /**
     * Asks the root element, as a ViewCSS, for the cascaded value, so a presentation attribute
     * such as fill='green' shows here as rgb(0, 128, 0) even though the inline style is empty.
     */
    private String computed(String id, String property) {
        ViewCSS view = (ViewCSS) canvas.getSVGDocument().getDocumentElement();
        return view.getComputedStyle(element(id), null).getPropertyValue(property);
    }

    /**
     * Reads only the inline style declaration; the tests expect an empty string here once the
     * panel has removed a property.
     */
    private String style(String id, String property) {
        return ((SVGStylable) element(id)).getStyle().getPropertyValue(property);
    }

    @Test
    public void rectangleWritesItsFields() throws Exception {
        // The field shows the float base value with one decimal, so x 10 reads as 10.0; typing
        // writes straight to the rect's animated lengths.
        AbstractGeometryProperty panel = show(new RectangleProperty(), "rect");
        assertEquals("10.0", text(panel, "xField"));
        type(panel, "xField", "25");
        type(panel, "wField", "70");
        SVGRectElement rect = (SVGRectElement) element("rect");
        assertEquals(25f, rect.getX().getBaseVal().getValue(), 0f);
        assertEquals(70f, rect.getWidth().getBaseVal().getValue(), 0f);
    }

    @Test
    public void circleEllipseAndLineWriteTheirFields() throws Exception {
        // Each shape gets a fresh panel bound to its own element, and one field per shape is
        // enough to check the write path.
        type(show(new CircleProperty(), "circle"), "rField", "33");
        assertEquals(33f, ((SVGCircleElement) element("circle")).getR().getBaseVal().getValue(), 0f);

        type(show(new EllipseProperty(), "ellipse"), "rxField", "44");
        assertEquals(44f, ((SVGEllipseElement) element("ellipse")).getRx().getBaseVal().getValue(), 0f);

        type(show(new LineProperty(), "line"), "x2Field", "55");
        assertEquals(55f, ((SVGLineElement) element("line")).getX2().getBaseVal().getValue(), 0f);
    }

    @Test
    public void pathEditsASegmentEndPoint() throws Exception {
        // The segments M, L and A give three rows; row 1 is the absolute lineto, so xField edits
        // its end point.
        AbstractGeometryProperty panel = show(new PathProperty(), "path");
        JTable table = (JTable) get(panel, "pointTable");
        assertEquals(3, table.getRowCount());
        // The selected row decides which segment xField writes to, and that row must still be
        // selected after the edit.
        table.getSelectionModel().setSelectionInterval(1, 1);
        type(panel, "xField", "60");
        SVGPathElement path = (SVGPathElement) element("path");
        assertEquals(60f, ((SVGPathSegLinetoAbs) path.getPathSegList().getItem(1)).getX(), 0f);
        assertEquals(1, table.getSelectedRow());
    }

    @Test
    public void selectingAnArcRowLeavesThePathAlone() throws Exception {
        AbstractGeometryProperty panel = show(new PathProperty(), "path");
        // The d string is kept to show that selecting the arc row without typing writes nothing.
        String d = element("path").getAttribute("d");
        JTable table = (JTable) get(panel, "pointTable");
        table.getSelectionModel().setSelectionInterval(2, 2);
        assertEquals(d, element("path").getAttribute("d"));
        // The arc row shows its radius, 20 from "A20 20", in rxField.
        assertEquals("20.0", text(panel, "rxField"));
    }

    @Test
    public void textShowsTheSelectionBounds() throws Exception {
        AbstractGeometryProperty panel = show(new TextProperty(), "text");
        // Text has no box attributes, so the expected x and width come from the selection bounds,
        // rounded to whole numbers as the panel shows them.
        Rectangle2D bounds = canvas.getCanvasSelection().getSelectionBounds2D(true);
        assertTrue(bounds.getWidth() > 0);
        assertEquals(Long.toString(Math.round(bounds.getX())), text(panel, "xField"));
        assertEquals(Long.toString(Math.round(bounds.getWidth())), text(panel, "wField"));
    }

    @Test
    public void fillWritesNoneColourGradientAndRule() throws Exception {
        // Two elements are selected, so one colour action must update both.
        FillProperty fill = new FillProperty();
        fill.setCanvas(canvas);
        select("rect", "circle");
        fill.refreshProperty();

        JButton colorButton = (JButton) get(fill, "fillColorButton");
        // Cancel in the colour chooser leaves each fill as it was
        MainWindowTestSupport.click(colorButton, new MainWindowTestSupport.User() {
            public boolean answer(JDialog dialog) {
                return MainWindowTestSupport.press(dialog, "Cancel");
            }
        });
        // Computed values are checked because rect's green comes from its attribute and circle's
        // black is the default; neither is in the inline style.
        assertEquals("rgb(0, 128, 0)", computed("rect", "fill"));
        assertEquals("rgb(0, 0, 0)", computed("circle", "fill"));

        // The listeners take the button's background as the chosen colour, so red is set on it
        // before they fire. Afterwards both elements compute to red and rect's fill attribute is
        // gone.
        colorButton.setBackground(Color.RED);
        // the listeners alone: the button itself would open the colour chooser first
        for (ActionListener l : colorButton.getActionListeners()) {
            l.actionPerformed(new ActionEvent(colorButton, ActionEvent.ACTION_PERFORMED, ""));
        }
        assertEquals("rgb(255, 0, 0)", computed("rect", "fill"));
        assertEquals("rgb(255, 0, 0)", computed("circle", "fill"));
        assertFalse(element("rect").hasAttribute("fill"));

        // With only rect selected, refreshProperty reloads the widgets before the combos are
        // changed.
        select("rect");
        fill.refreshProperty();
        ((JComboBox) get(fill, "fillTypeCombo")).setSelectedIndex(0);
        assertEquals("none", computed("rect", "fill"));

        ((JComboBox) get(fill, "fillUriCombo")).setSelectedItem("grad");
        assertEquals("url(#grad)", style("rect", "fill"));

        ((JComboBox) get(fill, "ruleCombo")).setSelectedIndex(1);
        assertEquals("evenodd", computed("rect", "fill-rule"));
        ((JComboBox) get(fill, "ruleCombo")).setSelectedIndex(0);
        assertEquals("", style("rect", "fill-rule"));

        // a colour with an ICC colour shows its RGB part, and the panel still writes
        ((SVGStylable) element("circle")).getStyle().setProperty("fill", "blue icc-color(p, 0.5)", "");
        // After the refresh the button shows plain Color.BLUE, taken from a paint that also
        // carries an icc-color.
        select("circle");
        fill.refreshProperty();
        assertEquals(Color.BLUE, colorButton.getBackground());
        ((JComboBox) get(fill, "fillTypeCombo")).setSelectedIndex(0);
        assertEquals("none", computed("circle", "fill"));
    }

    @Test
    public void fillOpacityOneIsRemovedAndTwoRefused() throws Exception {
        // An opacity of 1 is the default, so the panel deletes fill-opacity rather than storing 1.
        final FillProperty fill = new FillProperty();
        fill.setCanvas(canvas);
        select("rect");
        fill.refreshProperty();

        type(fill, "opacityField", "0.5");
        assertEquals("0.5", style("rect", "fill-opacity"));
        type(fill, "opacityField", "1");
        assertEquals("", style("rect", "fill-opacity"));

        // Typing 2 is outside the range and raises a dialog titled Value Error; no fill-opacity is
        // written and the field goes back to 1.
        String dialogs = closingDialogs(() -> {
            try {
                type(fill, "opacityField", "2");
            } catch (Exception e) {
                // The lambda can't throw checked exceptions, so they are rethrown wrapped.
                throw new RuntimeException(e);
            }
        });
        assertTrue(dialogs.contains("Value Error"));
        assertEquals("", style("rect", "fill-opacity"));
        assertEquals("1", text(fill, "opacityField"));
    }

    @Test
    public void filterAppliesAnIdAndNone() throws Exception {
        // Two selected elements get one filter together.
        FilterProperty filter = new FilterProperty();
        filter.setCanvas(canvas);
        select("rect", "circle");
        filter.refreshProperty();
        JComboBox combo = (JComboBox) get(filter, "filterCombo");
        // There are two entries, the none entry and the blur filter; the gradient is not offered.
        assertEquals(2, combo.getItemCount());

        combo.setSelectedItem("blur");
        assertEquals("url(#blur)", style("rect", "filter"));
        assertEquals("url(#blur)", style("circle", "filter"));
        // Index 0 writes filter none, read here from the circle's computed style.
        combo.setSelectedIndex(0);
        assertEquals("none", computed("circle", "filter"));
    }
}

package renmevan.sketsa.defseditor;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import renmevan.sketsa.MainWindowTestSupport;
import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.defseditor.filtereditor.FilterEditor;
import renmevan.sketsa.defseditor.filtereditor.FilterTree;
import renmevan.sketsa.defseditor.filtereditor.FilterTreeModel;
import renmevan.sketsa.defseditor.filterprimitive.FilterPrimitiveProperty;
import renmevan.sketsa.propertyeditor.PanelTestSupport;
import renmevan.sketsa.util.ColorConvertion;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGStylable;

/**
 * The filter dialog of the Resource editor: FilterProperty with its FilterEditor, tree and
 * primitive panels, on a canvas whose rect uses the filter.
 */
public class FilterPropertyTest {

    @Rule
    public Timeout timeout = Timeout.seconds(60);

    /** A filter as read from a file: whitespace and a comment between its primitives. */
    static final String DOC = "<svg xmlns='http://www.w3.org/2000/svg' width='100' height='100'>\n"
        + "  <defs>\n    <filter id='f'>\n      <feOffset result='a'/>\n      <!-- b follows -->\n"
        + "      <feOffset result='b'/>\n      <feComponentTransfer>\n        <feFuncA type='gamma' exponent='3'/>\n"
        + "      </feComponentTransfer>\n    </filter>\n  </defs>\n"
        + "  <rect width='100' height='100' fill='blue' filter='url(#f)'/>\n</svg>\n";

    /** Titles of the dialogs shown; each is answered Yes or OK, or closed. */
    final List dialogs = Collections.synchronizedList(new ArrayList());

    VectorCanvas canvas;
    FilterProperty property;
    FilterEditor editor;
    FilterTree tree;
    JFrame frame;

    Thread answerer;

    /** Answers the dialogs this test's panels open, until the test ends */
    void answerDialogs() {
        answerer = new Thread() {
            public void run() {
                List answered = new ArrayList();
                List seen = new ArrayList();
                while (!isInterrupted()) {
                    Window[] windows = Window.getWindows();
                    for (int i = 0; i < windows.length; i++) {
                        // answered on the second sighting: JOptionPane resets its value when its
                        // dialog's shown event arrives, which would undo an earlier answer
                        if (windows[i] instanceof JDialog && windows[i].isShowing() && !seen.contains(windows[i])) {
                            seen.add(windows[i]);
                        } else if (windows[i] instanceof JDialog && windows[i].isShowing() && !answered.contains(windows[i])) {
                            final JDialog d = (JDialog) windows[i];
                            answered.add(d);
                            dialogs.add(d.getTitle());
                            final AbstractButton b = button(d, "Yes") != null ? button(d, "Yes") : button(d, "OK");
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    if (b != null) b.doClick(); else d.dispose();
                                }
                            });
                        }
                    }
                    try { Thread.sleep(50); } catch (InterruptedException e) { return; }
                }
            }
        };
        answerer.setDaemon(true);
        answerer.start();
    }

    @Before
    public void open() throws Exception {
        canvas = PanelTestSupport.canvas(DOC);
        SVGDocument doc = canvas.getSVGDocument();
        // as DefsEditor's Edit does
        property = new FilterProperty();
        property.setSVGElement((SVGElement) doc.getElementById("f"));
        property.setCanvas(canvas);
        editor = (FilterEditor) find(property, FilterEditor.class);
        tree = (FilterTree) find(editor, FilterTree.class);
        frame = new JFrame();
        frame.getContentPane().add(property);
        frame.pack();
        frame.setVisible(true);
        answerDialogs();
    }

    @After
    public void close() {
        answerer.interrupt();
        frame.dispose();
    }

    /** The button, menu or menu item with this text or tooltip */
    static AbstractButton button(Container c, String text) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component x = c.getComponent(i);
            if (x instanceof AbstractButton && (text.equals(((AbstractButton) x).getText())
                    || text.equals(((AbstractButton) x).getToolTipText()))) {
                return (AbstractButton) x;
            }
            if (x instanceof Container && button((Container) x, text) != null) {
                return button((Container) x, text);
            }
        }
        return null;
    }

    static Component find(Container c, Class type) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component x = c.getComponent(i);
            if (type.isInstance(x)) return x;
            if (x instanceof Container && find((Container) x, type) != null) return find((Container) x, type);
        }
        return null;
    }

    void click(String tooltip) {
        button(editor, tooltip).doClick();
    }

    Element selected() {
        return (Element) ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent()).getUserObject();
    }

    void select(Node node) {
        FilterTreeModel model = (FilterTreeModel) tree.getModel();
        tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) model.getTreeNode(node)).getPath()));
    }

    /** Add from the Add button's popup menu; the sub menu must be enabled for the selection. */
    Element add(String menuText, String tag) throws Exception {
        click("Add");
        JPopupMenu popup = (JPopupMenu) PanelTestSupport.get(editor, "popupMenu");
        JMenu menu = (JMenu) button(popup, menuText);
        assertTrue(menuText, menu.isEnabled());
        AbstractButton item = button(menu.getPopupMenu(), tag);
        popup.setVisible(false);
        item.doClick();
        return selected();
    }

    /** The panel FilterEditor shows for the selected node. */
    FilterPrimitiveProperty panel() {
        return (FilterPrimitiveProperty) find(editor, FilterPrimitiveProperty.class);
    }

    /** Type into a panel's field and press Enter, or pick a combo item. */
    void edit(String name, String value) throws Exception {
        Object c = PanelTestSupport.get(panel(), name);
        if (c instanceof JTextField) {
            PanelTestSupport.type(panel(), name, value);
        } else {
            ((JComboBox) c).setSelectedItem(value);
        }
    }

    void setFloodColor(Color color) throws Exception {
        JButton colorButton = (JButton) PanelTestSupport.get(panel(), "colorButton");
        colorButton.setBackground(color);
        // the colour chooser opens and is answered OK with the colour shown
        colorButton.doClick();
    }

    String order(Element filter) {
        StringBuffer s = new StringBuffer();
        for (Node n = filter.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) s.append(((Element) n).getAttribute("result")).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void addsEveryNodeAndEditsEachNewPanel() throws Exception {
        Element filter = canvas.getSVGDocument().getElementById("f");
        // menu, tag, parent tag (null for the filter), panel field, typed value, attribute
        String[][] nodes = {
            {"Filter Primitive", "feBlend", null, "modeCombo", "multiply", "mode"},
            {"Filter Primitive", "feComponentTransfer", null, "inCombo", "SourceAlpha", "in"},
            {"Transfer Function", "feFuncR", "feComponentTransfer", "typeCombo", "table", "type"},
            {"Filter Primitive", "feComposite", null},
            {"Filter Primitive", "feConvolveMatrix", null, "edgeModeCombo", "wrap", "edgeMode"},
            {"Filter Primitive", "feDiffuseLighting", null, "diffuseConstantField", "2", "diffuseConstant"},
            {"Light Source", "feSpotLight", "feDiffuseLighting", "limitingConeAngleField", "30", "limitingConeAngle"},
            {"Filter Primitive", "feDisplacementMap", null, "scaleField", "5", "scale"},
            {"Filter Primitive", "feFlood", null},
            {"Filter Primitive", "feGaussianBlur", null, "stdDeviationField", "2 3", "stdDeviation"},
            {"Filter Primitive", "feMerge", null, "resultField", "m", "result"},
            {"Merge", "feMergeNode", "feMerge", "inCombo", "m", "in"},
            {"Filter Primitive", "feMorphology", null, "operatorCombo", "dilate", "operator"},
            {"Filter Primitive", "feOffset", null},
            {"Filter Primitive", "feSpecularLighting", null},
            {"Light Source", "fePointLight", "feSpecularLighting"},
            {"Light Source", "feDistantLight", "feSpecularLighting"},
            {"Filter Primitive", "feTile", null, "xField", "5", "x"},
            {"Filter Primitive", "feTurbulence", null, "baseFrequencyField", "0.05 0.1", "baseFrequency"},
        };
        for (int i = 0; i < nodes.length; i++) {
            String[] n = nodes[i];
            Node parent = filter;
            if (n[2] != null) {
                parent = filter.getElementsByTagNameNS("*", n[2]).item(0);
                select(parent);
            }
            Element e = add(n[0], n[1]);
            assertEquals(n[1], e.getLocalName());
            assertSame(parent, e.getParentNode());
            assertNotNull(n[1], panel());
            if (n.length > 3) {
                edit(n[3], n[4]);
                assertEquals(n[1], n[4], e.getAttributeNS(null, n[5]));
            }
            if (n[1].equals("feFlood")) {
                setFloodColor(Color.RED);
                String value = ((SVGStylable) e).getStyle().getPropertyValue("flood-color");
                assertEquals(Color.RED, ColorConvertion.getColor(value));
            }
        }
        // the transfer function takes its table values
        select(filter.getElementsByTagNameNS("*", "feFuncR").item(0));
        edit("tableValuesField", "0 0.5 1");
        assertEquals("0 0.5 1", ((Element) filter.getElementsByTagNameNS("*", "feFuncR").item(0)).getAttribute("tableValues"));
        assertEquals("[Choose Color]", dialogs.toString());
        // a displacement map without channels keeps the default A when another field is written
        Element map = (Element) filter.getElementsByTagNameNS("*", "feDisplacementMap").item(0);
        assertEquals("A A", map.getAttribute("xChannelSelector") + " " + map.getAttribute("yChannelSelector"));

        // Ok in the kernel dialog of a convolve matrix takes an order not entered with Enter
        Element convolve = (Element) filter.getElementsByTagNameNS("*", "feConvolveMatrix").item(0);
        select(convolve);
        Object kernel = kernelOk("1", "2");
        assertEquals("2", convolve.getAttribute("order"));
        assertFalse(convolve.hasAttribute("targetX")); // the absent target was shown empty, and stays absent
        assertEquals(4, convolve.getAttribute("kernelMatrix").trim().split(" ").length);

        // Enter in an order field widens the table past three columns, each drawn as a number
        final JTextField orderX = (JTextField) PanelTestSupport.get(kernel, "orderXField");
        final JTable table = (JTable) PanelTestSupport.get(kernel, "matrixTable");
        final Component[] cell = new Component[1];
        orderX.setText("4");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                orderX.postActionEvent();
                cell[0] = table.prepareRenderer(table.getCellRenderer(1, 3), 1, 3);
            }
        });
        assertEquals("4 2", convolve.getAttribute("order"));
        assertEquals("1", ((JLabel) cell[0]).getText());
    }

    /**
     * Open the kernel dialog of the shown feConvolveMatrix panel (the dialog belongs to the main
     * window), type the divisor and the order on both axes, and press Ok; returns the panel
     */
    Object kernelOk(String divisor, String order) throws Exception {
        answerer.interrupt();
        MainWindowTestSupport.windowManager();
        Object kernel = panel();
        final AbstractButton open = (AbstractButton) PanelTestSupport.get(kernel, "kernelButton");
        final AbstractButton ok = (AbstractButton) PanelTestSupport.get(kernel, "okButton");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                open.doClick();
            }
        });
        while (!ok.isShowing()) {
            Thread.sleep(20);
        }
        ((JTextField) PanelTestSupport.get(kernel, "divisorField")).setText(divisor);
        ((JTextField) PanelTestSupport.get(kernel, "orderXField")).setText(order);
        ((JTextField) PanelTestSupport.get(kernel, "orderYField")).setText(order);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ok.doClick();
            }
        });
        return kernel;
    }

    @Test
    public void refusesBadValues() throws Exception {
        Element blur = add("Filter Primitive", "feGaussianBlur");
        edit("stdDeviationField", "-1");
        assertEquals("[Value Error]", dialogs.toString());
        assertFalse(blur.hasAttribute("stdDeviation"));
        edit("stdDeviationField", "1 2 3");
        assertFalse(blur.hasAttribute("stdDeviation"));
        // the field shows the element's value again
        assertEquals("0.0", PanelTestSupport.text(panel(), "stdDeviationField"));
        assertEquals(2, dialogs.size());
    }

    @Test
    public void movesOverWhitespaceAndRemoves() throws Exception {
        Element filter = canvas.getSVGDocument().getElementById("f");
        Element b = (Element) filter.getElementsByTagNameNS("*", "feOffset").item(1);
        select(b);
        click("Move Up");
        assertEquals("b a", order(filter));
        assertSame(b, selected());
        click("Move Up");
        assertEquals("b a", order(filter));
        click("Move Down");
        click("Move Down");
        assertEquals("a  b", order(filter));
        click("Move Down");
        assertEquals("a  b", order(filter));
        assertSame(b, selected());

        // Batik's getOffset reads exponent: the panel reads offset itself
        select(filter.getElementsByTagNameNS("*", "feFuncA").item(0));
        assertEquals("0.0", PanelTestSupport.text(panel(), "offsetField"));

        select(b);
        click("Remove");
        assertEquals("[Confirm Object Delete]", dialogs.toString());
        assertEquals("a", order(filter));
        assertNull(((FilterTreeModel) tree.getModel()).getTreeNode(b));
        assertNull(panel());
    }

    @Test
    public void applyDrawsTheRectWithTheEditedFilter() throws Exception {
        assertEquals(0x0000ff, paint() & 0xffffff);
        add("Filter Primitive", "feFlood");
        setFloodColor(Color.RED);
        button(property, "Apply").doClick();
        assertEquals(0xff0000, paint() & 0xffffff);

        // a 2 x 2 kernel of ones over 4 keeps the red: Batik takes the order the dialog wrote
        // (in sRGB: Batik 1.7 can't convolve the linearRGB image on this JDK)
        canvas.getSVGDocument().getElementById("f").setAttributeNS(null, "color-interpolation-filters", "sRGB");
        add("Filter Primitive", "feConvolveMatrix");
        kernelOk("4", "2");
        button(property, "Apply").doClick();
        assertEquals(0xff0000, paint() & 0xffffff);
    }

    int paint() {
        canvas.setSize(canvas.getPreferredSize());
        BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        // print paints without the RepaintManager's buffer: the canvas is in no window
        canvas.print(image.createGraphics());
        return image.getRGB(50, 50);
    }
}

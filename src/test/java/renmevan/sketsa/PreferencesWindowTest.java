/*
 * Checks that the Preferences window stores what OK accepts and that the program follows it. One
 * test edits the Source Editor tab of a window built directly, then reads the values back both
 * from the store and from a second window. The other goes through File > Preferences in the shared
 * main window and inspects the canvas pixels and the size File > New offers. Each test restores
 * and saves the values it found, in finally, so the stored preferences are left as they were.
 */
package renmevan.sketsa;

import static org.junit.Assert.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;
import org.w3c.dom.svg.SVGDocument;

import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.prefs.CanvasPreferences;
import renmevan.sketsa.prefs.SourceEditorPreferences;
import renmevan.sketsa.propertyeditor.PanelTestSupport;
import renmevan.sketsa.xmleditor.XMLContext;
import renmevan.swing.colorchooser.ColorChooserButton;

public class PreferencesWindowTest {

    /** Components of the given class under c, in order. */
    static List find(Container c, Class type, List found) {
        // Depth first with a parent before its children, and a match that is a container is
        // searched as well, so index 0 is the first match in that order.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(child);
            }
            if (child instanceof Container) {
                find((Container)child, type, found);
            }
        }
        return found;
    }

    /** The Source Editor tab's tab width field and its XML declaration colour button. */
    private Object[] sourceEditorFields(PreferencesWindow window) {
        // Takes the first tabbed pane in the window and the tab titled Source Editor inside it.
        JTabbedPane tabs = (JTabbedPane)find(window.getContentPane(), JTabbedPane.class, new ArrayList()).get(0);
        Container tab = (Container)tabs.getComponentAt(tabs.indexOfTab("Source Editor"));
        // Picks by position inside the tab: its first text field and its second colour button.
        return new Object[] {find(tab, JTextField.class, new ArrayList()).get(0),
                             find(tab, ColorChooserButton.class, new ArrayList()).get(1)};
    }

    @Test
    public void okSavesTheSourceEditorPreferences() {
        SourceEditorPreferences p = SourceEditorPreferences.getInstance();
        // Original values, restored and saved in finally since the preferences store outlives the
        // test.
        int tabWidth = p.getTabWidth();
        Color color = p.getSyntaxForeground(XMLContext.XML_DECLARATION_SYNTAX);
        try {
            PreferencesWindow window = new PreferencesWindow(null, true);
            // Enters a width three more than the current one, e.g. 4 becomes 7, and sets the
            // colour through the button background.
            Object[] fields = sourceEditorFields(window);
            ((JTextField)fields[0]).setText(Integer.toString(tabWidth + 3));
            ((JButton)fields[1]).setBackground(new Color(1, 2, 3));
            for (Object b : find(window.getContentPane(), JButton.class, new ArrayList())) {
                // Clicks every button whose trimmed text is OK.
                if (((JButton)b).getText().trim().equals("OK")) {
                    ((JButton)b).doClick();
                }
            }
            window.dispose();

            // read back from the store into a new window
            p.load();
            // The store itself must now hold the new width.
            assertEquals(tabWidth + 3, p.getTabWidth());
            // A second window must fill its fields from the stored values; the fields keep them
            // after dispose.
            window = new PreferencesWindow(null, true);
            fields = sourceEditorFields(window);
            window.dispose();
            assertEquals(Integer.toString(tabWidth + 3), ((JTextField)fields[0]).getText());
            assertEquals(new Color(1, 2, 3), ((JButton)fields[1]).getBackground());
        } finally {
            p.setTabWidth(tabWidth);
            p.setSyntaxForeground(XMLContext.XML_DECLARATION_SYNTAX, color);
            p.save();
        }
    }

    /**
     * Sets the General tab through File > Preferences: a green solid grid every 20 pixels, a red
     * selection, new documents 300 wide and the given anti-aliasing; then presses OK.
     */
    private static void general(final boolean antiAlias) throws Exception {
        // Answers whichever dialog shows, setting the General tab controls found by their names
        // and pressing OK after the tick.
        MainWindowTestSupport.click(MainWindowTestSupport.menuItem("File", "Preferences"), new MainWindowTestSupport.User() {
            public boolean answer(JDialog dialog) {
                try {
                    Object pane = PanelTestSupport.get(dialog, "canvasPreferencesPane");
                    ((JCheckBox) PanelTestSupport.get(pane, "canvasAntiAliasCheck")).setSelected(antiAlias);
                    ((JButton) PanelTestSupport.get(pane, "gridColorButton")).setBackground(Color.GREEN);
                    ((JButton) PanelTestSupport.get(pane, "selectionColorButton")).setBackground(Color.RED);
                    ((JComboBox) PanelTestSupport.get(pane, "gridSizeCombo")).setSelectedItem("20");
                    ((JComboBox) PanelTestSupport.get(pane, "gridTypeCombo")).setSelectedIndex(0);
                    ((JTextField) PanelTestSupport.get(pane, "widthField")).setText("300");
                } catch (Exception e) {
                    // answer cannot throw checked exceptions, so lookup failures are wrapped.
                    throw new RuntimeException(e);
                }
                return MainWindowTestSupport.press(dialog, "OK");
            }
        });
    }

    /** How many colours the canvas shows that are none of the given ones */
    private static int otherColours(VectorCanvas canvas, int[] known) {
        // Collects each distinct colour with alpha masked off, e.g. 0xff00ff00 becomes 0x00ff00,
        // then drops the known ones; blended edge colours from anti-aliasing are what remain.
        Set colours = new HashSet();
        BufferedImage image = ViewMenuTest.paint(canvas);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                colours.add(Integer.valueOf(image.getRGB(x, y) & 0xffffff));
            }
        }
        for (int i = 0; i < known.length; i++) {
            colours.remove(Integer.valueOf(known[i]));
        }
        return colours.size();
    }

    @Test(timeout = 60000)
    public void okStoresTheGeneralTabAndTheProgramUsesIt() throws Exception {
        CanvasPreferences p = CanvasPreferences.getInstance();
        // Previous values in a fixed order; the floats and boolean come back boxed and are unboxed
        // when restored.
        Object[] before = {p.getSelectionColor(), p.getGridColor(), p.getGridSize(), p.getGridStroke(),
            p.isCanvasAntiAliased(), p.getNewDocumentWidth()};
        WindowManager wm = MainWindowTestSupport.windowManager();
        // Black circle of radius 40 at (50, 50), so its box runs from 10 to 90 on each axis.
        SVGDocument doc = MainWindowTestSupport.open("<svg xmlns='http://www.w3.org/2000/svg' width='100' height='100'>"
            + "<circle id='c' cx='50' cy='50' r='40'/></svg>");
        SVGDocument created = null;
        try {
            VectorCanvas canvas = wm.getCanvasWindow(doc).getCanvas();
            // Selecting the circle makes the canvas draw its selection box.
            canvas.getCanvasSelection().setSelectionList(Arrays.asList(new Object[] {doc.getElementById("c")}));
            // Show Grid is toggled through the menu with no dialog to answer.
            MainWindowTestSupport.click(MainWindowTestSupport.menuItem("View", "Show Grid"), null);
            general(false);
            // Reloads from the store to prove OK saved each field.
            p.load();
            assertEquals(Color.GREEN, p.getGridColor());
            assertEquals(Color.RED, p.getSelectionColor());
            assertEquals(20f, p.getGridSize(), 0f);
            assertFalse(p.isCanvasAntiAliased());
            assertEquals(300f, p.getNewDocumentWidth(), 0f);

            // shown at once: the grid every 20 pixels, the selection box, and no blended edges
            int background = ViewMenuTest.pixel(canvas, 1, 1);
            // (20, 5) lies on the first grid line at x 20, and (10, 30) on the left edge of the
            // selection box, since 50 - 40 = 10.
            assertEquals(0x00ff00, ViewMenuTest.pixel(canvas, 20, 5));
            assertEquals(0xff0000, ViewMenuTest.pixel(canvas, 10, 30));
            // Background, the circle's black fill, grid green and selection red are all the
            // colours allowed without anti-aliasing; turning it on must add blended ones.
            int[] known = {background, 0x000000, 0x00ff00, 0xff0000};
            assertEquals(0, otherColours(canvas, known));
            general(true);
            assertTrue(otherColours(canvas, known) > 0);

            // File > New offers the stored size
            MainWindowTestSupport.click(MainWindowTestSupport.menuItem("File", "New"), new MainWindowTestSupport.User() {
                public boolean answer(JDialog dialog) {
                    // Accepts the new-document dialog as it comes.
                    return MainWindowTestSupport.press(dialog, "OK");
                }
            });
            created = DocumentManager.getInstance().getActiveDocument();
            // The width stored as the float 300 is written as 300.0.
            assertEquals("300.0", created.getRootElement().getAttribute("width"));
        } finally {
            // Closes the created document before the opened one, then restores and saves each
            // preference recorded before.
            MainWindowTestSupport.close(created);
            MainWindowTestSupport.close(doc);
            p.setSelectionColor((Color) before[0]);
            p.setGridColor((Color) before[1]);
            p.setGridSize(((Float) before[2]).floatValue());
            p.setGridStroke((BasicStroke) before[3]);
            p.setCanvasAntiAliased(((Boolean) before[4]).booleanValue());
            p.setNewDocumentWidth(((Float) before[5]).floatValue());
            p.save();
        }
    }
}

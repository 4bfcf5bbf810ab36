package renmevan.sketsa.defseditor;

import static org.junit.Assert.*;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import renmevan.sketsa.CanvasWindow;
import renmevan.sketsa.DefsEditorWindow;
import renmevan.sketsa.MainWindow;
import renmevan.sketsa.ProgramTestSupport;
import renmevan.sketsa.propertyeditor.PanelTestSupport;

import org.apache.batik.dom.AbstractDocument;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

/**
 * The Resource palette of the started program, showing the defs of the active document.
 */
public class DefsEditorTest {

    static final String DRAWING = "<svg xmlns='http://www.w3.org/2000/svg' width='100' height='100'>\n"
        + "  <defs id='defs'>\n    <linearGradient id='g'/>\n    <!-- a note -->\n    <filter id='f'/>\n  </defs>\n"
        + "  <rect width='100' height='100' fill='url(#g)'/>\n</svg>\n";

    DefsEditor editor;
    JTable table;

    String rows() {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < table.getRowCount(); i++) {
            s.append(table.getValueAt(i, 0)).append(' ');
        }
        return s.toString().trim();
    }

    void press(String tooltip) {
        FilterPropertyTest.button(editor, tooltip).doClick();
    }

    @Before
    public void findPalette() {
        MainWindow main = (MainWindow) ProgramTestSupport.windowManager().getApplicationFrame();
        DefsEditorWindow palette = (DefsEditorWindow) ProgramTestSupport.find(main.getCanvasAreaPane(), DefsEditorWindow.class).get(0);
        assertTrue(palette.isVisible());
        editor = (DefsEditor) ProgramTestSupport.find(palette, DefsEditor.class).get(0);
        table = (JTable) ProgramTestSupport.find(editor, JTable.class).get(0);
    }

    /** Adds from the Add button's menu, closing the editor dialogs that open; returns their titles */
    String add(final String[] items) throws Exception {
        final JPopupMenu popup = (JPopupMenu) PanelTestSupport.get(editor, "popupMenu");
        return PanelTestSupport.closingDialogs(new Runnable() {
            public void run() {
                for (int i = 0; i < items.length; i++) {
                    press("Add a resource");
                    assertTrue(popup.isVisible());
                    AbstractButton item = FilterPropertyTest.button(popup, items[i]);
                    popup.setVisible(false);
                    item.doClick();
                }
            }
        });
    }

    @Test(timeout = 60000)
    public void listsAddsRemovesAndRefreshesTheResources() throws Exception {
        CanvasWindow cw = ProgramTestSupport.open(DRAWING);
        try {
            SVGDocument doc = cw.getCanvas().getSVGDocument();
            assertEquals("linearGradient filter", rows());

            // each Add menu item adds its resource to the defs and opens its editor
            String titles = add(new String[] {"Linear Gradient", "Radial Gradient", "Filter"});
            assertEquals("Linear GradientRadial GradientFilter", titles);
            assertEquals("linearGradient filter linearGradient radialGradient filter", rows());

            // remove asks first
            table.setRowSelectionInterval(0, 0);
            titles = ProgramTestSupport.answering("Yes", new Runnable() {
                public void run() {
                    press("Remove the selected resource");
                }
            });
            assertEquals("Confirm Object Delete\n", titles);
            assertNull(doc.getElementById("g"));
            assertEquals("filter linearGradient radialGradient filter", rows());

            // an edit made while the document sends no events shows after Refresh
            ((AbstractDocument) doc).setEventsEnabled(false);
            doc.getElementById("defs").appendChild(doc.createElementNS("http://www.w3.org/2000/svg", "pattern"));
            ((AbstractDocument) doc).setEventsEnabled(true);
            assertEquals("filter linearGradient radialGradient filter", rows());
            press("Refresh the resource list");
            assertEquals("filter linearGradient radialGradient filter pattern", rows());
        } finally {
            ProgramTestSupport.close(cw);
        }
    }

    @Test(timeout = 60000)
    public void addingToADrawingWithoutDefsPutsThemAfterItsDescription() throws Exception {
        CanvasWindow cw = ProgramTestSupport.open("<svg xmlns='http://www.w3.org/2000/svg' width='100' height='100'>"
            + "<desc>d</desc><rect width='10' height='10'/></svg>");
        try {
            add(new String[] {"Filter"});
            Element defs = (Element) cw.getCanvas().getSVGDocument().getRootElement().getChildNodes().item(1);
            assertEquals("defs", defs.getLocalName());
            assertEquals("filter", defs.getFirstChild().getLocalName());
            assertEquals("filter", rows());
        } finally {
            ProgramTestSupport.close(cw);
        }
    }
}

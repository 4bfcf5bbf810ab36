/*
 * Works the Resource palette of the running program, whose table lists the defs children of the
 * active document. Add puts gradients and filters into the defs and opens their editors, Remove
 * asks before deleting, and Refresh picks up edits made while the document sent no events.
 * findPalette looks up the editor and its table again before each test. Each test opens its own
 * drawing and closes it in a finally block.
 */
package renmevan.sketsa.defseditor;

import static org.junit.Assert.*;
import static renmevan.sketsa.MainWindowTestSupport.*;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import renmevan.sketsa.DefsEditorWindow;
import renmevan.sketsa.MainWindow;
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

    /**
     * The defs hold a gradient and a filter with whitespace and a comment between them, and the
     * rect fills with gradient g.
     */
    static final String DRAWING = "<svg xmlns='http://www.w3.org/2000/svg' width='100' height='100'>\n"
        + "  <defs id='defs'>\n    <linearGradient id='g'/>\n    <!-- a note -->\n    <filter id='f'/>\n  </defs>\n"
        + "  <rect width='100' height='100' fill='url(#g)'/>\n</svg>\n";

    DefsEditor editor;
    JTable table;
    /** Titles of the dialogs answered */
    StringBuffer titles = new StringBuffer();

    /**
     * Joins column 0 of each row with spaces; an empty table gives an empty string.
     */
    String rows() {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < table.getRowCount(); i++) {
            s.append(table.getValueAt(i, 0)).append(' ');
        }
        return s.toString().trim();
    }

    /** Presses the button, answering Yes to a question and closing an editor dialog */
    void use(AbstractButton button) throws Exception {
        click(button, new User() {
            public boolean answer(JDialog dialog) {
                titles.append(dialog.getTitle()).append(';');
                // Only the delete confirmation is answered Yes; any other dialog, such as a
                // resource editor, is disposed. Each title is appended with a trailing semicolon,
                // so the order of dialogs can be checked.
                if ("Confirm Object Delete".equals(dialog.getTitle())) {
                    return press(dialog, "Yes");
                }
                dialog.dispose();
                return true;
            }
        });
    }

    void use(String tooltip) throws Exception {
        use(FilterPropertyTest.button(editor, tooltip));
    }

    /** Adds from the Add button's menu */
    void add(String item) throws Exception {
        use("Add a resource");
        // The popup must be showing after Add; it is then hidden before its item is pressed.
        JPopupMenu popup = (JPopupMenu) PanelTestSupport.get(editor, "popupMenu");
        assertTrue(popup.isVisible());
        popup.setVisible(false);
        use(FilterPropertyTest.button(popup, item));
    }

    @Before
    public void findPalette() throws Exception {
        MainWindow main = (MainWindow) windowManager().getApplicationFrame();
        DefsEditorWindow palette = (DefsEditorWindow) find(main.getCanvasAreaPane(), DefsEditorWindow.class);
        assertTrue(palette.isVisible());
        editor = (DefsEditor) find(palette, DefsEditor.class);
        table = (JTable) find(editor, JTable.class);
    }

    @Test(timeout = 60000)
    public void listsAddsRemovesAndRefreshesTheResources() throws Exception {
        SVGDocument doc = open(DRAWING);
        try {
            assertEquals("linearGradient filter", rows());

            // each Add menu item adds its resource to the defs and opens its editor
            add("Linear Gradient");
            add("Radial Gradient");
            add("Filter");
            assertEquals("Linear Gradient;Radial Gradient;Filter;", titles.toString());
            // The new elements follow the existing two in document order, and the whitespace and
            // comment between them get no rows.
            assertEquals("linearGradient filter linearGradient radialGradient filter", rows());

            // remove asks first
            table.setRowSelectionInterval(0, 0);
            // Row 0, the gradient g, is selected, so once the confirmation is answered Yes, g is
            // gone from the document.
            use("Remove the selected resource");
            assertTrue(titles.toString().endsWith(";Confirm Object Delete;"));
            assertNull(doc.getElementById("g"));
            assertEquals("filter linearGradient radialGradient filter", rows());

            // an edit made while the document sends no events shows after Refresh
            ((AbstractDocument) doc).setEventsEnabled(false);
            // Events are off while this pattern is added, so the table misses it even after they
            // are turned back on, until Refresh.
            doc.getElementById("defs").appendChild(doc.createElementNS("http://www.w3.org/2000/svg", "pattern"));
            ((AbstractDocument) doc).setEventsEnabled(true);
            assertEquals("filter linearGradient radialGradient filter", rows());
            use("Refresh the resource list");
            assertEquals("filter linearGradient radialGradient filter pattern", rows());

            // a removal made elsewhere, as in the DOM editor, shows at once
            Element defs = doc.getElementById("defs");
            // The last child is the pattern added above, so the rows go back to the four before
            // it.
            defs.removeChild(defs.getLastChild());
            assertEquals("filter linearGradient radialGradient filter", rows());
        } finally {
            close(doc);
        }
    }

    @Test(timeout = 60000)
    public void addingToADrawingWithoutDefsPutsThemAfterItsDescription() throws Exception {
        SVGDocument doc = open("<svg xmlns='http://www.w3.org/2000/svg' width='100' height='100'>"
            + "<desc>d</desc><rect width='10' height='10'/></svg>");
        try {
            add("Filter");
            // The new defs must sit right after the desc, which stays item 0, and before the rect.
            Element defs = (Element) doc.getRootElement().getChildNodes().item(1);
            assertEquals("defs", defs.getLocalName());
            assertEquals("filter", defs.getFirstChild().getLocalName());
            assertEquals("filter", rows());
        } finally {
            close(doc);
        }
    }
}

/*
 * Exercises the Tools palette of the running program. The test finds the palette inside the main
 * window's canvas area and opens a drawing, then checks each toggle button against the tool of the
 * active canvas window and the text of its status bar. The combo toggle button is skipped in the
 * first pass and tested afterwards, first through its popup items and then through a long mouse
 * press. The document is closed in finally, so it is closed even when an assertion fails.
 */
package renmevan.sketsa.tool;

import static org.junit.Assert.*;
import static renmevan.sketsa.MainWindowTestSupport.*;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToggleButton;

import renmevan.sketsa.CanvasWindow;
import renmevan.sketsa.MainWindow;
import renmevan.sketsa.ToolboxWindow;
import renmevan.sketsa.WindowManager;
import renmevan.sketsa.canvas.VectorCanvas;
import renmevan.sketsa.canvas.VectorCanvasTest;
import renmevan.swing.combotogglebutton.ComboToggleButton;
import renmevan.swing.combotogglebutton.ComboToggleButtonModel;
import renmevan.swing.statusbar.StatusBarItem;

import org.junit.Test;
import org.w3c.dom.svg.SVGDocument;

/**
 * The Tools palette of the started program, bound to the active canvas window.
 */
public class ToolboxTest {

    /**
     * Sends a button-1 event at (5, 5), inside the component, through its own dispatchEvent, and
     * runs that through perform.
     */
    private static void mouse(final Component c, final int id) throws Exception {
        perform(new Runnable() {
            public void run() {
                c.dispatchEvent(new MouseEvent(c, id, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            }
        }, null);
    }

    @Test(timeout = 60000)
    public void eachButtonSetsItsToolAndTheHintReachesTheStatusBar() throws Exception {
        WindowManager wm = windowManager();
        ToolboxWindow palette = (ToolboxWindow) find(((MainWindow) wm.getApplicationFrame()).getCanvasAreaPane(), ToolboxWindow.class);
        assertTrue(palette.isVisible());
        Toolbox toolbox = (Toolbox) find(palette, Toolbox.class);
        SVGDocument doc = open(VectorCanvasTest.DRAWING);
        try {
            CanvasWindow cw = wm.getCanvasWindow(doc);
            StatusBarItem status = (StatusBarItem) find(cw.getContentPane(), StatusBarItem.class);
            VectorCanvas canvas = cw.getCanvas();
            List tools = new ArrayList();
            ComboToggleButton combo = null;
            // A plain toggle button's action command is the full class name of the tool it
            // installs, and the toolbox must report the same tool instance as selected.
            for (int i = 0; i < toolbox.getComponentCount(); i++) {
                if (toolbox.getComponent(i) instanceof ComboToggleButton) {
                    combo = (ComboToggleButton) toolbox.getComponent(i);
                    continue;
                }
                JToggleButton button = (JToggleButton) toolbox.getComponent(i);
                button.doClick();
                assertEquals(button.getActionCommand(), canvas.getTool().getClass().getName());
                assertSame(canvas.getTool(), toolbox.getSelectedTool());
                tools.add(canvas.getTool().getClass().getSimpleName());
                if (canvas.getTool() instanceof TextTool) {
                    assertEquals("Text tool", status.getText());
                }
            }
            // The simple names come out in the toolbox's component order.
            assertEquals("[SelectionTool, RectangleTool, EllipseTool, LineTool, PolyTool, PencilTool, PenTool, TextTool, "
                + "RotateTool, SkewTool, ScaleTool, TranslateTool, ZoomInTool, ZoomOutTool]", tools.toString());

            // the point tool's popup items set its state, which its hint tells
            String[] hints = {"Drag a point of the selection to move it", "Click on a point of the selection to remove it",
                "Click on the outline of the selection to add a point"};
            ComboToggleButtonModel items = combo.getComboModel();
            // Walks the items from last to first; each click installs a point tool whose hint
            // matches the item at that index.
            for (int i = hints.length - 1; i >= 0; i--) {
                items.getItemAt(i).doClick();
                assertTrue(canvas.getTool() instanceof PointTool);
                assertEquals(hints[i], status.getText());
            }

            // a long press opens the popup and clicks no item; with no item a click does nothing
            ((JToggleButton) toolbox.getComponent(0)).doClick();
            mouse(combo, MouseEvent.MOUSE_PRESSED);
            // The 700 ms between press and release is what makes this a long press.
            Thread.sleep(700);
            mouse(combo, MouseEvent.MOUSE_RELEASED);
            // The tool is unchanged, yet the popup is open.
            assertTrue(canvas.getTool() instanceof SelectionTool);
            assertTrue(combo.isPopupVisible());
            combo.hidePopup();
            // A new button has no items, so its click must finish without error.
            new ComboToggleButton().doClick();
        } finally {
            close(doc);
        }
    }
}

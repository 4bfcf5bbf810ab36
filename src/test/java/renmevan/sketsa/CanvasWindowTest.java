package renmevan.sketsa;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;

import renmevan.sketsa.canvas.VectorCanvasTest;
import renmevan.sketsa.event.MessageEvent;
import renmevan.swing.statusbar.StatusBarItem;

import org.junit.Test;

public class CanvasWindowTest {

    private static StatusBarItem findItem(Container c) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof StatusBarItem) return (StatusBarItem) children[i];
            if (children[i] instanceof Container) {
                StatusBarItem item = findItem((Container) children[i]);
                if (item != null) return item;
            }
        }
        return null;
    }

    @Test(timeout = 60000)
    public void showsDocumentAndToolMessage() throws Exception {
        CanvasWindow cw = new CanvasWindow();
        cw.setSVGDocument(VectorCanvasTest.parse(VectorCanvasTest.DRAWING));
        assertNotNull(cw.getCanvas().getSVGDocument().getElementById("front"));

        cw.updateToolMessage(MessageEvent.INFORMATION_MESSAGE, "Click on canvas to zoom in");
        assertEquals("Click on canvas to zoom in", findItem(cw.getContentPane()).getText());

        cw.dispose();
        assertNull(cw.getCanvas().getSVGDocument());
    }
}

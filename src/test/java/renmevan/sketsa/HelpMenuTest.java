/*
 * Starts the shared main window and checks each Help item. Content opens the user guide frame on
 * its table of contents, with a page that mentions Convert to Path. About shows a dialog titled
 * About Sketsa. The Memory Monitor button of System Info hides the info dialog and shows a memory
 * monitor. Windows the tests open are disposed at the end.
 */
package renmevan.sketsa;

import static org.junit.Assert.*;
import static renmevan.sketsa.MainWindowTestSupport.*;

import java.io.InputStream;
import java.net.URL;

import javax.help.JHelp;
import javax.help.JHelpTOCNavigator;
import javax.swing.JDialog;
import javax.swing.JFrame;

import org.apache.batik.util.gui.MemoryMonitor;
import org.junit.Test;

/** The Help menu of the started program */
public class HelpMenuTest {

    @Test(timeout = 60000)
    public void contentShowsTheTableOfContentsAndAPage() throws Exception {
        windowManager();
        // No user: Content opens a frame, not a modal dialog to answer.
        click(menuItem("Help", "Content"), null);
        JFrame frame = (JFrame) ViewMenuTest.showing(JFrame.class, "Sketsa User Guide");
        JHelp help = (JHelp) frame.getContentPane();
        assertTrue(help.getCurrentNavigator() instanceof JHelpTOCNavigator);

        URL page = help.getModel().getCurrentURL();
        InputStream in = page.openStream();
        byte[] buf = new byte[4096];
        // Only the first read, up to 4096 bytes, is decoded, so the phrase must appear near the
        // top of the page.
        String text = new String(buf, 0, in.read(buf), "ISO-8859-1");
        in.close();
        assertTrue(text.contains("Convert to Path"));
        frame.dispose();
    }

    @Test(timeout = 60000)
    public void aboutNamesTheProgram() throws Exception {
        windowManager();
        // One-element arrays carry what the answer callback saw out of the anonymous class.
        final String[] title = {null};
        click(menuItem("Help", "About"), new User() {
            public boolean answer(JDialog dialog) {
                title[0] = dialog.getTitle();
                return press(dialog, "Close");
            }
        });
        assertEquals("About Sketsa", title[0]);
    }

    @Test(timeout = 60000)
    public void systemInfoGivesWayToTheMemoryMonitor() throws Exception {
        windowManager();
        final JDialog[] info = {null};
        click(menuItem("Help", "System Info"), new User() {
            public boolean answer(JDialog dialog) {
                info[0] = dialog;
                return press(dialog, "Memory Monitor");
            }
        });
        assertEquals("System Info", info[0].getTitle());
        assertFalse(info[0].isShowing());
        MemoryMonitor monitor = (MemoryMonitor) ViewMenuTest.showing(MemoryMonitor.class, null);
        assertNotNull(monitor);
        monitor.dispose();
    }
}

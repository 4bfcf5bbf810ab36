/*
 * Drives File and Window menu items of the shared main window and checks that the canvas window
 * title and its Window menu item keep up with the document. New names it untitled, and Save and
 * Save As rename it after the file. Close keeps it while the save prompt or file chooser is
 * dismissed and removes it on No. A Window item activates its canvas for the palettes. Dialogs are
 * answered from a timer through User callbacks, and each test closes the documents it makes.
 */
package renmevan.sketsa;

import static org.junit.Assert.*;
import static renmevan.sketsa.MainWindowTestSupport.*;

import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;

import renmevan.sketsa.propertyeditor.PanelTestSupport;
import renmevan.sketsa.register.RegistrationNoticeWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;
import org.w3c.dom.svg.SVGDocument;

/** File and Window menu document flows: the canvas window and its Window menu item follow the document */
public class MenuActionHandlerTest {

    @Rule
    public Timeout timeout = Timeout.seconds(60);

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * One manager for the JVM, shared with the main window.
     */
    private final DocumentManager dm = DocumentManager.getInstance();

    /** Continues past the registration notice, counting it, and saves to file */
    private static User saveTo(final File file, final int[] notices) {
        // Each registration notice raises the count and is continued; a dialog with a file chooser
        // gets file, and any other returns false and waits.
        return new User() {
            public boolean answer(JDialog dialog) {
                if (dialog instanceof RegistrationNoticeWindow) {
                    notices[0]++;
                    return press(dialog, "Continue");
                }
                return choose(dialog, file);
            }
        };
    }

    @Test
    public void newOpensCanvasWindowAndWindowMenuItem() throws Exception {
        WindowManager wm = windowManager();
        // Kept to show that New changed the active document.
        SVGDocument before = dm.getActiveDocument();
        click(menuItem("File", "New"), new User() {
            public boolean answer(JDialog dialog) {
                // Only the new-document dialog is answered, accepting its default values with OK.
                return dialog instanceof NewDocumentDialog && press(dialog, "OK");
            }
        });
        SVGDocument doc = dm.getActiveDocument();
        try {
            assertNotSame(before, doc);
            String title = wm.getCanvasWindow(doc).getTitle();
            // Untitled names end in a number, e.g. untitled3.svg.
            assertTrue(title, title.matches("untitled\\d+\\.svg"));
            assertEquals(title, windowMenuItem(doc).getText());
        } finally {
            close(doc);
        }
    }

    @Test
    public void saveAndSaveAsRenameWindowAndMenuItem() throws Exception {
        WindowManager wm = windowManager();
        // Made without the menu, so it has no file yet.
        SVGDocument doc = dm.newDocument(null, "100", "100");
        try {
            int[] notices = {0};
            // no file yet: Save goes the Save As way, which adds the extension
            click(menuItem("File", "Save"), saveTo(new File(dir.getRoot(), "first"), notices));
            assertTrue(new File(dir.getRoot(), "first.svg").isFile());
            assertEquals("first.svg", wm.getCanvasWindow(doc).getTitle());
            assertEquals("first.svg", windowMenuItem(doc).getText());

            // A name already ending in .svg is kept as given, and the stored filename becomes its
            // full path.
            click(menuItem("File", "Save As"), saveTo(new File(dir.getRoot(), "second.svg"), notices));
            assertEquals("second.svg", wm.getCanvasWindow(doc).getTitle());
            assertEquals("second.svg", windowMenuItem(doc).getText());
            assertEquals(new File(dir.getRoot(), "second.svg").toString(), dm.getDocumentFilename(doc));

            // the notice came before each save
            assertEquals(2, notices[0]);
        } finally {
            close(doc);
        }
    }

    @Test
    public void closeRemovesWindowAndMenuItem() throws Exception {
        WindowManager wm = windowManager();
        SVGDocument doc = dm.newDocument(null, "100", "100");
        assertNotNull(windowMenuItem(doc));

        // changed: the prompt closed by its title bar, or Yes and the file chooser closed, keeps it
        doc.getRootElement().setAttribute("width", "120");
        // The width change makes Close ask whether to save; titles records every dialog seen.
        final StringBuffer titles = new StringBuffer();
        // Closes each dialog as its title bar would; returning true stops older dialogs from being
        // answered in that tick.
        final User closer = new User() {
            public boolean answer(JDialog dialog) {
                titles.append(dialog.getTitle()).append(';');
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
                return true;
            }
        };
        // Dismissing the prompt cancels the close.
        click(menuItem("File", "Close"), closer);
        assertNotNull(wm.getCanvasWindow(doc));
        // Yes leads to the file chooser, which closer dismisses; cancelling the save must also
        // keep the window open.
        click(menuItem("File", "Close"), new User() {
            public boolean answer(JDialog dialog) {
                return "Save document?".equals(dialog.getTitle()) ? press(dialog, "Yes") : closer.answer(dialog);
            }
        });
        assertNotNull(wm.getCanvasWindow(doc));
        // No dialog whose title contains Error may have appeared during either attempt.
        assertFalse(titles.toString(), titles.toString().contains("Error"));

        // No discards the change, so the window, its menu item and its place as active document
        // all go.
        click(menuItem("File", "Close"), new User() {
            public boolean answer(JDialog dialog) {
                return press(dialog, "No");
            }
        });
        assertNull(wm.getCanvasWindow(doc));
        assertNull(windowMenuItem(doc));
        assertNotSame(doc, dm.getActiveDocument());
    }

    @Test
    public void windowMenuItemActivatesItsCanvasAndThePalettesFollow() throws Exception {
        WindowManager wm = windowManager();
        MainWindow main = (MainWindow) wm.getApplicationFrame();
        // Editors inside the property and resource palettes, read to see which canvas they follow.
        Object properties = PanelTestSupport.get(find(main.getCanvasAreaPane(), PropertyEditorWindow.class), "propertyEditor");
        Object resources = PanelTestSupport.get(find(main.getCanvasAreaPane(), DefsEditorWindow.class), "defsEditor");
        SVGDocument first = open("<svg xmlns='http://www.w3.org/2000/svg' width='10' height='10'/>");
        SVGDocument second = open("<svg xmlns='http://www.w3.org/2000/svg' width='20' height='20'/>");
        try {
            // Opening activates the newest window.
            assertSame(second, dm.getActiveDocument());
            // Choosing the first document's Window item selects its canvas window and makes it
            // active; both palettes then point at its canvas, and the resource editor at its
            // document.
            click(windowMenuItem(first), null);
            CanvasWindow cw = wm.getCanvasWindow(first);
            assertTrue(cw.isSelected());
            assertSame(first, dm.getActiveDocument());
            assertSame(cw.getCanvas(), PanelTestSupport.get(properties, "canvas"));
            assertSame(cw.getCanvas(), PanelTestSupport.get(resources, "canvas"));
            assertSame(first, PanelTestSupport.get(resources, "svgDocument"));
        } finally {
            close(first);
            close(second);
        }
    }
}

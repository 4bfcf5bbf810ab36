/*
 * Starts the whole program through its main entry with no arguments and answers the first dialog.
 * It then checks that the application frame is showing under the title Sketsa, with its three
 * palettes visible in the canvas area.
 */
package renmevan.sketsa;

import static org.junit.Assert.*;
import static renmevan.sketsa.MainWindowTestSupport.*;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;

import renmevan.sketsa.register.RegistrationNoticeWindow;

import org.junit.Test;

/** The start: the main window with its palettes, then the registration notice */
public class SketsaTest {

    @Test(timeout = 60000)
    public void startShowsTheMainWindowPalettesAndTheNotice() throws Exception {
        // A one-element array, because the anonymous User can only change a final local; it
        // records whether the dialog it got was the registration notice.
        final boolean[] notice = {false};
        perform(new Runnable() {
            public void run() {
                Sketsa.main(new String[0]);
            }
        }, new User() {
            public boolean answer(JDialog dialog) {
                notice[0] = dialog instanceof RegistrationNoticeWindow;
                // Continue is pressed only when the dialog is the notice; for any other dialog
                // answer returns false.
                return notice[0] && press(dialog, "Continue");
            }
        });
        assertTrue(notice[0]);
        MainWindow main = (MainWindow) WindowManager.getInstance().getApplicationFrame();
        assertTrue(main.isShowing());
        assertEquals("Sketsa", main.getTitle());
        Class[] palettes = {ToolboxWindow.class, PropertyEditorWindow.class, DefsEditorWindow.class};
        for (int i = 0; i < palettes.length; i++) {
            assertTrue(palettes[i].getName(), ((JInternalFrame) find(main.getCanvasAreaPane(), palettes[i])).isVisible());
        }
    }
}

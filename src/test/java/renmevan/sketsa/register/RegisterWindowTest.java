/*
 * Checks that the registration window refuses a name and key pair, shows the refusal and stays
 * open. The window is built with a null parent. Its text fields and buttons are found by walking
 * the component tree in layout order. Pressing OK opens a modal message, so a Swing timer polls
 * the open windows from the event thread, records the dialog titled Registration Error and
 * disposes it.
 */
package renmevan.sketsa.register;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.Test;

public class RegisterWindowTest {

    /** Returns the components of the given type, in layout order */
    private static java.util.List find(Container c, Class type, java.util.List found) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                found.add(children[i]);
            }
            if (children[i] instanceof Container) {
                find((Container) children[i], type, found);
            }
        }
        return found;
    }

    @Test
    public void okRefusesTheKeyAndShowsTheRefusal() {
        RegisterWindow window = new RegisterWindow(null, false);
        // The first field in layout order takes the name and the second takes the key.
        java.util.List fields = find(window.getContentPane(), JTextField.class, new java.util.ArrayList());
        ((JTextField) fields.get(0)).setText("Some Name");
        ((JTextField) fields.get(1)).setText("ABCD-1234-EFGH-5678");

        // The refusal is a modal message dialog: note it and close it from the event thread.
        final String[] shown = new String[1];
        // Polls every 100 ms, checking only dialogs that are showing and carry the expected title,
        // so other windows are left alone.
        Timer timer = new Timer(100, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i] instanceof JDialog && windows[i].isShowing()
                            && "Registration Error".equals(((JDialog) windows[i]).getTitle())) {
                        shown[0] = ((JDialog) windows[i]).getTitle();
                        windows[i].dispose();
                    }
                }
            }
        });
        timer.start();
        try {
            // The first button in layout order is taken as OK.
            java.util.List buttons = find(window.getContentPane(), JButton.class, new java.util.ArrayList());
            ((JButton) buttons.get(0)).doClick();
        } finally {
            // Stopped in finally, so a click that throws doesn't leave the timer firing into later
            // tests.
            timer.stop();
        }

        assertEquals("Registration Error", shown[0]);
        // a refused key leaves the dialog open for correction
        assertTrue(window.isDisplayable());
        window.dispose();
    }
}

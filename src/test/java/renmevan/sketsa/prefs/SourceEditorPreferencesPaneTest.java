package renmevan.sketsa.prefs;

import static org.junit.Assert.*;

import javax.swing.JTextField;

import org.junit.Test;

public class SourceEditorPreferencesPaneTest {

    @Test
    public void refusesWidthsBelowOne() {
        SourceEditorPreferences p = SourceEditorPreferences.getInstance();
        SourceEditorPreferencesPane pane = new SourceEditorPreferencesPane();
        pane.loadPrefs();
        int tabWidth = p.getTabWidth();
        // the tab width field is the pane's first text field
        ((JTextField)pane.getComponent(1)).setText("0");
        pane.savePrefs();
        assertEquals(tabWidth, p.getTabWidth());
    }
}

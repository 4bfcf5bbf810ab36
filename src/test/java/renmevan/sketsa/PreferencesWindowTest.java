package renmevan.sketsa;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

import renmevan.sketsa.prefs.SourceEditorPreferences;
import renmevan.sketsa.xmleditor.XMLContext;
import renmevan.swing.colorchooser.ColorChooserButton;

public class PreferencesWindowTest {

    /** Components of the given class under c, in order. */
    static List find(Container c, Class type, List found) {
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
        JTabbedPane tabs = (JTabbedPane)find(window.getContentPane(), JTabbedPane.class, new ArrayList()).get(0);
        Container tab = (Container)tabs.getComponentAt(tabs.indexOfTab("Source Editor"));
        return new Object[] {find(tab, JTextField.class, new ArrayList()).get(0),
                             find(tab, ColorChooserButton.class, new ArrayList()).get(1)};
    }

    @Test
    public void okSavesTheSourceEditorPreferences() {
        SourceEditorPreferences p = SourceEditorPreferences.getInstance();
        int tabWidth = p.getTabWidth();
        Color color = p.getSyntaxForeground(XMLContext.XML_DECLARATION_SYNTAX);
        try {
            PreferencesWindow window = new PreferencesWindow(null, true);
            Object[] fields = sourceEditorFields(window);
            ((JTextField)fields[0]).setText(Integer.toString(tabWidth + 3));
            ((JButton)fields[1]).setBackground(new Color(1, 2, 3));
            for (Object b : find(window.getContentPane(), JButton.class, new ArrayList())) {
                if (((JButton)b).getText().trim().equals("OK")) {
                    ((JButton)b).doClick();
                }
            }
            window.dispose();

            // read back from the store into a new window
            p.load();
            assertEquals(tabWidth + 3, p.getTabWidth());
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
}

/*
 * Tests that drive one shared DOMEditorWindow through the DocumentManager singleton, each opening
 * a fresh temporary SVG file and checking that the tree, attribute table, text area and tree
 * buttons show and edit the active document. A Swing timer started once for the class answers
 * every JOptionPane dialog by pressing OK, giving a wanting-input pane the next queued answer. The
 * click helper fills that queue just before pressing a button, so the dialogs a button opens use
 * up the answers in order.
 */
package renmevan.sketsa;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.Timer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGDocument;

import renmevan.sketsa.domeditor.DOMTree;
import renmevan.sketsa.domeditor.DOMTreeModel;

/**
 * DOMEditorWindow following the DocumentManager, and the DOM editor's panes and tree buttons.
 * Option pane dialogs are answered from a timer with the queued answers (none: cancel).
 */
public class DOMEditorWindowTest {

    /**
     * Three children with ids r, c and t, in that order; the move tests and the child count of 3
     * depend on this order and number.
     */
    private static final String SVG = "<svg xmlns='http://www.w3.org/2000/svg' width='100' height='100'>"
        + "<rect id='r' width='10' height='10'/><circle id='c' r='5'/><text id='t'>hello</text></svg>";

    private static DOMEditorWindow window;
    /**
     * Queue of input values, taken from the front, one for each input dialog in turn.
     */
    private static final Vector answers = new Vector();
    /**
     * Every pane the timer answered, in answer order, so a test can inspect the dialogs a click
     * produced.
     */
    private static final Vector panes = new Vector();
    /**
     * Panes sighted once and not yet answered.
     */
    private static final Vector seen = new Vector();
    private static Timer answerer;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void createWindow() {
        window = new DOMEditorWindow();
        // Fires every 50 ms on the event dispatch thread while a button's modal dialogs block the
        // test, so each dialog waits at most about two ticks for its answer.
        answerer = new Timer(50, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Window[] ws = Window.getWindows();
                for (int i = 0; i < ws.length; i++) {
                    if (!(ws[i] instanceof JDialog) || !ws[i].isShowing()) continue;
                    // A dialog made by JOptionPane holds the pane as the first component of its
                    // content pane; other dialogs are skipped here.
                    Component c = ((JDialog) ws[i]).getContentPane().getComponent(0);
                    if (!(c instanceof JOptionPane)) continue;
                    JOptionPane pane = (JOptionPane) c;
                    // A pane that already holds a value is answered and waiting to close, so it is
                    // not answered twice.
                    if (pane.getValue() != JOptionPane.UNINITIALIZED_VALUE) continue;
                    // answered on the second sighting: the pane resets its value when its
                    // dialog's shown event arrives, which would undo an earlier answer
                    if (!seen.contains(pane)) {
                        seen.add(pane);
                        continue;
                    }
                    // An empty queue leaves the input value unset, but OK is still pressed.
                    if (pane.getWantsInput() && !answers.isEmpty()) pane.setInputValue(answers.remove(0));
                    panes.add(pane);
                    pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
                }
            }
        });
        answerer.start();
    }

    @AfterClass
    public static void stopAnswering() {
        answerer.stop();
    }

    private SVGDocument open() throws Exception {
        // Each call makes a new file in the rule's folder, so every test gets its own document and
        // the folder is removed after the test.
        File file = File.createTempFile("doc", ".svg", tmp.getRoot());
        FileOutputStream out = new FileOutputStream(file);
        out.write(SVG.getBytes("UTF-8"));
        out.close();
        SVGDocument doc = DocumentManager.getInstance().openDocument(file);
        // The window shows whichever document is active, so activating it here is what makes
        // tree() return its tree.
        DocumentManager.getInstance().setActiveDocument(doc);
        return doc;
    }

    /**
     * Depth-first search in component order that returns the first match; a non-null text compares
     * the button label, so type must then be a button class.
     */
    private static Component find(Container c, Class type, String text) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (type.isInstance(cs[i])
                && (text == null || text.equals(((AbstractButton) cs[i]).getText()))) return cs[i];
            if (cs[i] instanceof Container) {
                Component f = find((Container) cs[i], type, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static DOMTree tree() {
        return (DOMTree) find(window.getContentPane(), DOMTree.class, null);
    }

    /**
     * Old answers are cleared first so that leftovers from an earlier click cannot feed this
     * button's dialogs.
     */
    private static void click(String text, String[] input) {
        answers.clear();
        for (int i = 0; i < input.length; i++) answers.add(input[i]);
        ((JButton) find(window.getContentPane(), JButton.class, text)).doClick();
    }

    /**
     * Scans column 0 for the attribute name and returns column 1 of that row, or null when no row
     * has it.
     */
    private static Object attribute(String name) {
        JTable table = (JTable) find(window.getContentPane(), JTable.class, null);
        for (int i = 0; i < table.getRowCount(); i++) {
            if (name.equals(table.getValueAt(i, 0))) return table.getValueAt(i, 1);
        }
        return null;
    }

    @Test
    public void showsTheActiveDocumentThroughReplaceAndClose() throws Exception {
        DocumentManager dm = DocumentManager.getInstance();
        SVGDocument a = open();
        SVGDocument b = open();
        assertSame(b, tree().getSVGDocument());
        dm.setActiveDocument(a);
        assertSame(a, tree().getSVGDocument());

        SVGDocument c = dm.copyDocument(a);
        // The editor moves from the replaced document to its replacement.
        dm.replaceDocument(a, c);
        assertSame(c, tree().getSVGDocument());
        dm.closeDocument(c);
        dm.closeDocument(b);
        // Document a was replaced by c, so closing c and b closes every document this test opened.
        assertNull(window.getActiveDOMEditor());
        assertNull(tree());
    }

    @Test
    public void selectedElementShowsItsAttributesAsTheyChange() throws Exception {
        Element rect = open().getElementById("r");
        window.getActiveDOMEditor().setSelected(rect);
        assertSame(rect, tree().getLastSelectedDOMNode());
        assertEquals("10", attribute("width"));
        // Changed through the DOM, not the table; the table shows it without a reselect.
        rect.setAttributeNS(null, "width", "20");
        assertEquals("20", attribute("width"));
    }

    @Test
    public void editedTextIsWrittenWhenAnotherNodeIsSelected() throws Exception {
        SVGDocument doc = open();
        Node text = doc.getElementById("t").getFirstChild();
        window.getActiveDOMEditor().setSelected(text);
        ((JTextArea) find(window.getContentPane(), JTextArea.class, null)).setText("bye");
        // Selecting another node is what writes the text area's contents into the text node.
        window.getActiveDOMEditor().setSelected(doc.getElementById("r"));
        assertEquals("bye", text.getNodeValue());
    }

    @Test
    public void movesAndRemovesButNeverTheRoot() throws Exception {
        SVGDocument doc = open();
        Element root = doc.getRootElement();
        Element circle = doc.getElementById("c");
        window.getActiveDOMEditor().setSelected(circle);
        // The circle starts second after the rect; Move Up makes it first and it stays selected.
        click("Move Up", new String[0]);
        assertSame(circle, root.getFirstChild());
        assertSame(circle, tree().getLastSelectedDOMNode());
        click("Move Down", new String[0]);
        assertSame(circle, root.getFirstChild().getNextSibling());
        click("Remove", new String[0]);
        assertNull(circle.getParentNode());
        assertNull(((DOMTreeModel) tree().getModel()).getTreeNode(circle));

        // The root cannot be moved or removed, so both buttons are disabled for it.
        window.getActiveDOMEditor().setSelected(root);
        assertFalse(find(window.getContentPane(), JButton.class, "Move Up").isEnabled());
        assertFalse(find(window.getContentPane(), JButton.class, "Remove").isEnabled());
    }

    @Test(timeout = 20000)
    public void addsChildrenAndAbove() throws Exception {
        SVGDocument doc = open();
        window.getActiveDOMEditor().setSelected(doc.getRootElement());
        // "Element" answers the node-kind dialog and "g" the name dialog; the element is appended
        // last, in the SVG namespace, and becomes the selection.
        click("Add Child", new String[] {"Element", "g"});
        Element g = (Element) doc.getRootElement().getLastChild();
        assertEquals("http://www.w3.org/2000/svg", g.getNamespaceURI());
        assertEquals("g", g.getLocalName());
        assertSame(g, tree().getLastSelectedDOMNode());

        click("Add Child", new String[] {"Text", "abc"});
        assertEquals("abc", g.getFirstChild().getNodeValue());
        // The selection is now the new text node, so the comment goes before it and g ends with
        // two children.
        click("Add Above", new String[] {"Comment", "note"});
        assertEquals(Node.COMMENT_NODE, g.getFirstChild().getNodeType());
        assertEquals("note", g.getFirstChild().getNodeValue());
        assertEquals(2, g.getChildNodes().getLength());
    }

    @Test(timeout = 20000)
    public void unknownTagNameShowsAnError() throws Exception {
        SVGDocument doc = open();
        window.getActiveDOMEditor().setSelected(doc.getRootElement());
        panes.clear();
        click("Add Child", new String[] {"Element", "nosuch"});
        // Kind dialog, name dialog, then an error message as the third pane, and the root keeps
        // its three children.
        assertEquals(3, panes.size());
        assertEquals(JOptionPane.ERROR_MESSAGE, ((JOptionPane) panes.get(2)).getMessageType());
        assertEquals(3, doc.getRootElement().getChildNodes().getLength());
    }
}

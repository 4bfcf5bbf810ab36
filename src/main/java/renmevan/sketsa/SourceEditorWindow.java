/*
 * A dialog shows an SVG document in a SourceEditorPane. When the user closes it with unapplied
 * edits, it asks whether to apply them, discard them or keep editing. DO_NOTHING_ON_CLOSE hands
 * every close request to onWindowClosing, which decides whether the dialog is hidden and disposed.
 */
package renmevan.sketsa;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import renmevan.sketsa.xmleditor.SourceEditorPane;

import org.w3c.dom.svg.SVGDocument;

public class SourceEditorWindow extends JDialog {
    
    public SourceEditorWindow(Frame owner, boolean modal) {
        super(owner, modal);
        setTitle("Source Editor");
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        
        JPanel contentPane = (JPanel)getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.setPreferredSize(new Dimension(800, 500));
        
        this.editorPane = new SourceEditorPane();
        contentPane.add(this.editorPane, BorderLayout.CENTER);
        
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onWindowClosing(evt);
            }
        });
    }
    
    public void setSVGDocument(SVGDocument doc) {
        this.editorPane.setSVGDocument(doc);
    }
    
    /**
     * An unmodified pane closes at once. After Apply, the window stays open when apply returns
     * null, so the prompt is shown again on the next close attempt.
     */
    final void onWindowClosing(WindowEvent evt) {
        boolean close = true;
        if (this.editorPane.isModified()) {
            Object[] options = {"Apply", "Discard", "Cancel"};
            // choice is the index in options: 0 Apply, 1 Discard, 2 Cancel. Dismissing the prompt
            // returns -1 and keeps the window open, as Cancel does.
            int choice = JOptionPane.showOptionDialog(this, "Source is modified. Apply it?", "Confirm", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            if (choice == 0) {
                Object document = this.editorPane.apply();
                close = document == null ? false : true;
            } else if (choice == 1) {
                close = true;
            } else if (choice == 2 || choice == JOptionPane.CLOSED_OPTION) {
                close = false;
            }
        }
        
        if (close == true) {
            setVisible(false);
            this.editorPane = null;
            dispose();
        }
    }

    private SourceEditorPane editorPane;
}

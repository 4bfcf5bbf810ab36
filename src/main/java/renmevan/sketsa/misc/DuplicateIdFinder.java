package renmevan.sketsa.misc;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import renmevan.sketsa.DocumentManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists each id that more than one element of the active document carries, with the tag names
 * of those elements.
 */
public class DuplicateIdFinder extends JPanel {

    /** Creates new form DuplicateIdFinder for the given document */
    public DuplicateIdFinder(Document document) {
        initComponents();
        resultArea.setText(createReport(findDuplicateIds(document)));
        resultArea.setCaretPosition(0);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        resultArea = new JTextArea();
        JScrollPane scrollPane = new JScrollPane(resultArea);
        JPanel buttonPane = new JPanel();
        closeButton = new JButton();

        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

        resultArea.setEditable(false);
        scrollPane.setPreferredSize(new Dimension(320, 200));
        add(scrollPane, BorderLayout.CENTER);

        buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
        buttonPane.setBorder(new EmptyBorder(new Insets(10, 0, 0, 0)));
        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        buttonPane.add(closeButton);
        add(buttonPane, BorderLayout.SOUTH);
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        // Hiding ends the modal setVisible call in showDialog, which then disposes the dialog.
        Window w = SwingUtilities.getWindowAncestor(this);
        if (w != null) { w.setVisible(false); }
    }

    /**
     * Returns, in document order, each id carried by more than one element, mapped to the list of
     * those elements. An element without an id, or with an empty one, is not counted.
     */
    private static Map findDuplicateIds(Document document) {
        Map map = new LinkedHashMap();
        NodeList nodes = document.getElementsByTagNameNS("*", "*");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            String id = element.getAttributeNS(null, "id");
            if (id.length() == 0) {
                continue;
            }
            List list = (List) map.get(id);
            if (list == null) {
                list = new ArrayList();
                map.put(id, list);
            }
            list.add(element);
        }

        // keep only the ids that are carried more than once
        for (Iterator it = map.values().iterator(); it.hasNext();) {
            List list = (List) it.next();
            if (list.size() < 2) {
                it.remove();
            }
        }
        return map;
    }

    /**
     * One line per duplicate id: the id, then the tag names of its elements.
     */
    private String createReport(Map duplicates) {
        if (duplicates.isEmpty()) {
            return "No duplicate id found.";
        }
        StringBuffer sb = new StringBuffer();
        for (Iterator it = duplicates.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            List list = (List) entry.getValue();
            sb.append("id \"").append(entry.getKey()).append("\":");
            for (int i = 0; i < list.size(); i++) {
                sb.append(i == 0 ? " " : ", ").append(((Element) list.get(i)).getTagName());
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Shows the duplicate ids of the active document in a modal dialog. The owner must be a
     * Dialog, a Frame or null.
     */
    public static void showDialog(Window w) {
        JDialog dialog = null;
        if (w instanceof Dialog) {
            dialog = new JDialog((Dialog) w, true);
        } else {
            dialog = new JDialog((Frame) w, true);
        }
        dialog.setTitle("Duplicate ID Finder");
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Document document = DocumentManager.getInstance().getActiveDocument();
        dialog.setContentPane(new DuplicateIdFinder(document));
        dialog.pack();

        dialog.setLocationRelativeTo(w);
        dialog.setVisible(true);
        dialog.dispose();
    }

    private JButton closeButton;
    private JTextArea resultArea;

}

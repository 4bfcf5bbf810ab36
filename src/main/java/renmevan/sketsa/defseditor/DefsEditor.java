/*
 * Shows the element children of every defs element in an SVG document as a two-column table (node
 * name and id) and lets the user add, edit, refresh and remove them. setSVGDocument attaches one
 * DOM mutation listener to the document, so attribute changes, insertions and subtree changes
 * rebuild the table through refreshResources and DefsTableModel.setNodeList. All buttons and popup
 * items share one ActionListener that dispatches on the action command. The add items put a new
 * gradient or filter into the first defs element of the canvas document, then open a modal
 * property dialog. setCanvas must be called before adding or editing, because both paths use the
 * canvas.
 */
package renmevan.sketsa.defseditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import renmevan.sketsa.WindowManager;
import renmevan.sketsa.canvas.VectorCanvas;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGDefsElement;
import org.w3c.dom.svg.SVGDescElement;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGFilterElement;
import org.w3c.dom.svg.SVGLinearGradientElement;
import org.w3c.dom.svg.SVGRadialGradientElement;

public class DefsEditor extends JPanel {

    private JTable defsTable;
    private VectorCanvas canvas;
    private SVGDocument svgDocument;
    /**
     * A single listener instance is registered for three event types. It is kept in a field so
     * that removeEventListener can be given the same object when the document is swapped.
     */
    protected EventListener domListener;
    // resource stuff
    private ResourceBundle resources;
    /**
     * Resource keys are built as command name plus suffix, so "add" with this suffix looks up
     * "addImage".
     */
    private static final String imageSuffix = "Image";
    private static final String tooltipSuffix = "Tooltip";
    private static final String textSuffix = "Text";
    /**
     * Holds the three create items. It is shown by the add button rather than attached to the
     * table.
     */
    private JPopupMenu popupMenu;

    public DefsEditor() {
        initLayout();
    }

    /**
     * The listener is created first, so it exists before any document can be set.
     */
    private void initLayout() {

        domListener = new EventListener() {

            @Override
            public void handleEvent(final Event evt) {
                domNodeHandleEvent(evt);
            }
        };


        DefsTableModel tmodel = new DefsTableModel(this);
        defsTable = new JTable(tmodel);
        // Only double-clicks act; see defsTableMouseClicked.
        defsTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                defsTableMouseClicked(evt);
            }
        });

        JScrollPane sp = new JScrollPane(defsTable);
        JPanel bp = createButtonPane();

        this.setLayout(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;
        gc.fill = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.weightx = 1;
        gc.weighty = 1;
        // The table sits in row 0 with weight 1 in both directions, so it takes all extra space.
        this.add(sp, gc);

        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 1;
        gc.fill = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.NORTHWEST;
        // The button pane has zero weights, so it keeps its preferred height below the table.
        this.add(bp, gc);
    }

    /**
     * Each button and menu item gets an action command equal to its resource key prefix.
     * buttonActionPerformed matches on those same strings, so renaming one side without the other
     * silently disables the control.
     */
    private JPanel createButtonPane() {

        ActionListener buttonAction = new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent evt) {
                buttonActionPerformed(evt);
            }
        };

        ImageIcon im;
        JButton b;
        JMenuItem mi;

        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));

        popupMenu = new JPopupMenu();

        try {

            /**
             * The resource package name of this application
             */
            String resourcePackageName = "renmevan.sketsa.defseditor.resources";
            // The bundle is renmevan.sketsa.defseditor.resources.DefsEditor for the default locale.
            String resourceFileName = resourcePackageName + ".DefsEditor";
            // A missing bundle, key or icon makes one of these calls throw, which lands in the
            // catch below.
            this.resources = ResourceBundle.getBundle(resourceFileName, Locale.getDefault());

            String cn;

            cn = "add";
            im = new ImageIcon(this.getClass().getResource(resources.getString(cn + imageSuffix)));
            b = new JButton(im);
            b.setToolTipText(resources.getString(cn + tooltipSuffix));
            b.setActionCommand(cn);
            b.addActionListener(buttonAction);
            b.setFocusPainted(false);
            b.setMargin(new Insets(2, 5, 2, 5));
            p.add(b);

            cn = "edit";
            im = new ImageIcon(this.getClass().getResource(resources.getString(cn + imageSuffix)));
            b = new JButton(im);
            b.setToolTipText(resources.getString(cn + tooltipSuffix));
            b.setActionCommand(cn);
            b.addActionListener(buttonAction);
            b.setFocusPainted(false);
            b.setMargin(new Insets(2, 5, 2, 5));
            p.add(b);

            cn = "refresh";
            im = new ImageIcon(this.getClass().getResource(resources.getString(cn + imageSuffix)));
            b = new JButton(im);
            b.setToolTipText(resources.getString(cn + tooltipSuffix));
            b.setActionCommand(cn);
            b.addActionListener(buttonAction);
            b.setFocusPainted(false);
            b.setMargin(new Insets(2, 5, 2, 5));
            p.add(b);

            cn = "remove";
            im = new ImageIcon(this.getClass().getResource(resources.getString(cn + imageSuffix)));
            b = new JButton(im);
            b.setToolTipText(resources.getString(cn + tooltipSuffix));
            b.setActionCommand(cn);
            b.addActionListener(buttonAction);
            b.setFocusPainted(false);
            b.setMargin(new Insets(2, 5, 2, 5));
            p.add(b);


            cn = "addLinearGradient";
            mi = new JMenuItem(resources.getString(cn + textSuffix));
            mi.setToolTipText(resources.getString(cn + tooltipSuffix));
            mi.setActionCommand(cn);
            mi.addActionListener(buttonAction);
            popupMenu.add(mi);

            cn = "addRadialGradient";
            mi = new JMenuItem(resources.getString(cn + textSuffix));
            mi.setToolTipText(resources.getString(cn + tooltipSuffix));
            mi.setActionCommand(cn);
            mi.addActionListener(buttonAction);
            popupMenu.add(mi);

            cn = "addFilter";
            mi = new JMenuItem(resources.getString(cn + textSuffix));
            mi.setToolTipText(resources.getString(cn + tooltipSuffix));
            mi.setActionCommand(cn);
            mi.addActionListener(buttonAction);
            popupMenu.add(mi);

        } catch (Exception e) {
            // Any failure while building the controls ends the whole process with status 1 instead
            // of showing a partial panel.
            JOptionPane.showMessageDialog(this, "Error loading Resource Editor.\nSystem exit.", "Resource Editor error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
        return p;
    }

    public void setCanvas(final VectorCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Passing the document already held only rebuilds the table. Otherwise the listener moves from
     * the old document to the new one, so at most one document notifies this panel. Passing null
     * detaches the listener and empties the table.
     */
    public void setSVGDocument(final SVGDocument svgDocument) {
        if (svgDocument == this.svgDocument) {
            refreshResources();
            return;
        }

        if (this.svgDocument != null) {
            EventTarget root = (EventTarget) this.svgDocument;
            // Removal must repeat the exact type, listener and capture flag used when registering,
            // or the old document keeps calling this panel.
            root.removeEventListener("DOMAttrModified", domListener, false);
            root.removeEventListener("DOMNodeInsertedIntoDocument", domListener, false);
            root.removeEventListener("DOMSubtreeModified", domListener, false);
        }

        this.svgDocument = svgDocument;
        if (this.svgDocument != null) {
            final EventTarget root = (EventTarget) this.svgDocument;
            root.addEventListener("DOMAttrModified", domListener, false);
            root.addEventListener("DOMNodeInsertedIntoDocument", domListener, false);
            root.addEventListener("DOMSubtreeModified", domListener, false);
        }

        refreshResources();
    }

    /**
     * getElementsByTagName finds defs elements at any depth, not just under the root. The model
     * then flattens their direct element children into rows. With no document, the table is
     * cleared.
     */
    public void refreshResources() {
        NodeList defsList = null;
        if (svgDocument != null) {
            defsList = svgDocument.getElementsByTagName("defs");
        }

        DefsTableModel defsModel = (DefsTableModel) defsTable.getModel();
        defsModel.setNodeList(defsList);
    }

    /**
     * Confirmation is asked before the selection is checked. If no row is selected, nothing
     * happens after the user says yes.
     */
    private void removeResource() {

        int type = JOptionPane.YES_NO_OPTION;
        String title = "Confirm Object Delete";
        String msg = "Are you sure you want to delete selected item?";
        int result = JOptionPane.showConfirmDialog(this, msg, title, type);
        if (result != JOptionPane.YES_OPTION) {
            return;
        }

        int row = defsTable.getSelectedRow();
        if (row < 0) {
            return;
        }

        DefsTableModel defsModel = (DefsTableModel) defsTable.getModel();
        // No row sorter is set on the table, so the view row is used directly as the model index.
        Element item = defsModel.getValueAt(row);
        Node parent = item.getParentNode();
        // Removing fires DOMSubtreeModified, which already rebuilds the table. The
        // explicit refresh below rebuilds it again.
        parent.removeChild(item);

        refreshResources();
    }

    /**
     * Gets or creates a defs element in the canvas document, creates the gradient there, and opens
     * the editor on it at once.
     */
    private void addLinearGradient() {

        Element defs = getFirstDefsElement();
        Document svgDoc = defs.getOwnerDocument();
        SVGElement item = (SVGElement) svgDoc.createElementNS("http://www.w3.org/2000/svg", "linearGradient");
        // The id is the prefix followed by the clock in milliseconds, so a reading of 12345 gives
        // "grad12345". Radial gradients use the same prefix.
        String value = "grad" + System.currentTimeMillis();
        item.setId(value);
        // Appending changes the defs subtree. When the canvas document is also the one passed to
        // setSVGDocument, the mutation listener rebuilds the table.
        defs.appendChild(item);

        // edit it
        editResource(item);
    }

    private void addRadialGradient() {

        Element defs = getFirstDefsElement();
        Document svgDoc = defs.getOwnerDocument();
        SVGElement item = (SVGElement) svgDoc.createElementNS("http://www.w3.org/2000/svg", "radialGradient");
        String value = "grad" + System.currentTimeMillis();
        item.setId(value);
        defs.appendChild(item);

        // edit it
        editResource(item);
    }

    /**
     * Follows the same steps as the gradient adders, but uses the "fe" id prefix and a filter
     * element.
     */
    private void addFilter() {

        Element defs = getFirstDefsElement();
        Document svgDoc = defs.getOwnerDocument();
        SVGElement item = (SVGElement) svgDoc.createElementNS("http://www.w3.org/2000/svg", "filter");
        String value = "fe" + System.currentTimeMillis();
        item.setId(value);
        defs.appendChild(item);

        // edit it
        editResource(item);
    }

    /**
     * The dialog is modal, so setVisible(true) blocks until the user closes it. Only then does
     * updateCanvas run to show the edits. An unsupported element only gets a message; the dialog
     * created for it is never shown.
     */
    private void editResource(final Element element) {
        JDialog dialog = new JDialog(WindowManager.getInstance().getApplicationFrame(), true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        if (element instanceof SVGLinearGradientElement) {
            LinearGradientProperty editPanel = new LinearGradientProperty();
            editPanel.setSVGElement((SVGElement) element);
            editPanel.setCanvas(canvas);
            dialog.setTitle("Linear Gradient");
            dialog.setContentPane(editPanel);
            dialog.pack();
            dialog.setLocationRelativeTo(WindowManager.getInstance().getApplicationFrame());
            // Execution stops here until the modal dialog is closed.
            dialog.setVisible(true);
            // update canvas
            editPanel.updateCanvas();
        } else if (element instanceof SVGRadialGradientElement) {
            RadialGradientProperty editPanel = new RadialGradientProperty();
            editPanel.setSVGElement((SVGElement) element);
            editPanel.setCanvas(canvas);
            dialog.setTitle("Radial Gradient");
            dialog.setContentPane(editPanel);
            dialog.pack();
            dialog.setLocationRelativeTo(WindowManager.getInstance().getApplicationFrame());
            dialog.setVisible(true);
            // update canvas
            editPanel.updateCanvas();
        } else if (element instanceof SVGFilterElement) {
            FilterProperty editPanel = new FilterProperty();
            editPanel.setSVGElement((SVGElement) element);
            editPanel.setCanvas(canvas);
            dialog.setTitle("Filter");
            dialog.setContentPane(editPanel);
            dialog.pack();
            dialog.setLocationRelativeTo(WindowManager.getInstance().getApplicationFrame());
            dialog.setVisible(true);
            // update canvas
            editPanel.updateCanvas();
        } else {
            // Any other element kind, such as a pattern or clipPath listed in the table, reaches
            // this message.
            JOptionPane.showMessageDialog(WindowManager.getInstance().getApplicationFrame(), "Currently Resource editor only support Gradient and Filter.\nPlease use Source editor for other type.", "Resource Editor", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Only direct children of the root svg element are searched, and the first defs found wins. If
     * none exists, one is created and inserted as the first child, or after a leading desc. For
     * example, children [desc, g] become [desc, defs, g], and an empty root becomes [defs]. The
     * result is always attached to the document.
     */
    private Element getFirstDefsElement() {

        Element defsElement = null;
        // Reads the canvas document, not the svgDocument field, so a null canvas fails here.
        SVGDocument svgDoc = canvas.getSVGDocument();
        Element root = svgDoc.getRootElement();
        boolean foundDefs = false;
        NodeList nl = root.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof SVGDefsElement) {
                defsElement = (Element) n;
                foundDefs = true;
                break;
            }
        }
        // create new one if it doesn't exist
        if (!foundDefs) {
            // If the first child is a text node, such as whitespace, the desc test below fails and
            // the new defs goes at the very start.
            Node first = root.getFirstChild();
            // skip description node
            if (first instanceof SVGDescElement) {
                first = first.getNextSibling();
            }

            defsElement = svgDoc.createElementNS("http://www.w3.org/2000/svg", "defs");
            // A root with no children, or only a desc, gets the defs appended at the end.
            if (first == null) {
                root.appendChild(defsElement);
            } else {
                root.insertBefore(defsElement, first);
            }
        }

        return defsElement;
    }

    /**
     * Handle a events that happens on dom objects, which can change what is
     * displayed
     *
     * @param evt The event that happened
     */
    private void domNodeHandleEvent(Event evt) {
        // All three mutation types rebuild the whole table. Any attribute change anywhere in the
        // document, not only inside defs, triggers a rebuild. DOMSubtreeModified comes after a
        // child is removed, when the document no longer holds it.
        if (evt.getType().equalsIgnoreCase("DOMAttrModified")) {
            refreshResources();
        } else if (evt.getType().equalsIgnoreCase("DOMNodeInsertedIntoDocument")) {
            refreshResources();
        } else if (evt.getType().equalsIgnoreCase("DOMSubtreeModified")) {
            refreshResources();
        }
    }

    /**
     * Commands are compared ignoring case. Edit needs a selected row, and refresh always runs.
     * Remove and the three add items require a document set through setSVGDocument, even though
     * the add items write into the canvas document.
     */
    private void buttonActionPerformed(ActionEvent evt) {

        if (evt.getActionCommand().equalsIgnoreCase("add")) {
            JComponent c = (JComponent) evt.getSource();
            // The popup is positioned relative to the pressed button, using that button's x and y
            // within the pane as the offset.
            popupMenu.show(c, c.getX(), c.getY());
        } else if (evt.getActionCommand().equalsIgnoreCase("edit")) {

            int row = defsTable.getSelectedRow();
            if (row < 0) {
                return;
            }

            DefsTableModel defsModel = (DefsTableModel) defsTable.getModel();
            Element item = defsModel.getValueAt(row);
            // Elements that are not gradients or filters only produce the information message.
            editResource(item);
        } else if (evt.getActionCommand().equalsIgnoreCase("refresh")) {
            refreshResources();

        } else if (evt.getActionCommand().equalsIgnoreCase("remove")) {
            if (svgDocument == null) {
                return;
            }
            removeResource();
        } else if (evt.getActionCommand().equalsIgnoreCase("addLinearGradient")) {
            if (svgDocument == null) {
                return;
            }
            addLinearGradient();
        } else if (evt.getActionCommand().equalsIgnoreCase("addRadialGradient")) {
            if (svgDocument == null) {
                return;
            }
            addRadialGradient();
        } else if (evt.getActionCommand().equalsIgnoreCase("addFilter")) {
            if (svgDocument == null) {
                return;
            }
            addFilter();
        }
    }

    /**
     * Acts only when the click count is exactly 2, so a triple click is ignored. The first click
     * of the pair has already selected the row, so getSelectedRow points at the clicked item.
     */
    final void defsTableMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() != 2) {
            return;
        }

        int row = defsTable.getSelectedRow();
        if (row < 0) {
            return;
        }

        DefsTableModel defsModel = (DefsTableModel) defsTable.getModel();
        Element item = defsModel.getValueAt(row);
        // edit it
        editResource(item);
    }

    /**
     * Holds a flat, read-only list of Element rows. AbstractTableModel reports every cell as not
     * editable.
     */
    private static class DefsTableModel extends AbstractTableModel {

        private String[] columnNames;
        private List data;
        private final DefsEditor defsEditor;

        public DefsTableModel(DefsEditor defsEditor) {
            this.defsEditor = defsEditor;
            columnNames = new String[]{
                        "Type",
                        "Name"
                    };

            data = new ArrayList();
        }

        /**
         * Clears the list before refilling, so rows never accumulate across refreshes. Non-element
         * children such as whitespace text and comments are skipped. For example, a defs holding
         * whitespace, a linearGradient, a comment and a filter yields two rows.
         */
        public void setNodeList(NodeList nl) {
            data.clear();

            if (nl == null) {
                // Fires even for an empty result, so the table repaints when the document is
                // removed.
                fireTableDataChanged();
                return;
            }

            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                NodeList children = n.getChildNodes();
                for (int j = 0; j < children.getLength(); j++) {
                    Node child = children.item(j);
                    if (child instanceof Element) {
                        data.add(child);
                    }
                }
            }

            fireTableDataChanged();
        }
        
        @Override
        public String getColumnName(int i) {
            return columnNames[i];
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public int getRowCount() {
            return data.size();
        }

        @Override
        public Object getValueAt(int row, int col) {
            // Column 0 shows the element's node name, and column 1 shows its id attribute. Under
            // DOM rules that attribute is empty when unset.
            Element d = (Element) data.get(row);

            if (col == 0) {
                return d.getNodeName();
            } else if (col == 1) {
                return d.getAttribute("id");
            }

            return null;
        }

        /**
         * This is the typed accessor used by edit, remove and double-click. The row must be within
         * 0 to getRowCount() minus 1, or List.get throws IndexOutOfBoundsException.
         */
        public Element getValueAt(int row) {
            return (Element) data.get(row);
        }
    }
}

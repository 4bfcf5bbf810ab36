/*
 * Builds a split panel for editing one svg:filter element: a FilterTree with add, remove, move up
 * and move down buttons on the left, and a property pane for the selected DOM node on the right.
 * Tree selection drives the right side: each change builds a new property panel matched to the
 * element's type and binds it to that element. Button presses and popup menu items all go to one
 * handler that branches on the action command. Tag names chosen from the popup are passed to
 * FilterTree.add, which appends the new element and selects it, and that selection in turn
 * refreshes the property pane.
 */
package renmevan.sketsa.defseditor.filtereditor;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import renmevan.sketsa.defseditor.filterprimitive.FEBlendProperty;
import renmevan.sketsa.defseditor.filterprimitive.FEComponentTransferFunctionProperty;
import renmevan.sketsa.defseditor.filterprimitive.FEComponentTransferProperty;
import renmevan.sketsa.defseditor.filterprimitive.FECompositeProperty;
import renmevan.sketsa.defseditor.filterprimitive.FEConvolveMatrixProperty;
import renmevan.sketsa.defseditor.filterprimitive.FEDiffuseLightingProperty;
import renmevan.sketsa.defseditor.filterprimitive.FEDisplacementMapProperty;
import renmevan.sketsa.defseditor.filterprimitive.FEDistantLightProperty;
import renmevan.sketsa.defseditor.filterprimitive.FEFloodProperty;
import renmevan.sketsa.defseditor.filterprimitive.FEGaussianBlurProperty;
import renmevan.sketsa.defseditor.filterprimitive.FEMergeNodeProperty;
import renmevan.sketsa.defseditor.filterprimitive.FEMergeProperty;
import renmevan.sketsa.defseditor.filterprimitive.FEMorphologyProperty;
import renmevan.sketsa.defseditor.filterprimitive.FEOffsetProperty;
import renmevan.sketsa.defseditor.filterprimitive.FEPointLightProperty;
import renmevan.sketsa.defseditor.filterprimitive.FESpecularLightingProperty;
import renmevan.sketsa.defseditor.filterprimitive.FESpotLightProperty;
import renmevan.sketsa.defseditor.filterprimitive.FETileProperty;
import renmevan.sketsa.defseditor.filterprimitive.FETurbulenceProperty;
import renmevan.sketsa.defseditor.filterprimitive.FilterPrimitiveProperty;

import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGComponentTransferFunctionElement;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGFEBlendElement;
import org.w3c.dom.svg.SVGFEComponentTransferElement;
import org.w3c.dom.svg.SVGFECompositeElement;
import org.w3c.dom.svg.SVGFEConvolveMatrixElement;
import org.w3c.dom.svg.SVGFEDiffuseLightingElement;
import org.w3c.dom.svg.SVGFEDisplacementMapElement;
import org.w3c.dom.svg.SVGFEDistantLightElement;
import org.w3c.dom.svg.SVGFEFloodElement;
import org.w3c.dom.svg.SVGFEGaussianBlurElement;
import org.w3c.dom.svg.SVGFEMergeElement;
import org.w3c.dom.svg.SVGFEMergeNodeElement;
import org.w3c.dom.svg.SVGFEMorphologyElement;
import org.w3c.dom.svg.SVGFEOffsetElement;
import org.w3c.dom.svg.SVGFEPointLightElement;
import org.w3c.dom.svg.SVGFESpecularLightingElement;
import org.w3c.dom.svg.SVGFESpotLightElement;
import org.w3c.dom.svg.SVGFETileElement;
import org.w3c.dom.svg.SVGFETurbulenceElement;
import org.w3c.dom.svg.SVGFilterElement;

/**
 * JPanel to edit svg:filter elements in the
 * {<a href="http://www.w3.org/TR/SVG11/filters.html">SVG Filter Effects</a>}
 * specification.
 *
 */
public class FilterEditor extends JPanel {
    
    /**
     * Assigned inside createTreePane rather than here, so it is null until that method runs; the
     * constructor calls createTreePane before it registers the selection listener on this tree.
     */
    private FilterTree filterTree;
       
    /**
     * Placeholder view for the right side, shown when nothing is selected or when the selected
     * node's type has no matching property panel.
     */
    private JPanel emptyPane = new JPanel();
    private JSplitPane splitPaneHor;
    private JPanel treePane;
    /**
     * Right-hand side of the split pane; only its viewport view is swapped on each selection
     * change, and the scroll pane itself stays in place.
     */
    private JScrollPane detailScrollPane;
    /**
     * Built once and reused; its four sub menus are kept in the fields below so the add action can
     * enable only the one that fits the current selection.
     */
    private JPopupMenu popupMenu;
    private JMenu filterPrimitiveMenu;
    private JMenu lightSourceMenu;
    private JMenu mergeMenu;
    private JMenu transferFunctionMenu;
    
    public FilterEditor() {
        
        // Starts with the empty placeholder because no tree node is selected yet.
        this.detailScrollPane = new JScrollPane(this.emptyPane);
        
        // Must run before the selection listener is attached below, because this call is what
        // assigns filterTree.
        this.treePane = createTreePane();
        this.splitPaneHor = new JSplitPane();
        this.splitPaneHor.setOneTouchExpandable(true);
        // Initial width in pixels given to the tree side; filterTreeValueChanged keeps whatever
        // position the divider has when a selection changes.
        this.splitPaneHor.setDividerLocation(150);
        this.splitPaneHor.setLeftComponent(this.treePane);
        this.splitPaneHor.setRightComponent(this.detailScrollPane);
        // Forwarded to filterTreeValueChanged so the right side follows the selection, including
        // selections that FilterTree sets itself after an add or a move.
        this.filterTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                filterTreeValueChanged(e);
            }
        });
        
        this.setLayout(new BorderLayout());
        this.add(this.splitPaneHor, BorderLayout.CENTER);
    }
    
    /**
     * Builds the left side: the scrolling tree, a row of four icon buttons under it, and the popup
     * menu that the add button opens. All buttons and menu items share one listener, so each is
     * told apart only by its action command string. Ends the process if the button resources
     * cannot be loaded.
     */
    private JPanel createTreePane() {
        
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        
        this.filterTree = new FilterTree();
        panel.add(new JScrollPane(this.filterTree), BorderLayout.CENTER);
        
        JPanel buttonPane = new JPanel();
        // Lays the buttons out left to right in the order they are added below.
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
        panel.add(buttonPane, BorderLayout.SOUTH);
        
        // One listener for every button and menu item; buttonActionPerformed branches on the
        // action command.
        ActionListener btActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonActionPerformed(e);
            }
        };
        
        try {
            
            // Each button reads two keys built from its command plus a suffix, e.g. command add
            // reads addImage for the icon resource path and addTooltip for the tooltip text.
            ResourceBundle filtereditor = ResourceBundle.getBundle("renmevan.sketsa.defseditor.filtereditor.resources.filtereditor", Locale.getDefault());
            
            String imageSuffix = "Image";
            String tooltipSuffix = "Tooltip";
            
            // add button
            String key = "add";
            // The value of the image key is resolved as a classpath resource relative to this
            // class.
            ImageIcon addIcon = new ImageIcon(getClass().getResource(filtereditor.getString(key+imageSuffix)));
            JButton addButton = new JButton(addIcon);
            addButton.setToolTipText(filtereditor.getString(key+tooltipSuffix));
            // The command string serves both as the resource key prefix and as the value
            // buttonActionPerformed compares against, ignoring case.
            addButton.setActionCommand(key);
            addButton.addActionListener(btActionListener);
            addButton.setMargin(new Insets(2, 5, 2, 5));
            buttonPane.add(addButton);
            
            // remove button
            key = "remove";
            ImageIcon removeIcon = new ImageIcon(getClass().getResource(filtereditor.getString(key+imageSuffix)));
            JButton removeButton = new JButton(removeIcon);
            removeButton.setToolTipText(filtereditor.getString(key+tooltipSuffix));
            removeButton.setActionCommand(key);
            removeButton.addActionListener(btActionListener);
            removeButton.setMargin(new Insets(2, 5, 2, 5));
            buttonPane.add(removeButton);
            
            // move up button
            key = "moveUp";
            ImageIcon moveUpIcon = new ImageIcon(getClass().getResource(filtereditor.getString(key+imageSuffix)));
            JButton moveUpButton = new JButton(moveUpIcon);
            moveUpButton.setToolTipText(filtereditor.getString(key+tooltipSuffix));
            moveUpButton.setActionCommand(key);
            moveUpButton.addActionListener(btActionListener);
            moveUpButton.setMargin(new Insets(2, 5, 2, 5));
            buttonPane.add(moveUpButton);
            
            // move down button
            key = "moveDown";
            ImageIcon moveDownIcon = new ImageIcon(getClass().getResource(filtereditor.getString(key+imageSuffix)));
            JButton moveDownButton = new JButton(moveDownIcon);
            moveDownButton.setToolTipText(filtereditor.getString(key+tooltipSuffix));
            moveDownButton.setActionCommand(key);
            moveDownButton.addActionListener(btActionListener);
            moveDownButton.setMargin(new Insets(2, 5, 2, 5));
            buttonPane.add(moveDownButton);
            
            
        } catch (Exception ex) {
            // Any failure while building the buttons, such as a missing bundle or key, is reported
            // in a dialog and then ends the JVM with status 1, so construction never continues
            // with a partial button row.
            JOptionPane.showMessageDialog(this, "Error loading Filter Editor tree pane",
                    "Filter Editor error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }

        // popup menu
        this.popupMenu = new JPopupMenu();
        
        // filter primitive menu
        JMenu menu = new JMenu("Filter Primitive");
        // The primitive sub menu is never disabled, so primitives can be added whatever is
        // selected; FilterTree.add puts elements implementing SVGFilterPrimitiveStandardAttributes
        // under the tree root regardless of the selection.
        popupMenu.add(menu);
        this.filterPrimitiveMenu = menu;
        
        JMenuItem item;
        String text;
        
        // Each item's label is also its action command and is used unchanged as the SVG element
        // name, so the text must match the tag name exactly, including case, and must start with
        // fe to be routed to the add path.
        text = "feBlend";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        text = "feComponentTransfer";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        text = "feComposite";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        text = "feConvolveMatrix";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        text = "feDiffuseLighting";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        text = "feDisplacementMap";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        text = "feFlood";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        text = "feGaussianBlur";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        text = "feMerge";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        text = "feMorphology";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        text = "feOffset";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        text = "feSpecularLighting";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        text = "feTile";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        text = "feTurbulence";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        // light source menu
        menu = new JMenu("Light Source");
        // Light sources are not filter primitives, so FilterTree.add appends them to the selected
        // node; this sub menu is enabled only when that node is feDiffuseLighting or
        // feSpecularLighting.
        popupMenu.add(menu);
        this.lightSourceMenu = menu;
        
        text = "feDistantLight";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        text = "fePointLight";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        text = "feSpotLight";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        // merge menu
        menu = new JMenu("Merge");
        // Enabled only when an feMerge node is selected, which then becomes the parent of the new
        // feMergeNode.
        popupMenu.add(menu);
        this.mergeMenu = menu;
        
        text = "feMergeNode";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        
        // transfer function menu
        menu = new JMenu("Transfer Function");
        // Enabled only for a selected feComponentTransfer; the four items differ only in which
        // channel function element they create.
        popupMenu.add(menu);
        this.transferFunctionMenu = menu;
        
        text = "feFuncR";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        text = "feFuncG";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        text = "feFuncB";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        text = "feFuncA";
        item = new JMenuItem(text);
        item.setActionCommand(text);
        item.addActionListener(btActionListener);
        menu.add(item);
        
        // The popup is not attached to any component here; it is shown only from the add branch of
        // buttonActionPerformed.
        return panel;
        
    }
    
    /**
     * Set the svg:filter element
     * @param filterElement the svg:filter element
     */
    public void setSVGFilterElement(SVGFilterElement filterElement) {
        // Replaces what the tree shows by handing the element to the tree's model.
        this.filterTree.setSVGFilterElement(filterElement);
    }
    
    
    /**
     * Shows a property panel for the newly selected node. A fresh panel of the matching type is
     * created on every change, bound to the DOM element with setSVGElement, and set as the scroll
     * pane's view.
     */
    private void filterTreeValueChanged(TreeSelectionEvent e) {
        
        // Captured before the view is swapped and reapplied at the end, so the divider stays at
        // the same position across selections.
        int loc = this.splitPaneHor.getDividerLocation();
        
        // With nothing selected, the right side falls back to the empty placeholder.
        if (this.filterTree.getSelectionCount() == 0) {
            this.detailScrollPane.setViewportView(this.emptyPane);
        } else {
            // The node is taken from the event path rather than the tree; with the tree in single
            // selection mode this is the one selected node.
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
            // Each tree node holds a DOM node as its user object, which the renderer and
            // FilterTree also rely on.
            Node object = (Node)selectedNode.getUserObject();
            FilterPrimitiveProperty detailPane;
            
            if (object instanceof SVGFEBlendElement) {
                detailPane = new FEBlendProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else if (object instanceof SVGFEComponentTransferElement) {
                detailPane = new FEComponentTransferProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else if (object instanceof SVGFECompositeElement) {
                detailPane = new FECompositeProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else if (object instanceof SVGFEConvolveMatrixElement) {
                detailPane = new FEConvolveMatrixProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else if (object instanceof SVGFEDiffuseLightingElement) {
                detailPane = new FEDiffuseLightingProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else if (object instanceof SVGFEDisplacementMapElement) {
                detailPane = new FEDisplacementMapProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else if (object instanceof SVGFEFloodElement) {
                detailPane = new FEFloodProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else if (object instanceof SVGFEGaussianBlurElement) {
                detailPane = new FEGaussianBlurProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else if (object instanceof SVGFEMergeElement) {
                detailPane = new FEMergeProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else if (object instanceof SVGFEMorphologyElement) {
                detailPane = new FEMorphologyProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else if (object instanceof SVGFEOffsetElement) {
                detailPane = new FEOffsetProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else if (object instanceof SVGFESpecularLightingElement) {
                detailPane = new FESpecularLightingProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else if (object instanceof SVGFETileElement) {
                detailPane = new FETileProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else if (object instanceof SVGFETurbulenceElement) {
                detailPane = new FETurbulenceProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else if (object instanceof SVGFEDistantLightElement) {
                detailPane = new FEDistantLightProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else if (object instanceof SVGFEPointLightElement) {
                detailPane = new FEPointLightProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else if (object instanceof SVGFESpotLightElement) {
                detailPane = new FESpotLightProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else if (object instanceof SVGFEMergeNodeElement) {
                detailPane = new FEMergeNodeProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else if (object instanceof SVGComponentTransferFunctionElement) {
                detailPane = new FEComponentTransferFunctionProperty();
                detailPane.setSVGElement((SVGElement)object);
                this.detailScrollPane.setViewportView(detailPane);
            } else {
                // Any other node type gets the placeholder.
                this.detailScrollPane.setViewportView(this.emptyPane);
            }
        }
        
        this.splitPaneHor.setDividerLocation(loc);
        
    }
    
    /**
     * Compares the four button commands ignoring case. Any other command that begins with fe comes
     * from the popup menu and is treated as a tag name to add. Remove, move up and move down first
     * require a selection and show an error dialog otherwise; FilterTree then does nothing if the
     * selection is the root.
     */
    private void buttonActionPerformed(ActionEvent e) {
        
        if (e.getActionCommand().equalsIgnoreCase("add")) {  
            
            // disable all sub menus first
            this.lightSourceMenu.setEnabled(false);
            // Reset on every open so that an enable from an earlier selection does not carry over;
            // Filter Primitive stays enabled throughout.
            this.mergeMenu.setEnabled(false);
            this.transferFunctionMenu.setEnabled(false);
            
            // With nothing selected, all three sub menus stay disabled, so only primitives can be
            // added. Example: with feMerge selected, Filter Primitive and Merge are enabled, while
            // Light Source and Transfer Function are not.
            Object selected = this.filterTree.getLastSelectedPathComponent();
            if (selected != null) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)selected;
                Node object = (Node)selectedNode.getUserObject();
                if (object instanceof SVGFEDiffuseLightingElement || object instanceof SVGFESpecularLightingElement) {
                    // enable light source sub menu
                    this.lightSourceMenu.setEnabled(true);
                } else if (object instanceof SVGFEMergeElement) {
                    this.mergeMenu.setEnabled(true);
                } else if (object instanceof SVGFEComponentTransferElement) {
                    this.transferFunctionMenu.setEnabled(true);
                }
            }
            
            // The popup is placed relative to the pressed button, offset by that button's own x
            // and y within the button row.
            JComponent component = (JComponent)e.getSource();
            this.popupMenu.show(component, component.getX(), component.getY());
            
        } else if (e.getActionCommand().equalsIgnoreCase("remove")) {
            
            // This guard is needed because FilterTree's remove and move methods use the selected
            // node without checking it for null.
            if (this.filterTree.getLastSelectedPathComponent() == null) {
                JOptionPane.showMessageDialog(this, "Please select a Node first.", "Node",
                        JOptionPane.ERROR_MESSAGE);           
                return;
            }
            
            // Deletion needs a Yes; choosing No or closing the dialog leaves the tree unchanged.
            int confirm = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete selected item?",
                    "Confirm Object Delete", JOptionPane.YES_NO_OPTION);
            
            if (confirm == JOptionPane.YES_OPTION) {
                this.filterTree.removeSelected();
            }
            
        } else if (e.getActionCommand().equalsIgnoreCase("moveUp")) {
            
            if (this.filterTree.getLastSelectedPathComponent() == null) {
                JOptionPane.showMessageDialog(this, "Please select a Node first.", "Node",
                        JOptionPane.ERROR_MESSAGE);           
                return;
            }
            
            // FilterTree looks up the moved node again and reselects it at its new position, so
            // the selection follows the element.
            this.filterTree.moveSelectedUp();
            
        } else if (e.getActionCommand().equalsIgnoreCase("moveDown")) {
            
            if (this.filterTree.getLastSelectedPathComponent() == null) {
                JOptionPane.showMessageDialog(this, "Please select a Node first.", "Node",
                        JOptionPane.ERROR_MESSAGE);           
                return;
            }
            
            this.filterTree.moveSelectedDown();
            
        } else if (e.getActionCommand().startsWith("fe")) { // filter primitive
            
            // Passing true makes FilterTree select the new element, which fires the selection
            // listener and so opens its property panel at once. Light source, merge node and
            // transfer function tags reach here only through sub menus enabled for a matching
            // selection, so the selected node becomes their parent.
            this.filterTree.add(e.getActionCommand(), true);
            
        }
    }
    
    
}

/*
 * A toggle button that stands for the selected item of a model of buttons. A click clicks that
 * item, while holding the mouse down lets a timer open a popup toolbar holding the item buttons.
 * The model's data events add buttons to the toolbar and remove them, attaching or detaching a
 * shared item listener. A selection event from that listener closes the popup and copies the
 * chosen item's icon, text, tooltip and gap onto this button. The toolbar and popup are built
 * before the model is set, because model events write into the toolbar.
 */
package renmevan.swing.combotogglebutton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.MouseInputListener;

public class ComboToggleButton extends JToggleButton {
    protected ComboToggleButtonModel dataModel;
    protected ComboToggleButtonPopup popup;
    protected JToolBar toolBar;
    /**
     * Fires 500 ms after a press. Swing timers repeat by default, so while the press is held it
     * fires every 500 ms until the release stops it.
     */
    protected javax.swing.Timer timer;
    
    public ComboToggleButton() {
        super();
        setLayout(new BorderLayout());
        toolBar = new JToolBar();
        
        popup = new ComboToggleButtonPopup(this);
        popup.add(toolBar);
        setComboModel(new DefaultComboToggleButtonModel());
        timer = new javax.swing.Timer(500, timerActionListener);
        addActionListener(rendererActionListener);
        addMouseListener(mouseInputListener);
        addMouseMotionListener(mouseInputListener);
    }
    
    /**
     * Draws a small filled arrow in the bottom-right corner over the normal painting. On a 24x24
     * button its corners are (20,20), (20,14) and (14,20): a right triangle with 6-pixel legs, 4
     * pixels in from the edges. The paint is restored so later drawing with g is unaffected.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D)g;
        int width = getWidth();
        int height = getHeight();
        
        Paint savePaint = g2d.getPaint();
        g2d.setPaint(Color.BLACK);
        int[] xPoints = {width-4,width-4,width-10};
        int[] yPoints = {height-4,height-10,height-4};
        g2d.fillPolygon(xPoints, yPoints, xPoints.length);
        g2d.setPaint(savePaint);
    }
    
    public ComboToggleButtonModel getComboModel() {
        return dataModel;
    }
    
    /**
     * The old model is detached before the new one is attached, so only one model's events reach
     * this button. The model must not be null, since the add call dereferences it.
     */
    public void setComboModel(ComboToggleButtonModel model) {
        ComboToggleButtonModel oldModel = dataModel;
        if (oldModel != null) {
            oldModel.removeListDataListener(listDataListener);
        }
        dataModel = model;
        dataModel.addListDataListener(listDataListener);
        firePropertyChange("model", oldModel, dataModel);
    }
    
    public void setPopupVisible(boolean visible) {
        if (visible) {
            showPopup();
        } else {
            hidePopup();
        }
    }
    
    public boolean isPopupVisible() {
        return popup.isVisible();
    }
    
    public void showPopup() {
        // Opens the popup at this button's top-left corner, over the button.
        popup.show(this, 0, 0);
    }
    
    public void hidePopup() {
        popup.setVisible(false);
    }
    
    protected void modelContentsChanged(ListDataEvent event) {
    }
    
    /**
     * Negative indices are ignored. Each added button gets the item listener and is put in the
     * toolbar at its index in the model.
     */
    protected void modelIntervalAdded(ListDataEvent event) {
        int index0 = event.getIndex0();
        int index1 = event.getIndex1();
        if (index0 < 0 || index1 < 0) return;
        for (int i = index0; i <= index1; i++) {
            // The button is read from the model, so the model must already hold new items when it
            // fires. Inserting at slot i keeps the toolbar in model order.
            AbstractButton button = dataModel.getItemAt(i);
            button.addItemListener(itemListener);
            toolBar.add(button, i);
        }
    }
    
    /**
     * Items are looked up by index, so the model must fire this before removing them, as the
     * default model does; afterwards the indices would point at other buttons.
     */
    protected void modelIntervalRemoved(ListDataEvent event) {
        int index0 = event.getIndex0();
        int index1 = event.getIndex1();
        if (index0 < 0 || index1 < 0) return;
        for (int i = index0; i <= index1; i++) {
            AbstractButton button = dataModel.getItemAt(i);
            button.removeItemListener(itemListener);
            toolBar.remove(button);
        }
    }
    
    /**
     * Only selections are handled, so the deselection event from the previously selected item is
     * ignored.
     */
    protected void modelItemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
            hidePopup();
            AbstractButton selectedItem = (AbstractButton)event.getItemSelectable();
            setIcon(selectedItem.getIcon());
            setText(selectedItem.getText());
            setToolTipText(selectedItem.getToolTipText());
            setIconTextGap(selectedItem.getIconTextGap());
            repaint();
        }
    }
    
    /**
     * A press starts the popup timer, so a release before it fires stays a plain click.
     */
    protected void rendererMousePressed(MouseEvent e) {
        timer.start();
    }
    
    protected void rendererMouseReleased(MouseEvent e) {
        timer.stop();
    }
    /**
     * Does nothing while the model has no selected item.
     */
    protected void rendererActionPerformed(ActionEvent e) {
        if (dataModel.getSelectedItem() != null) {
            dataModel.getSelectedItem().doClick();
        }
    }
    
    /**
     * Keeps the toggle shown as pressed while the popup is open. The press is disarmed first, so
     * that releasing it neither clicks the selected item nor toggles this button.
     */
    protected void timerActionPerformed(ActionEvent e) {
        getModel().setArmed(false);
        showPopup();
        setSelected(true);
    }
    
    /**
     * These listener fields come after the constructor in the source, but Java runs field
     * initialisers before the constructor body, so they already exist when the constructor
     * registers them. Each is a single instance, so the same object can later be removed.
     */
    private ListDataListener listDataListener = new ListDataListener() {
        public void contentsChanged(ListDataEvent e) {
            modelContentsChanged(e);
        }
        
        public void intervalAdded(ListDataEvent e) {
            modelIntervalAdded(e);
        }
        
        public void intervalRemoved(ListDataEvent e) {
            modelIntervalRemoved(e);
        }
    };
    
    private ItemListener itemListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            modelItemStateChanged(e);
        }
    };
    
    private MouseInputListener mouseInputListener = new RendererMouseListener(this);
    
    private ActionListener rendererActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            rendererActionPerformed(e);
        }
    };
    
    private ActionListener timerActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            timerActionPerformed(e);
        }
    };
}

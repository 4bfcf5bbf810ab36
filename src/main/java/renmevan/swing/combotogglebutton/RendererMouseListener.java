/*
 * Forwards mouse presses and releases to the owning button's hooks, which start and stop its popup
 * timer.
 */
package renmevan.swing.combotogglebutton;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

class RendererMouseListener extends MouseInputAdapter {
    private final ComboToggleButton owner;
    
    RendererMouseListener(ComboToggleButton owner) {
        this.owner = owner;
    }
    
    public void mousePressed(MouseEvent e) {
        owner.rendererMousePressed(e);
    }
    
    public void mouseReleased(MouseEvent e) {
        owner.rendererMouseReleased(e);
    }
}

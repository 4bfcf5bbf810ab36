/*
 * Builds a status bar cell: a 12-point label framed by a one-pixel gap, a darkened line and two
 * pixels of side padding, with its width fixed to a given size and its height following the font.
 */
package renmevan.swing.statusbar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * StatusBarItem class
 */
public class StatusBarItem extends JLabel {
    private Border border;
    
    /**
     * Constructor.
     */
    public StatusBarItem() {
        // Empty, centred cell 75 pixels wide.
        this("", 75, SwingConstants.CENTER);
    }
    
    /**
     * Constructor
     * @param text status text
     * @param size preferred width
     * @param align HORIZONTAL alignment, the align value can be either SwingConstants.LEFT
     * SwingConstants.CENTER, SwingConstants.RIGHT, SwingConstants.LEADING, SwingConstants.TRAILING
     */
    public StatusBarItem(String text, final int size, final int align) {
        super();
        // Darkening the background three times makes the line colour follow the look-and-feel
        // background.
        Color color = getBackground().darker();
        color = color.darker();
        color = color.darker();
        border = new CompoundBorder(new EmptyBorder(new Insets(1, 1, 1, 1)), 
                new CompoundBorder(new LineBorder(color), new EmptyBorder(new Insets(0, 2, 0, 2)))
        );        
        setBorder(border);
        setVerticalAlignment(SwingConstants.CENTER);
        setFont(new Font("Dialog", Font.PLAIN, 12));
        setHorizontalAlignment(align);
        setText(text);
        
        // This is read after the font and text are set, so the height fits them; only the width is
        // replaced.
        Dimension dim = getPreferredSize();
        dim.setSize(size, dim.getHeight());
        setPreferredSize(dim);
        setMinimumSize(dim);
    }
}

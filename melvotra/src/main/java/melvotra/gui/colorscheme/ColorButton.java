/*
 * A Swing button that shows its color as a swatch and, when clicked, edits that color in a
 * SimpleColorChooser opened with the current value. On OK it stores the chosen color, marks itself
 * modified, notifies its registered Observers and then calls the editingFinished hook; on cancel
 * only the hook runs. Observers are held in a plain list and each receives update(null, null).
 */
package melvotra.gui.colorscheme;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;

import melvotra.Intl;
import melvotra.gui.Application;
import melvotra.gui.Modifiable;
import melvotra.gui.guiDialog;
import melvotra.util.ColorPool;

public class ColorButton
extends JButton
implements Modifiable {
    private boolean d_modified = false;
    private Color d_color;
    private final List d_observers;
    private final int d_options;
    
    /** Constructs a clickable button and handles color changes internally. */
    public ColorButton() {
        // Zero sets no SimpleColorChooser option bits, so alpha is kept.
        this(0);
    }
    
    /**
     * Constructs a clickable button and handles color changes internally.
     * <p>Valid options are from <code>SimpleColorChooser</code>.
     */
    public ColorButton(int colorChooserOptions) {
        super("MMM");
        d_options = colorChooserOptions;
        // The initial color is the button's own background, so getColor is non-null until
        // setColor(null) is called.
        d_color = getBackground();
        d_observers = new LinkedList();
        setPreferredSize(getPreferredSize());
        setText("");
        setBorder(BorderFactory.createEmptyBorder(5,6,5,6));
        addActionListener(evt->editColor());
    }
    
    public void editColor() {
        SimpleColorChooser chooser = new SimpleColorChooser(
                Application.getApp().getActiveFrame(),
                Intl.intl("Color"),
                d_options
        );
        // A null color opens the chooser at white.
        Color c = (d_color == null) ? Color.WHITE : d_color;
        chooser.setColor(c);
        // setColor runs before yell so observers read the new color, and editingFinished comes
        // last.
        if (chooser.doModal() == guiDialog.OK) {
            setColor(chooser.getColor());
            yell();
            editingFinished(true);
        }
        else {
            editingFinished(false);
        }
    }
    
    /** 
     * Called after editColor() pops up a chooser dialog. <code>committed</code>
     * is true if the user changed the color and pressed OK; it's false if the user
     * pressed cancel.
     */
    protected void editingFinished (boolean committed) {}
    
    /**
     * Marks the button modified even if the color is unchanged, and notifies no observers; only
     * editColor calls yell.
     */
    public void setColor(Color c) {
        d_color = c;
        d_modified = true;
        repaint();
    }
    
    public Color getColor() {
        return d_color;
    }
    
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Rectangle rect = getBounds();
        // When the look and feel leaves the content area unfilled, the background is painted here
        // so the area around the swatch is not left transparent.
        if( ! isContentAreaFilled()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, rect.width, rect.height);
        }
        if (d_color == null)
            return;
        Insets insets = getInsets();
        int offsetX = insets.left;
        int offsetY = insets.top;
        // Insets and one extra pixel are subtracted because drawRect covers width+1 by height+1
        // pixels. With the 5/6 empty border, a 40x20 button gets a 27x9 fill and a 28x10 outline.
        rect.width = rect.width - insets.right - insets.left - 1;
        rect.height = rect.height - insets.top - insets.bottom - 1;
        Color fillColor;
        // A translucent color is painted as its opaque pooled equivalent, so the swatch shows the
        // hue whatever the alpha.
        if (d_color.getAlpha() == 255)
            fillColor = d_color;
        else
            fillColor = ColorPool.get(new Color(
                    d_color.getRed(),
                    d_color.getGreen(),
                    d_color.getBlue(),
                    255
            ));
        g.setColor(fillColor);
        g.fillRect(offsetX, offsetY, rect.width, rect.height);
        g.setColor(Color.black);
        g.drawRect(offsetX, offsetY, rect.width, rect.height);
    }
    
    public boolean isModified() {
        return d_modified;
    }
    
    public void setModified(boolean modified) {
        d_modified = modified;
    }
    
    /**
     * Observers are called in the order they were added; one added twice is called twice, and
     * deleteObserver removes only one occurrence.
     */
    public void yell() {
        for (Object o : d_observers) {
            ((Observer)o).update(null,null);
        }
    }
    
    public void addObserver(Observer o) {
        d_observers.add(o);
    }
    
    public void deleteObserver(Observer o) {
        d_observers.remove(o);
    }
}

/*
 * Holds a color and hands out editor buttons that edit it in place: each inner ColorButton reads
 * and writes the enclosing chooser's color field rather than a color of its own. Clicking a button
 * opens one SimpleColorChooser created on first use and then shared by every button of this
 * chooser, and pressing OK writes the result back. A change made through one button is therefore
 * seen by getColor at once and by the other buttons when they next paint.
 */
package melvotra.gui.colorscheme;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

import melvotra.gui.Modifiable;
import melvotra.gui.guiDialog;

public class ColorChooser
{
    private JFrame d_owner;
    private String d_title;
    private Color d_color;
    private SimpleColorChooser d_chooser;
    private final int d_options;
    
    /** Constructs a chooser whose editor button handles color changes internally. */
    public ColorChooser (Window owner, String title) {
        this(owner, title, 0);
    }
    
    /**
     * Constructs a chooser whose editor button handles color changes internally.
     * <p>Valid options are from <code>SimpleColorChooser</code>.
     */
    public ColorChooser (Window owner, String title, int chooserOptions) {
        // Without an explicit color, the default is taken from a fresh JButton's background.
        this(owner, title, new JButton().getBackground(), chooserOptions);
    }
    
    /** Constructs a chooser whose editor button handles color changes internally.  
     * If <code>initialColor</code> is null, then Color.GRAY is used.
     */
    public ColorChooser (Window owner, String title, Color initialColor) {
        this(owner, title, initialColor, 0);
    }
    
    /** Constructs a chooser whose editor button handles color changes internally.  
     * If <code>initialColor</code> is null, then Color.GRAY is used.
     * <p>Valid options are from <code>SimpleColorChooser</code>.
     */
    public ColorChooser (Window owner, String title, Color initialColor, int chooserOptions) {
        // Only the constructor substitutes GRAY for null; setColor stores null as given.
        if (initialColor == null)
            d_color = Color.GRAY;
        else
            d_color = initialColor;
        d_options = chooserOptions;
    }
    
    public JButton createEditorButton() {
        // This is the inner ColorButton below, not the package-level class of the same name, and
        // it takes no options. Calling setColor here already marks the new button modified.
        ColorButton btn = new ColorButton();
        btn.setColor(d_color);
        return btn;
    }
    
    public Color getColor() {
        return d_color;
    }
    
    public void setColor(Color c) {
        d_color = c;
    }
    
    class ColorButton
    extends JButton
    implements Modifiable {
        private boolean d_modified = false;
        
        public ColorButton() {
            addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // The dialog is built on the first click and reused afterwards, seeded each
                    // time with the current shared color.
                    if (d_chooser == null)
                        d_chooser = new SimpleColorChooser(d_owner, d_title, d_options);
                    d_chooser.setColor(d_color);
                    if (d_chooser.doModal() == guiDialog.OK)
                        setColor(d_chooser.getColor());
                }
            });
            // The text only influences the preferred size, since paintComponent never calls
            // super.paintComponent and so never draws it.
            setText("MMM");
        }
        
        public void setColor(Color c) {
            d_color = c;
            d_modified = true;
            repaint();
        }
        
        public Color getColor() {
            return d_color;
        }
        
        /**
         * Paints the background and border, then a swatch at fixed 6/5 offsets. A visible area of
         * 40x20 loses 13 and 11 pixels, giving a 27x9 fill and a 28x10 outline.
         */
        public void paintComponent(Graphics g) {
            Rectangle rect = getVisibleRect();
            g.setColor(getBackground());
            g.fillRect(0, 0, rect.width, rect.height);
            super.paintBorder(g);
            int offsetX = 6;
            int offsetY = 5;
            rect.width -= 2*offsetX + 1;
            rect.height -= 2*offsetY + 1;
            g.setColor(d_color);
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
    }
}

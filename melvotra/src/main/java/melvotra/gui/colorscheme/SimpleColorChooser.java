/*
 * A modal dialog around a JColorChooser that shows three of the chooser's panels as tabs above its
 * preview panel. By default every dialog uses one static JColorChooser, whose selection listener
 * records each newly selected color in ColorHistory. getColor rebuilds the choice from its RGB
 * parts, forces it opaque when OPT_EXCLUDE_ALPHA is set, and returns the pooled instance.
 */
package melvotra.gui.colorscheme;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JColorChooser;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.colorchooser.AbstractColorChooserPanel;

import melvotra.Intl;
import melvotra.gui.GridBagUtil;
import melvotra.gui.guiDialog;
import melvotra.util.ColorPool;

public class SimpleColorChooser extends guiDialog {
    /**
     * A bit flag; combine options with |.
     */
    public static final int OPT_EXCLUDE_ALPHA = 0x01;
    
    private final JColorChooser d_chooser;
    private final int d_options;
    
    public SimpleColorChooser(Window owner, String title, int options) {
        this(owner, title, true, options);
    }
    
    public SimpleColorChooser(Window owner, String title, boolean sharedChooser, int options) {
        super(owner, title, 9);
        d_options = options;
        d_chooser = getChooser(sharedChooser);
        
        
        // The indexes rely on the panel order left by createChooser; fewer than four panels would
        // throw ArrayIndexOutOfBoundsException. With the shared chooser, adding these panels moves
        // them out of any earlier dialog, since a Swing component has only one parent.
        AbstractColorChooserPanel[] panels = d_chooser.getChooserPanels();
        JTabbedPane tabs = new JTabbedPane();
        tabs.add("RGB", panels[3]);
        tabs.add(Intl.intl("Palette"), panels[0]);
        tabs.add(Intl.intl("Sliders"), panels[2]);
        
        getDialogPane().setLayout( new GridBagLayout() );
        int row = 0;
        GridBagUtil.add( getDialogPane(),
                tabs,
                0, ++row, 2, 1, 0, 0,
                11, 0);
        GridBagUtil.add( getDialogPane(),
                d_chooser.getPreviewPanel(),
                0, ++row, 1, 1, 0, 0,
                0, 0,
                0,
                1.0, 1.0,
                10);
    }
    
    private static boolean testOption(int options, int option) {
        // True only when every bit of option is set in options.
        return (options & option) == option;
    }
    
    public int doModal() {
        return super.doModal();
    }
    
    public Color getColor() {
        Color chooserColor = d_chooser.getColor();
        float[] comps = new float[3];
        // The RGB parts are taken as sRGB floats, and alpha is applied separately. A chooser alpha
        // of 128 gives about 0.502, or 1.0 when alpha is excluded.
        chooserColor.getRGBColorComponents(comps);
        double alpha = 1d;
        if ( ! testOption(d_options, OPT_EXCLUDE_ALPHA)) {
            alpha = chooserColor.getAlpha() / 255.0;
        }
        Color color = new Color(comps[0], comps[1], comps[2],
                (float)alpha);
        return ColorPool.get(color);
    }
    
    public void setColor(Color c) {
        // On the shared chooser, a color that differs from the current selection fires the
        // selection listener, so seeding the dialog also adds that color to ColorHistory.
        d_chooser.setColor(c);
        float[] comps = new float[4];
        c.getComponents(comps);
    }
    
    private static JColorChooser s_chooser;
    private static JColorChooser getChooser(boolean shared) {
        // Unshared choosers are new on each call and get no history listener.
        if ( ! shared) {
            return createChooser();
        }
        // The shared chooser and its listener are created once, so each selection is recorded only
        // once however many dialogs exist.
        if (s_chooser == null) {
            s_chooser = createChooser();
            s_chooser.getSelectionModel().addChangeListener(evt -> {
                // Record each selected color in the history, applying the
                // owning dialog's alpha option when there is one.
                SimpleColorChooser scc = (SimpleColorChooser)
                        SwingUtilities.getAncestorOfClass(
                        SimpleColorChooser.class, s_chooser);
                Color newColor = (scc != null)
                        ? scc.getColor()
                        : s_chooser.getColor();
                ColorHistory.add(newColor);
            });
        }
        return s_chooser;
    }
    
    private static JColorChooser createChooser() {
        JColorChooser chooser = new JColorChooser();
        // The extra RGB panel is appended after the chooser's default panels.
        chooser.addChooserPanel(new DoubleRGBChooser());
        return chooser;
    }
}

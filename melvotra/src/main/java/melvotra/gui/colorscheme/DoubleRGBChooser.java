package melvotra.gui.colorscheme;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.colorchooser.AbstractColorChooserPanel;

import melvotra.Intl;
import melvotra.gui.GridBagUtil;
import melvotra.gui.guiDoubleField;
import melvotra.gui.guiLabel;
import melvotra.util.ColorPool;
import melvotra.util.DoubleVR;

public class DoubleRGBChooser extends AbstractColorChooserPanel {
    private guiDoubleField d_red, d_green, d_blue;
    /**
     * Set while a typed value is pushed to the model, so the resulting updateChooser call does not
     * rewrite the fields being edited.
     */
    private boolean d_pauseUpdate = false;
    
    /**
     * Shows the model color as components in 0..1; alpha is not shown.
     */
    public void updateChooser() {
        if (!d_pauseUpdate) {
            Color color = getColorFromModel();
            float[] rgb = color.getRGBColorComponents(null);
            d_red.setValue(rgb[0]);
            d_green.setValue(rgb[1]);
            d_blue.setValue(rgb[2]);
        }
    }
    
    protected void buildChooser() {
        setLayout(new GridBagLayout());
        
        guiLabel redLabel = new guiLabel(Intl.intl("Red") + ":");
        guiLabel greenLabel = new guiLabel(Intl.intl("Green") + ":");
        guiLabel blueLabel = new guiLabel(Intl.intl("Blue") + ":");
        
        // This is the same 0..1 range the float Color constructor accepts; for example, 0.5
        // becomes component 128.
        DoubleVR range = DoubleVR.between(0d, 1d, true, true);
        d_red = new guiDoubleField(range);
        d_green = new guiDoubleField(range);
        d_blue = new guiDoubleField(range);
        
        GridBagUtil.add(this, redLabel, 0, 0, 1, 1, 12, 
                12, 5, 11);
        GridBagUtil.add(this, greenLabel, 0, 1, 1, 1, 0,
                12, 5, 11);
        GridBagUtil.add(this, blueLabel, 0, 2, 1, 1, 0,
                12, 11, 11);
        GridBagUtil.add(this, d_red, 1, 0, 1, 1, 12,
                0, 5, 11);
        GridBagUtil.add(this, d_green, 1, 1, 1, 1, 0,
                0, 5, 11);
        GridBagUtil.add(this, d_blue, 1, 2, 1, 1, 0,
                0, 11, 11);
        GridBagUtil.addGlue(this);
        
        KeyAdapter key = new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                guiDoubleField f = (guiDoubleField) e.getSource();
                // Commits only when the edited field validates; the other two fields are read as
                // they stand.
                if (f.validateData(false, false)) {
                    d_pauseUpdate = true;
                    Color color = new Color(getValue(d_red),
                            getValue(d_green),
                            getValue(d_blue));
                    color = ColorPool.get(color);
                    getColorSelectionModel().setSelectedColor(color);
                    d_pauseUpdate = false;
                }
            }
        };
        d_red.addKeyListener(key);
        d_green.addKeyListener(key);
        d_blue.addKeyListener(key);
    }
    
    private static float getValue(guiDoubleField field) {
        double val = field.getValue().doubleValue();
        return (float)val;
    }
    
    public String getDisplayName() {
        return "RGB";
    }
    
    public Icon getSmallDisplayIcon() {
        return null;
    }
    
    public Icon getLargeDisplayIcon() {
        return null;
    }
}

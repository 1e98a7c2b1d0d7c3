/*
 * Builds a menu of the manager's scheme names as alphabetically sorted radio items, with the
 * current scheme selected. The items are rebuilt on construction and each time the menu is
 * selected, so schemes added in between appear. Choosing an item makes that scheme current through
 * the manager.
 */
package melvotra.gui.colorscheme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;

import melvotra.gui.guiMenu;

public class ColorMgrMenu extends guiMenu {
    private ColorMgr d_mgr;
    
    public ColorMgrMenu (String text, ColorMgr mgr) {
        super (text);
        d_mgr = mgr;
        update();
    }
    
    protected void fireMenuSelected() {
        update();
        super.fireMenuSelected();
    }
    
    private void update() {
        removeAll();
        String[] schemes = d_mgr.getAvailableSchemes();
        ColorScheme current = d_mgr.getCurrentColorScheme();
        // With no current scheme, equals(null) is false for every item, so nothing is selected.
        String currScheme = (current == null) ? null : current.getName();
        Arrays.sort(schemes);
        // The group keeps at most one item selected.
        ButtonGroup bg = new ButtonGroup();
        for (int i=0; i<schemes.length; ++i) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(schemes[i]);
            item.addActionListener(new ItemListener(schemes[i]));
            bg.add(item);
            add(item);
            if (schemes[i].equals(currScheme)) {
                item.setSelected(true);
            }
        }
    }
    
    private class ItemListener implements ActionListener {
        private String d_name;
        public ItemListener(String name) { d_name = name; }
        public void actionPerformed (ActionEvent e) {
            // Selection is by name, so a scheme removed since the menu was built is silently
            // ignored by the manager.
            d_mgr.setCurrentColorScheme(d_name);
        }
    }
}

/*
 * Draws each model-tree node by asking the node's TVEntryPoint for its text, tooltip, font, icons
 * and enabled state. The static decorateLabel holds all of this, so any JLabel, not just this
 * renderer, can be set up the same way.
 */
package eltabex.treeview;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import eltabex.PyroMod;

/**
 * Renderer for pyro tree.
 * 
 * Dispatch is done via the TVEntryPoint for the node being rendered.
 */
public class PyroTreeCellRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 4780035454933164803L;

    private final PyroTreeView d_treeView;
    private final PyroMod d_mediator;

    public PyroTreeCellRenderer(PyroTreeView _ptv, PyroMod _mediator) {
        d_treeView = _ptv;
        d_mediator = _mediator;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree _tree, Object _value, boolean _selected, boolean _expanded, boolean _leaf,
            int _row, boolean _hasFocus) {
        // An empty string is passed so the superclass applies selection and focus styling, and
        // decorateLabel then sets the real text.
        super.getTreeCellRendererComponent(_tree, "", _selected, _expanded, _leaf, _row, _hasFocus);
        decorateLabel(d_mediator, this, _value);
        // The renderer is itself the label, so the one component is reused for every row.
        return this;
    }

    /**
     * Helper function for setting up the content (icon, label, etc.) for a tree node.
     */
    public static void decorateLabel(PyroMod _mediator, JLabel _label, Object _node) {
        TVEntryPoint ep = TVEntryPoints.ep(_node);
        
        String name = ep.getDisplayName(_node);
        _label.setText(name);

        String tt = ep.getTooltip(_node);
        // An empty tooltip becomes null, which clears a tooltip left over from a previous node.
        if (!tt.isEmpty()) {
            _label.setToolTipText(tt);
        } else {
            _label.setToolTipText(null);
        }
        
        _label.setFont(ep.getFont(_mediator, _node));
        Icon[] icons = ep.getIcons(_mediator, _node);
        _label.setIcon(icons[0]);
        _label.setDisabledIcon(icons[1]);

        // A node shows as disabled, with icons[1], if its entry reports it either disabled or not
        // visible.
        boolean enabled = true;
        enabled &= ep.isEnabled(_mediator, _node);
        enabled &= ep.isVisible(_mediator, _node);
        _label.setEnabled(enabled);

    }

}

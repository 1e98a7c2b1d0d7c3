package eltabex.treeview;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.UIManager;

import eltabex.PyroMod;

/**
 * The model tree's entry point for one kind of node: how it is named, shown and renamed.
 */
public abstract class TVEntryPoint {

    /** The name edited in place. */
    public abstract String getName(Object _node);

    /** The text shown in the tree. */
    public String getDisplayName(Object _node) {
        return getName(_node);
    }

    /** The tooltip, or an empty string for none. */
    public String getTooltip(Object _node) {
        return "";
    }

    public Font getFont(PyroMod _mod, Object _node) {
        return UIManager.getFont("Tree.font");
    }

    /** The node's icon and its disabled icon (null: derived from the icon). */
    public Icon[] getIcons(PyroMod _mod, Object _node) {
        return new Icon[] { UIManager.getIcon("Tree.leafIcon"), null };
    }

    public boolean isEnabled(PyroMod _mod, Object _node) {
        return true;
    }

    public boolean isVisible(PyroMod _mod, Object _node) {
        return true;
    }

    public boolean canRename(PyroMod _mod, Object _node) {
        return false;
    }

    /** Renames the node's object in the model. */
    public void rename(PyroMod _mod, Object _node, String _name) {
        throw new UnsupportedOperationException(getName(_node) + " can not be renamed");
    }
}

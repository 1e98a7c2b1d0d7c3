package eltabex.treeview;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.UIManager;

import eltabex.PyroMod;
import eltabex.domain.INamed;

/**
 * The entry points of the model tree, one per kind of node.
 */
public final class TVEntryPoints {

    /** The model itself, the tree's root. */
    public static final TVEntryPoint MODEL = new TVEntryPoint() {
        public String getName(Object _node) {
            return ((PyroMod) _node).getName();
        }

        public Font getFont(PyroMod _mod, Object _node) {
            return super.getFont(_mod, _node).deriveFont(Font.BOLD);
        }

        public Icon[] getIcons(PyroMod _mod, Object _node) {
            return new Icon[] { UIManager.getIcon("Tree.openIcon"), null };
        }

        public boolean canRename(PyroMod _mod, Object _node) {
            return true;
        }

        public void rename(PyroMod _mod, Object _node, String _name) {
            ((PyroMod) _node).setName(_name);
        }
    };

    /** A named object of the model (floor, device...). */
    public static final TVEntryPoint NAMED = new TVEntryPoint() {
        public String getName(Object _node) {
            return ((INamed) _node).getName();
        }

        public String getTooltip(Object _node) {
            return _node.getClass().getSimpleName() + ": " + getName(_node);
        }

        public boolean canRename(PyroMod _mod, Object _node) {
            return true;
        }

        public void rename(PyroMod _mod, Object _node, String _name) {
            _mod.rename((INamed) _node, _name);
        }
    };

    /** Any other node: shown by its text, not renamed. */
    public static final TVEntryPoint OTHER = new TVEntryPoint() {
        public String getName(Object _node) {
            return String.valueOf(_node);
        }
    };

    private TVEntryPoints() {
    }

    /** The entry point for a node. */
    public static TVEntryPoint ep(Object _node) {
        if (_node instanceof PyroMod)
            return MODEL;
        if (_node instanceof INamed)
            return NAMED;
        return OTHER;
    }
}

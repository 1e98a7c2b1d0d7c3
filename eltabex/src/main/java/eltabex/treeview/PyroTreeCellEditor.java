package eltabex.treeview;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

import eltabex.PyroMod;

/**
 * The "edit" experience in the Eltabex model tree. Differs from the superclass in that not all items are editable. This class
 * determines whether each item is an instance we support editing, and if so, does some icon tomfoolery for tricky icons unique to
 * us.
 */
public class PyroTreeCellEditor extends DefaultTreeCellEditor implements TreeCellEditor {

    private final PyroMod d_mediator;

    private Object d_curVal;

    public PyroTreeCellEditor(PyroMod _domain, PyroTreeView _tree, PyroTreeCellRenderer _ren) {
        super(_tree, _ren);
        d_mediator = _domain;
    }

    @Override
    public Component getTreeCellEditorComponent(JTree _tree, Object _value, boolean _selected, boolean _expanded, boolean _leaf,
            int _row) {
        // Nodes without an entry point get no editor component.
        TVEntryPoint ep = ((PyroTreeModel) _tree.getModel()).ep(_value);
        if (ep == null)
            return null;
        String name = ep.getName(_value);
        // The editor text starts from the entry point's name, not the node's toString.
        Component c = super.getTreeCellEditorComponent(_tree, name, _selected, _expanded, _leaf, _row);
        Icon[] icons = ep.getIcons(d_mediator, _value);
        // editingIcon is the icon the superclass draws beside the text field; a disabled editor
        // shows icons[1] when one is set, else icons[0].
        editingIcon = (!c.isEnabled() && icons[1] != null) ? icons[1] : icons[0];
        return c;
    }

    @Override
    public boolean isCellEditable(EventObject _evt) {
        PyroTreeView t = (PyroTreeView) tree;
        // Editability is judged from the single selected node, not from the node under the event.
        if (t.getSelectionCount() != 1)
            return false;
        Object sel = t.getSelectionPath().getLastPathComponent();
        TVEntryPoint ep = ((PyroTreeModel) t.getModel()).ep(sel);
        // The null check on ep must stay ahead of canRename.
        return super.isCellEditable(_evt) && (ep != null) && ep.canRename(d_mediator, sel);
    }

    private Object objectFor(EventObject _evt) {
        if ((_evt instanceof MouseEvent)) {
            MouseEvent mouseEvent = (MouseEvent) _evt;
            TreePath hitPath = tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
            if (hitPath != null) {
                return hitPath.getLastPathComponent();
            }
        }
        return null;
    }
}

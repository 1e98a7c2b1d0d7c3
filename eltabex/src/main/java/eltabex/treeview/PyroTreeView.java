package eltabex.treeview;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

import eltabex.PyroMod;

/**
 * The model tree: the model's objects by name and icon, renamed in place.
 */
public class PyroTreeView extends JTree {

    private static final long serialVersionUID = 1L;

    public PyroTreeView(PyroMod _mod) {
        super(new PyroTreeModel(_mod));
        PyroTreeCellRenderer ren = new PyroTreeCellRenderer(this, _mod);
        setCellRenderer(ren);
        setCellEditor(new PyroTreeCellEditor(_mod, this, ren));
        setEditable(true);
        setShowsRootHandles(true);
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /** The object of the selected node, or null. */
    public Object getSelectedObject() {
        TreePath path = getSelectionPath();
        return path == null ? null : path.getLastPathComponent();
    }
}

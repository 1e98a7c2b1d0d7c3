package eltabex.treeview;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import eltabex.PyroMod;

import melvotra.util.Events;
import melvotra.util.IEventRecord;
import melvotra.util.IEventObserver;

/**
 * The model tree's content: the model at the root, its floors and other objects below. Follows the model's events.
 */
public class PyroTreeModel implements TreeModel, IEventObserver {

    private final PyroMod d_mod;
    private final EventListenerList d_listeners = new EventListenerList();

    public PyroTreeModel(PyroMod _mod) {
        d_mod = _mod;
        d_mod.getEvents().addObserver(this);
    }

    /** The entry point for a node of this tree. */
    public TVEntryPoint ep(Object _node) {
        return TVEntryPoints.ep(_node);
    }

    private List<Object> children(Object _parent) {
        List<Object> kids = new ArrayList<Object>();
        if (_parent == d_mod) {
            kids.addAll(d_mod.getFloors());
            kids.addAll(d_mod.getObjects());
        }
        return kids;
    }

    public Object getRoot() {
        return d_mod;
    }

    public Object getChild(Object _parent, int _index) {
        return children(_parent).get(_index);
    }

    public int getChildCount(Object _parent) {
        return children(_parent).size();
    }

    public boolean isLeaf(Object _node) {
        return _node != d_mod;
    }

    public int getIndexOfChild(Object _parent, Object _child) {
        return children(_parent).indexOf(_child);
    }

    /** A node edited in place: renames its object in the model. */
    public void valueForPathChanged(TreePath _path, Object _newValue) {
        Object node = _path.getLastPathComponent();
        String name = String.valueOf(_newValue).trim();
        if (name.isEmpty() || name.equals(ep(node).getName(node)))
            return;
        ep(node).rename(d_mod, node, name);
    }

    /** Follows the model: renamed nodes are redrawn, added or removed ones rebuild the tree. */
    public void update(Events _events) {
        IEventRecord<Object> rec = _events.getEvents(Object.class);
        for (TreeModelListener l : d_listeners.getListeners(TreeModelListener.class)) {
            if (rec.hasAddedObjs() || rec.hasRemovedObjs()) {
                l.treeStructureChanged(new TreeModelEvent(this, new Object[] { d_mod }));
                continue;
            }
            for (Object obj : rec.getChangedObjs()) {
                int ix = getIndexOfChild(d_mod, obj);
                if (obj == d_mod)
                    l.treeNodesChanged(new TreeModelEvent(this, (Object[]) null, null, new Object[] { d_mod }));
                else if (ix >= 0)
                    l.treeNodesChanged(new TreeModelEvent(this, new Object[] { d_mod }, new int[] { ix }, new Object[] { obj }));
            }
        }
    }

    public void addTreeModelListener(TreeModelListener _l) {
        d_listeners.add(TreeModelListener.class, _l);
    }

    public void removeTreeModelListener(TreeModelListener _l) {
        d_listeners.remove(TreeModelListener.class, _l);
    }
}

package eltabex.gui;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import eltabex.treeview.PyroTreeView;
import eltabex.treeview.TVEntryPoints;

import melvotra.gui.guiComboBox;
import melvotra.gui.guiLabel;
import melvotra.gui.dialogs.AFindDlg;

/**
 * Edit > Find on the model tree: the nodes whose shown name holds the text, selected one after the other or all.
 */
public class ModelFindDlg extends AFindDlg<TreePath, PyroTreeView>
{
	private static final long serialVersionUID = 1L;

	public ModelFindDlg(Window owner, PyroTreeView tree)
	{
		super(owner, tree);
	}

	public void perform(guiComboBox<String> findFld, guiLabel message, ActionAfterQuery action)
	{
		run(findFld, message, action);
	}

	protected Collection<TreePath> find(String searchStr)
	{
		List<TreePath> found = new ArrayList<TreePath>();
		String str = searchStr.trim().toLowerCase(Locale.ROOT);
		if (!str.isEmpty())
			collect(new TreePath(getDomain().getModel().getRoot()), str, found);
		return found;
	}

	private void collect(TreePath path, String str, List<TreePath> found)
	{
		TreeModel m = getDomain().getModel();
		Object node = path.getLastPathComponent();
		String name = TVEntryPoints.ep(node).getDisplayName(node);
		if (name != null && name.toLowerCase(Locale.ROOT).contains(str))
			found.add(path);
		for (int i = 0; i < m.getChildCount(node); ++i)
			collect(path.pathByAddingChild(m.getChild(node, i)), str, found);
	}

	protected void selectNext()
	{
		if (getIterator().hasNext())
		{
			TreePath p = getIterator().next();
			getDomain().setSelectionPath(p);
			getDomain().scrollPathToVisible(p);
		}
	}

	protected void selectAll()
	{
		getDomain().setSelectionPaths(getSelection().toArray(new TreePath[0]));
	}
}

package eltabex.treeview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import eltabex.PyroMod;
import eltabex.domain.Floor;
import eltabex.gui.MainWindow;

import melvotra.gui.GuiTestUtil;

/** The model tree: a floor under the model, renamed in place; a node's tooltip on hovering. */
public class PyroTreeViewTest {

	private static String shown(PyroTreeView tree, Object node) {
		Component c = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, true, 0, false);
		return ((JLabel) c).getText();
	}

	@Test
	public void showsFloorUnderModelAndRenamesIt() throws Exception {
		PyroMod mod = new PyroMod("Office");
		Floor floor = new Floor("Floor 1");
		JFrame frame = GuiTestUtil.edt(() -> {
			PyroTreeView tree = new PyroTreeView(mod);
			mod.addFloor(floor);
			JFrame f = new JFrame();
			f.add(new JScrollPane(tree));
			f.setSize(300, 300);
			f.setVisible(true);
			return f;
		});
		try {
			PyroTreeView tree = GuiTestUtil.find(frame, PyroTreeView.class, t -> true);
			GuiTestUtil.edt(() -> {
				assertSame(floor, tree.getModel().getChild(mod, 0));
				assertEquals("Office", shown(tree, mod));
				assertEquals("Floor 1", shown(tree, floor));
				assertEquals(2, tree.getRowCount());

				TreePath path = new TreePath(new Object[] { mod, floor });
				tree.setSelectionPath(path);
				tree.startEditingAtPath(path);
				assertTrue(tree.isEditing());
				JTextField field = GuiTestUtil.find(tree, JTextField.class, t -> true);
				assertEquals("Floor 1", field.getText());
				field.setText("Ground Floor");
				assertTrue(tree.stopEditing());
			});
			assertEquals("Ground Floor", floor.getName());
			GuiTestUtil.edt(() -> assertEquals("Ground Floor", shown(tree, tree.getPathForRow(1).getLastPathComponent())));
		} finally {
			GuiTestUtil.edt(frame::dispose);
		}
	}

	@Test
	public void hoveringNodeShowsItsTooltip() throws Exception {
		MainWindow w = GuiTestUtil.edt(() -> MainWindow.create(new PyroMod()));
		try {
			PyroTreeView tree = w.getTreeView();
			GuiTestUtil.edt(() -> {
				w.getModelMenu().getItem(1).doClick();	// New Heat Detector
				w.setVisible(true);
			});
			GuiTestUtil.waitFor("the tree", tree::isShowing);
			GuiTestUtil.edt(() -> {
				Rectangle r = tree.getRowBounds(1);
				for (int id : new int[] { MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_MOVED })
					tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 0, false));
			});
			GuiTestUtil.waitComponent(JToolTip.class, t -> "HeatDetector: Heat Detector 1".equals(t.getTipText()));
		} finally {
			GuiTestUtil.edt(() -> w.dispose());
		}
	}

	@Test
	public void onlyNamedObjectsAreRenamedAndNamesMustNotBeBlank() throws Exception {
		PyroMod mod = new PyroMod("Office");
		Floor floor = new Floor("Floor 1");
		mod.addFloor(floor);
		PyroTreeModel model = new PyroTreeModel(mod);

		// a blank name is ignored
		model.valueForPathChanged(new TreePath(new Object[] { mod, floor }), "   ");
		assertEquals("Floor 1", floor.getName());

		// the model itself is renamed from its root node
		model.valueForPathChanged(new TreePath(new Object[] { mod }), " Lab ");
		assertEquals("Lab", mod.getName());

		// a node of another kind is shown but not renamed
		TVEntryPoint ep = TVEntryPoints.ep("text");
		assertFalse(ep.canRename(mod, "text"));
		assertEquals("text", ep.getDisplayName("text"));
	}
}

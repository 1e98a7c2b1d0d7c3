package eltabex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import eltabex.EltaBex;
import eltabex.PyroMod;
import eltabex.domain.Floor;

import melvotra.gui.GuiTestUtil;
import melvotra.gui.guiComboBox;
import melvotra.io.MRUFileList;

/** The toolkit parts of the main window: the recent model files of the File menu, the status bar, Edit > Find. */
public class MainWindowToolkitTest {

	@TempDir
	Path d_tmp;

	private static JMenuItem item(JMenu menu, String label) {
		for (int i = 0; i < menu.getItemCount(); ++i)
			if (menu.getItem(i) != null && label.equals(menu.getItem(i).getText()))
				return menu.getItem(i);
		throw new AssertionError("no item " + label);
	}

	private static List<String> recentFiles(MainWindow w) {
		JMenu recent = (JMenu) item(w.getFileMenu(), "Recent Files");
		List<String> files = new ArrayList<>();
		for (int i = 0; i < recent.getItemCount(); ++i)
			files.add(recent.getItem(i).getText());
		return files;
	}

	@Test
	public void savedModelIsARecentFileThatOpens() throws Exception {
		EltaBex app = GuiTestUtil.edt(() -> new EltaBex(null));
		File ebx = d_tmp.resolve("house.ebx").toFile();
		String gone = d_tmp.resolve("gone.ebx").toString();
		MRUFileList earlier = new MRUFileList(); // a file of an earlier run, since deleted
		earlier.usedFile(gone);
		earlier.store(app.getPrefs());

		PyroMod mod = new PyroMod("House");
		mod.addFloor(new Floor("Floor 1"));
		PyroMod opened = new PyroMod();
		MainWindow w = GuiTestUtil.edt(() -> MainWindow.create(mod));
		MainWindow[] w2 = new MainWindow[1];
		try {
			SwingUtilities.invokeLater(item(w.getFileMenu(), "Save As...")::doClick);
			JFileChooser chooser = GuiTestUtil.waitComponent(JFileChooser.class, c -> true);
			GuiTestUtil.edt(() -> {
				chooser.setSelectedFile(ebx);
				chooser.approveSelection();
			});
			GuiTestUtil.waitFor("the save", () -> ebx.isFile());
			GuiTestUtil.edt(() -> {
				assertEquals(List.of(ebx.getPath(), gone), recentFiles(w));
				assertEquals(ebx.getPath(), ((JLabel) w.getStatusBar().getPane(0)).getText());
			});

			// a window opened later has the list from the preferences
			w2[0] = GuiTestUtil.edt(() -> MainWindow.create(opened));
			JMenu recent = (JMenu) item(w2[0].getFileMenu(), "Recent Files");
			GuiTestUtil.edt(() -> recent.getItem(0).doClick());
			GuiTestUtil.waitFor("the model to open", () -> "House".equals(opened.getName()));
			assertEquals("[Floor 1]", opened.getFloors().toString());

			GuiTestUtil.edt(() -> recent.getItem(1).doClick());
			JOptionPane msg = GuiTestUtil.waitComponent(JOptionPane.class, p -> true);
			GuiTestUtil.click(msg, "OK");
			GuiTestUtil.waitFor("the gone file to leave the list", () -> recent.getItemCount() == 1);
			assertEquals(List.of(ebx.getPath()), recentFiles(w2[0]));
			assertNull(app.getPrefs().getProperty(MRUFileList.DefaultPrefixString + "FILE_2"));
		} finally {
			GuiTestUtil.edt(w::dispose);
			if (w2[0] != null)
				GuiTestUtil.edt(w2[0]::dispose);
		}
	}

	@Test
	public void colorSchemeMenuChangesTheViewBackground() throws Exception {
		MainWindow w = GuiTestUtil.edt(() -> MainWindow.create(new PyroMod()));
		try {
			GuiTestUtil.edt(() -> {
				assertEquals(Color.WHITE, w.getModelView().getRenderComponent().getBackground());
				JMenu schemes = (JMenu) item(w.getViewMenu(), "Color Scheme");
				item(schemes, "Dark").doClick();
				assertEquals(Color.DARK_GRAY, w.getModelView().getRenderComponent().getBackground());
			});
		} finally {
			GuiTestUtil.edt(w::dispose);
		}
	}

	@Test
	public void statusBarShowsTheViewToolsMessage() throws Exception {
		MainWindow w = GuiTestUtil.edt(() -> MainWindow.create(new PyroMod()));
		try {
			GuiTestUtil.edt(() -> {
				w.getModelView().setFunction(true); // roam
				String msg = ((JLabel) w.getStatusBar().getPane(0)).getText();
				assertTrue(msg.contains("Click-drag to look"), msg);
			});
		} finally {
			GuiTestUtil.edt(w::dispose);
		}
	}

	@Test
	public void findSelectsTheNodesNamedSo() throws Exception {
		PyroMod mod = new PyroMod("Tower");
		mod.addFloor(new Floor("Ground Floor"));
		mod.addFloor(new Floor("Roof"));
		mod.addFloor(new Floor("Underground"));
		MainWindow w = GuiTestUtil.edt(() -> MainWindow.create(mod));
		try {
			GuiTestUtil.edt(() -> item(w.getEditMenu(), "Find...").doClick());
			ModelFindDlg dlg = GuiTestUtil.waitComponent(ModelFindDlg.class, d -> true);
			JButton next = GuiTestUtil.find(dlg, JButton.class, b -> "Find/Next".equals(b.getText()));
			GuiTestUtil.edt(() -> {
				GuiTestUtil.find(dlg, guiComboBox.class, c -> true).setSelectedItem("ground");
				next.doClick();
				assertSame(mod.getFloors().get(0), w.getTreeView().getSelectedObject());
				next.doClick();
				assertSame(mod.getFloors().get(2), w.getTreeView().getSelectedObject());
				next.doClick(); // wraps
				assertSame(mod.getFloors().get(0), w.getTreeView().getSelectedObject());
				GuiTestUtil.find(dlg, JButton.class, b -> "Select All".equals(b.getText())).doClick();
				TreePath[] sel = w.getTreeView().getSelectionPaths();
				assertEquals(2, sel.length);
				dlg.dispose();
			});
		} finally {
			GuiTestUtil.edt(w::dispose);
		}
	}
}

package eltabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import eltabex.gui.MainWindow;
import eltabex.treeview.PyroTreeView;

import melvotra.gui.GuiTestUtil;
import melvotra.license.AuthFailedDlg;
import melvotra.license.KillLicenseDlg;
import melvotra.license.RegisterDlg;
import melvotra.license3.ActivationDlg;

/** The program's start: the licence check, and the main window behind it. */
public class EltaBexTest {

	@TempDir
	Path d_tmp;

	@Test
	public void startRefusedShowsActivationDlgAndEnds() throws Exception {
		AtomicBoolean quit = new AtomicBoolean();
		EltaBex app = GuiTestUtil.edt(() -> new EltaBex(new File(d_tmp.toFile(), "prefs.txt")) {
			public void quit(boolean askSave) {
				quit.set(true);
			}
		});
		app.getPrefs().set(EltaBex.PROP_LICENSE_DIR, d_tmp.resolve("license").toString());

		AtomicReference<Boolean> started = new AtomicReference<>();
		SwingUtilities.invokeLater(() -> started.set(app.start()));

		ActivationDlg dlg = GuiTestUtil.waitComponent(ActivationDlg.class, d -> true);
		GuiTestUtil.click(dlg, "Close");
		JOptionPane msg = GuiTestUtil.waitComponent(JOptionPane.class,
			p -> String.valueOf(p.getMessage()).contains("is not Licensed and will close"));
		GuiTestUtil.click(msg, "OK");

		GuiTestUtil.waitFor("the start to end", () -> started.get() != null);
		assertFalse(started.get());
		assertFalse(app.getLicenseManager().isAuthorized());
		GuiTestUtil.waitFor("quit", quit::get);
		assertNull(app.getMainWindow());
	}

	@Test
	public void helpMenuRegisterAndReturnLicenseAreRefusedAndQuitEnds() throws Exception {
		AtomicBoolean quit = new AtomicBoolean();
		EltaBex app = GuiTestUtil.edt(() -> new EltaBex(null) {
			public void quit(boolean askSave) {
				quit.set(true);
			}
		});
		app.getPrefs().set(EltaBex.PROP_LICENSE_DIR, d_tmp.resolve("license").toString());
		MainWindow w = GuiTestUtil.edt(() -> MainWindow.create(new PyroMod()));
		try {
			// Register Site Key: the key is refused
			SwingUtilities.invokeLater(() -> helpItem(w, "Register Site Key...").doClick());
			AuthFailedDlg auth = GuiTestUtil.waitComponent(AuthFailedDlg.class, d -> true);
			GuiTestUtil.click(auth, "Register");
			RegisterDlg reg = GuiTestUtil.waitComponent(RegisterDlg.class, d -> true);
			GuiTestUtil.edt(() -> GuiTestUtil.find(reg, JTextField.class, f -> f.isEditable()).setText("0123-4567"));
			GuiTestUtil.click(reg, "OK");
			JOptionPane failed = GuiTestUtil.waitComponent(JOptionPane.class,
				p -> String.valueOf(p.getMessage()).contains("No authorization for product"));
			GuiTestUtil.click(failed, "OK");
			GuiTestUtil.click(reg, "Cancel");
			GuiTestUtil.click(auth, "Quit");
			GuiTestUtil.waitFor("Quit to end the program", quit::get);
			assertFalse(auth.isShowing());
			assertTrue(d_tmp.resolve("license").resolve("sitekey.lic").toFile().isFile());
			quit.set(false);

			// Return License: there is none to return
			SwingUtilities.invokeLater(() -> helpItem(w, "Return License...").doClick());
			KillLicenseDlg kill = GuiTestUtil.waitComponent(KillLicenseDlg.class, d -> true);
			GuiTestUtil.click(kill, "Remove Now");
			GuiTestUtil.click(GuiTestUtil.waitComponent(JOptionPane.class, p -> String.valueOf(p.getMessage()).startsWith("Permenantly")), "OK");
			GuiTestUtil.click(GuiTestUtil.waitComponent(JOptionPane.class, p -> String.valueOf(p.getMessage()).startsWith("Error removing license (-171)\nNo authorization for product EltaBex")), "OK");
			GuiTestUtil.click(kill, "Close");
			GuiTestUtil.waitFor("the dialog to close", () -> !kill.isShowing());
			assertFalse(app.getLicenseManager().isAuthorized());
			assertFalse(quit.get());
		} finally {
			GuiTestUtil.edt(() -> w.dispose());
		}
	}

	private static JMenuItem helpItem(MainWindow w, String text) {
		for (int i = 0; i < w.getHelpMenu().getItemCount(); ++i)
			if (w.getHelpMenu().getItem(i) != null && text.equals(w.getHelpMenu().getItem(i).getText()))
				return w.getHelpMenu().getItem(i);
		throw new AssertionError("no item " + text);
	}

	@Test
	public void mainWindowHoldsTreeViewAndMenus() throws Exception {
		PyroMod mod = new PyroMod();
		MainWindow w = GuiTestUtil.edt(() -> MainWindow.create(mod));
		try {
			assertSame(mod, w.getModel());
			PyroTreeView tree = GuiTestUtil.find(w.getContentPane(), PyroTreeView.class, t -> true);
			assertSame(w.getTreeView(), tree);
			assertSame(mod, tree.getModel().getRoot());
			assertNotNull(GuiTestUtil.find(w.getContentPane(), w.getViewPanel().getClass(), p -> p == w.getViewPanel()));

			JMenuBar bar = w.getJMenuBar();
			List<String> menus = new ArrayList<>();
			for (int i = 0; i < bar.getMenuCount(); ++i)
				menus.add(bar.getMenu(i).getText());
			assertEquals(List.of("File", "Edit", "Model", "View", "Help"), menus.subList(0, 5));

			// Model > New Floor adds a floor to the model, shown in the tree
			GuiTestUtil.edt(() -> bar.getMenu(2).getItem(0).doClick());
			assertEquals(1, mod.getFloors().size());
			assertEquals(1, tree.getModel().getChildCount(mod));
			assertSame(mod.getFloors().get(0), tree.getSelectedObject());
		} finally {
			GuiTestUtil.edt(() -> w.dispose());
		}
	}
}

package melvotra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class guiDialogTest
{
	@TempDir
	Path d_dir;

	/** The size saved by one run of the program is the size of the dialog in the next. */
	@Test
	void dialogRemembersItsSizeInThePreferences() throws Exception
	{
		File prefs = d_dir.resolve("prefs").resolve("test.prefs").toFile();
		GuiTestUtil.edt(() -> {
			new GuiTestUtil.TestApp(prefs);
			guiDialog dlg = new guiDialog(null, "Sized", guiDialog.OK | guiDialog.CANCEL);
			dlg.setResizable(true);
			dlg.setSize(433, 277);
			dlg.savePreferredSize("sized.x", "sized.y");
			dlg.dispose();
			Application.getApp().savePrefs();
			return null;
		});

		Dimension size = GuiTestUtil.edt(() -> {
			new GuiTestUtil.TestApp(prefs);
			guiDialog dlg = new guiDialog(null, "Sized", guiDialog.OK | guiDialog.CANCEL);
			dlg.loadPreferredSize("sized.x", "sized.y");
			dlg.prepareSize();
			Dimension d = dlg.getSize();
			dlg.dispose();
			return d;
		});
		assertEquals(new Dimension(433, 277), size);
	}

	/** A size not kept in the preferences (or not a number) leaves the dialog's own size. */
	@Test
	void unknownOrBadPreferenceKeepsTheSize() throws Exception
	{
		Dimension size = GuiTestUtil.edt(() -> {
			Application app = new GuiTestUtil.TestApp(null);
			app.setPreference("bad.x", "wide");
			guiDialog dlg = new guiDialog(null, "Sized", guiDialog.OK);
			dlg.setSize(200, 100);
			dlg.loadPreferredSize("bad.x", "none.y");
			Dimension d = dlg.getSize();
			dlg.dispose();
			return d;
		});
		assertEquals(new Dimension(200, 100), size);
	}

	/** Closing the window is a cancel: one that the cancel validator refuses leaves the dialog open. */
	@Test
	void refusedCancelKeepsTheClosedWindowOpen() throws Exception
	{
		guiDialog dlg = GuiTestUtil.edt(() -> {
			new GuiTestUtil.TestApp(null);
			guiDialog d = new guiDialog(null, "Busy", guiDialog.OK | guiDialog.CANCEL);
			d.setCancelValidator(x -> false);
			d.doModeless();
			return d;
		});
		GuiTestUtil.edt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
		boolean open = GuiTestUtil.edt(dlg::isVisible);
		GuiTestUtil.edt(dlg::dispose);
		assertTrue(open);
	}
}

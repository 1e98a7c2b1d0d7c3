package melvotra.license3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melvotra.gui.Application;
import melvotra.gui.GuiTestUtil;
import melvotra.gui.MultiLineLabel;
import melvotra.gui.guiDialog;
import melvotra.gui.guiRadioButton;
import melvotra.gui.guiTextField;
import melvotra.util.TeciProps;
import melvotra.util.TypedProp;

/** The licensing and activation dialog against the licence server stand-in, which refuses every licence. */
public class ActivationDlgTest {

	private static final TypedProp<String> DIR = new TypedProp<String>("test.licensedir", "");
	private static final TypedProp<String> SRV = new TypedProp<String>("test.licenseserver", "");

	@TempDir
	Path d_tmp;

	private final TeciProps d_prefs = new TeciProps();
	private final LicenseManager d_lm = new LicenseManager("Product", "<>", "2026.12", Collections.<String>emptySet());
	private final AtomicBoolean d_quit = new AtomicBoolean();

	private interface Pick {
		void run(ActivationDlg dlg) throws Exception;
	}

	/** Opens the dialog, lets the test pick a location, closes it and checks that it ends refused. */
	private void activate(Pick pick) throws Exception {
		GuiTestUtil.edt(() -> new Application(d_tmp.toString(), null) {
			protected boolean saveChanges() { return true; }
			public void quit(boolean askSave) { d_quit.set(true); }
		});
		ActivationDlg dlg = GuiTestUtil.edt(() -> new ActivationDlg(null, d_lm, "Product", null, d_prefs, DIR, SRV, Color.BLUE));
		SwingUtilities.invokeLater(dlg::doModal);
		GuiTestUtil.waitFor("the dialog", dlg::isShowing);

		pick.run(dlg);
		MultiLineLabel details = GuiTestUtil.find(dlg, MultiLineLabel.class, l -> Color.RED.equals(l.getForeground()));
		GuiTestUtil.waitFor("the refusal", () -> details.getText().equals("No authorization for product (-1)")
			&& GuiTestUtil.find(dlg, JLabel.class, l -> "Not Licensed".equals(l.getText())) != null);

		GuiTestUtil.click(dlg, "Close");
		JOptionPane msg = GuiTestUtil.waitComponent(JOptionPane.class,
			p -> String.valueOf(p.getMessage()).equals("Product is not Licensed and will close."));
		GuiTestUtil.click(msg, "OK");
		GuiTestUtil.waitFor("the program to end", d_quit::get);
		assertFalse(d_lm.isAuthorized());
	}

	private static void clickRadio(ActivationDlg dlg, String text) throws Exception {
		GuiTestUtil.edt(() -> GuiTestUtil.find(dlg, guiRadioButton.class, b -> text.equals(b.getText())).doClick());
	}

	@Test
	public void licenseFolderIsRefused() throws Exception {
		String dir = d_tmp.resolve("license").toString();
		d_prefs.set(DIR, dir);
		activate(dlg -> clickRadio(dlg, "License File"));
		assertEquals(ActivationDlg.LOCATION_FILE, d_prefs.getString(ActivationDlg.PROP_LOCATION));
		assertEquals(dir, d_prefs.getString(DIR));
	}

	@Test
	public void serverNameIsRefused() throws Exception {
		activate(dlg -> {
			clickRadio(dlg, "License Server");
			GuiTestUtil.click(dlg, "Edit...");
			guiDialog srv = GuiTestUtil.waitComponent(guiDialog.class, d -> "License Server".equals(d.getTitle()));
			GuiTestUtil.edt(() -> GuiTestUtil.find(srv, guiTextField.class, f -> true).setText("licsrv"));
			GuiTestUtil.click(srv, "OK");
			GuiTestUtil.waitFor("the server", () -> GuiTestUtil.find(dlg, guiTextField.class, f -> "52100@licsrv".equals(f.getText())) != null);
			GuiTestUtil.edt(() -> { });	// its refresh started
		});
		assertEquals(ActivationDlg.LOCATION_SERVER, d_prefs.getString(ActivationDlg.PROP_LOCATION));
		assertEquals("52100@licsrv", d_prefs.getString(SRV));
	}
}

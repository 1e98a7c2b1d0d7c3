package eltabex;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import eltabex.gui.MainWindow;

import melvotra.Intl;
import melvotra.gui.Application;
import melvotra.gui.SplashScreen;
import melvotra.license3.ActivationDlg;
import melvotra.license3.LicenseManager;
import melvotra.license3.LicensePrompt;
import melvotra.util.TypedProp;

/**
 * The program: checks the licence, then opens the main window on a new model.
 */
public class EltaBex extends Application
{
	public static final String PRODUCT = "EltaBex";
	public static final String LM_VERSION = "2026.12";
	public static final String LICENSE_URL = "http://www.melvotra.com/license/";

	public static final TypedProp<String> PROP_LICENSE_SERVER = new TypedProp<String>("eltabex.licenseserver", "");
	public static final TypedProp<String> PROP_LICENSE_DIR = new TypedProp<String>("eltabex.licensedir",
			new File(System.getProperty("user.home"), ".eltabex" + File.separator + "license").getPath());

	private static final Color BANNER_COLOR = new Color(0.61f, 0.76f, 0.93f);

	private final UnitSystem d_unitSystem = new UnitSystem();
	private final LicenseManager d_lm = new LicenseManager(PRODUCT, "<>", LM_VERSION, Collections.<String>emptySet());
	private MainWindow d_mainWindow = null;
	/** Shown from the start until the licence check or the main window is done. */
	private SplashScreen d_splash = null;

	/** @param prefsFile the preferences file (read now, written on quit), or null */
	public EltaBex(File prefsFile)
	{
		super(System.getProperty("user.dir"), prefsFile);
	}

	public static EltaBex getApp() { return (EltaBex)Application.getApp(); }

	public UnitSystem getUnitSystem() { return d_unitSystem; }

	public LicenseManager getLicenseManager() { return d_lm; }

	/** The licence seen by the site-key dialogs (register, return licence). */
	public melvotra.license.LicenseManager getSiteKeys()
	{
		return new melvotra.license.LicenseManager(d_lm, getPrefs().getString(PROP_LICENSE_DIR));
	}

	/** The main window, or null before the licence check passed. */
	public MainWindow getMainWindow() { return d_mainWindow; }

	protected boolean saveChanges()
	{
		return true;
	}

	/**
	 * Starts the licence from the preferences; refused, shows the activation dialog, which ends the program when no
	 * licence results; licensed, reminds of a licence about to expire.
	 * @return true if licensed
	 */
	public boolean checkLicense()
	{
		if (!d_lm.startFromPrefs(getPrefs(), PROP_LICENSE_DIR, PROP_LICENSE_SERVER) || !d_lm.isAuthorized())
			showActivationDlg(null);
		if (!d_lm.isAuthorized())
			return false;
		LicensePrompt.checkRenewPrompt(null, d_lm, PRODUCT, LICENSE_URL, null, new AbstractAction(Intl.intl("Register")) {
			public void actionPerformed(ActionEvent e) { showActivationDlg(null); }
		}, 30, d_splash);
		return true;
	}

	/** The licensing and activation dialog. */
	public void showActivationDlg(JFrame owner)
	{
		if (d_splash != null)
			d_splash.hideSplash();
		ActivationDlg dlg = new ActivationDlg(owner, d_lm, PRODUCT, null, getPrefs(), PROP_LICENSE_DIR, PROP_LICENSE_SERVER, BANNER_COLOR);
		dlg.doModal();
	}

	/**
	 * Checks the licence and, licensed, opens the main window on a new model.
	 * @return false if refused (the program then ends)
	 */
	public boolean start()
	{
		if (!checkLicense())
			return false;
		d_mainWindow = MainWindow.create(new PyroMod());
		d_mainWindow.setVisible(true);
		if (d_splash != null)
			d_splash.hideSplash();
		return true;
	}

	public static void main(String[] args)
	{
		File prefs = new File(System.getProperty("user.home"), ".eltabex" + File.separator + "eltabex.prefs");
		SwingUtilities.invokeLater(() -> {
			EltaBex app = new EltaBex(prefs);
			app.d_splash = new SplashScreen(EltaBex.class.getResource("splash.png"));
			SwingUtilities.invokeLater(app::start);
		});
	}
}

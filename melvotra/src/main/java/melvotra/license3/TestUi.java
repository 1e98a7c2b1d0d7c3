/*
 * Manual driver for the activation dialog: points the native library path at the RLM library
 * folder, loads test preferences from a file under a test folder, starts a LicenseManager from
 * them, shows ActivationDlg modally and writes the preferences back, so choices made in the dialog
 * carry over to the next run.
 */
package melvotra.license3;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Collections;

import javax.swing.UIManager;

import melvotra.util.TeciProps;
import melvotra.util.TypedProp;

public class TestUi {

	public static void main(String[] args) throws Exception {
		System.setProperty("java.library.path", "C:/ssd/p4root/Pathfinder/lib32/rlm");
		// Clearing the ClassLoader's cached sys_paths makes the JVM reread java.library.path on
		// the next native load, so the property set above takes effect after startup.
		Field fieldSysPath = ClassLoader.class.getDeclaredField( "sys_paths" );
		fieldSysPath.setAccessible( true );
		fieldSysPath.set( null, null );
		
		String testdir = "C:/testui";
		String testdirlicense = testdir+File.separator+"license";
		String testpropsfile = testdir+File.separator+"testui.txt";

		// Both folders are created when missing; the license folder is the default for the
		// directory preference.
		File f = new File(testdir);
		if (!f.exists())
			f.mkdirs();
		
		f = new File(testdirlicense);
		if (!f.exists())
			f.mkdirs();

		TypedProp<String> PROP_LICENSE_SERVER = new TypedProp<String>("testui.licenseserver", "");
		TypedProp<String> PROP_LICENSE_DIR = new TypedProp<String>("testui.licensedir", testdirlicense);
		TeciProps prefs = new TeciProps();
		// A missing or unreadable preferences file only prints the trace, and the run goes on with
		// whatever prefs holds.
		try {
			InputStream instrm = new FileInputStream(testpropsfile);
			try {
				prefs.load(instrm);
			} finally {
				instrm.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// An empty option set, so getDescription lists no options.
		LicenseManager license = new LicenseManager("Pathfinder", "<>", "2013.05", Collections.EMPTY_SET);

		boolean status = license.startFromPrefs(prefs, PROP_LICENSE_DIR, PROP_LICENSE_SERVER);
		System.out.println("LM Status: " + status);
		
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		ActivationDlg dlg = new ActivationDlg((javax.swing.JFrame)null, license, "Pathfinder", (javax.swing.Icon)null, prefs, PROP_LICENSE_DIR, PROP_LICENSE_SERVER, new Color(0.61f, 0.76f, 0.93f));
		int result = dlg.doModal();
		System.out.println("Dialog Result: " + result);
		
		// A failed write is only printed, so this run's dialog choices are then not kept.
		try {
			Writer writer = new FileWriter(testpropsfile);
			try {
				prefs.store(writer, "Preferences test file for Licensing and Activation Dialog");
			} finally {
				writer.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}

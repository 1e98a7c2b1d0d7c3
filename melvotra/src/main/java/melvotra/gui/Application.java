package melvotra.gui;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import melvotra.util.TeciProps;

/**
 * Base class of the program: the one instance ({@link #getApp()}) holds the
 * user preferences, the document, the active view, the program's frames and
 * its install and resource folders.
 */
public abstract class Application
{
	private static Application s_app = null;

	private final TeciProps d_prefs = new TeciProps();
	private final File d_prefsFile;
	private final String d_installDir;
	private final ResourcePaths d_resources;
	private final List<guiFrame> d_frames = new ArrayList<>();
	private Document d_document = null;
	private View d_activeView = null;

	/**
	 * Makes this the program's application.
	 * @param installDir the folder the program is installed in
	 * @param prefsFile the file the preferences are read from (if it exists) and saved to on quit; null: not kept
	 * @param resourceDirs the folders below installDir searched for resource files
	 */
	protected Application(String installDir, File prefsFile, String... resourceDirs)
	{
		s_app = this;
		d_installDir = installDir;
		d_prefsFile = prefsFile;
		d_resources = new ResourcePaths(this, resourceDirs);
		if (prefsFile != null && prefsFile.isFile())
		{
			try (InputStream in = new FileInputStream(prefsFile))
			{
				d_prefs.load(in);
			}
			catch (IOException e)
			{
				System.err.println("Cannot read the preferences " + prefsFile + ": " + e);
			}
		}
	}

	/** The program's application, or null before it is created. */
	public static Application getApp() { return s_app; }

	/** The configuration of the default screen (null when there is no screen). */
	public static GraphicsConfiguration getDefaultGraphicsConfiguration()
	{
		if (GraphicsEnvironment.isHeadless())
			return null;
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
	}

	/**
	 * Asks the user to save the changes of the document before the program ends.
	 * @return false if the user cancels quitting
	 */
	protected abstract boolean saveChanges();

	public TeciProps getPrefs() { return d_prefs; }

	public String getPreference(String key) { return d_prefs.getProperty(key); }

	public void setPreference(String key, String value) { d_prefs.setProperty(key, value); }

	/** Writes the preferences to the preferences file. */
	public void savePrefs() throws IOException
	{
		if (d_prefsFile == null)
			return;
		File dir = d_prefsFile.getAbsoluteFile().getParentFile();
		if (dir != null)
			dir.mkdirs();
		try (OutputStream out = new FileOutputStream(d_prefsFile))
		{
			d_prefs.store(out, null);
		}
	}

	public Document getDocument() { return d_document; }

	public void setDocument(Document doc) { d_document = doc; }

	public View getActiveView() { return d_activeView; }

	public void setActiveView(View view) { d_activeView = view; }

	public void addFrame(guiFrame frame)
	{
		if (!d_frames.contains(frame))
			d_frames.add(frame);
	}

	public void removeFrame(guiFrame frame) { d_frames.remove(frame); }

	/** The program's frame which is active, else the one added last, or null. */
	public guiFrame getActiveFrame()
	{
		for (guiFrame f : d_frames)
			if (f.isActive())
				return f;
		return d_frames.isEmpty() ? null : d_frames.get(d_frames.size() - 1);
	}

	public String getInstallDir() { return d_installDir; }

	/** The path of a resource file, looked for in the resource folders. */
	public String getResourceFile(String name) { return d_resources.get(name); }

	/**
	 * Ends the program: saves the preferences, closes the frames and exits.
	 * @param askSave first ask the user to save the changes (and let him cancel)
	 */
	public void quit(boolean askSave)
	{
		if (askSave && !saveChanges())
			return;
		try
		{
			savePrefs();
		}
		catch (IOException e)
		{
			System.err.println("Cannot save the preferences " + d_prefsFile + ": " + e);
		}
		for (guiFrame f : new ArrayList<>(d_frames))
			f.dispose();
		System.exit(0);
	}
}

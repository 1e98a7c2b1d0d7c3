package melvotra.io;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/** A file chooser filter taking folders and the files of one extension. */
public class ExampleFileFilter extends FileFilter {
	private final String d_extension;
	private final String d_description;

	/** @param extension the extension, without the dot */
	public ExampleFileFilter(String extension, String description) {
		d_extension = extension.toLowerCase(Locale.ROOT);
		d_description = description;
	}

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase(Locale.ROOT).endsWith("." + d_extension);
	}

	@Override
	public String getDescription() {
		return d_description + " (*." + d_extension + ")";
	}
}

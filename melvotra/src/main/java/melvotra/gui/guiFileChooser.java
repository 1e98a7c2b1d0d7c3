package melvotra.gui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import melvotra.Intl;

/**
 * A file chooser which can require the chosen file to exist.
 */
public class guiFileChooser extends JFileChooser
{
	private boolean d_mustExist = false;

	public guiFileChooser()
	{
		super();
	}

	/** A chooser showing the files with the extension (without dot). */
	public guiFileChooser(String ext, String description)
	{
		super();
		setFileFilter(new FileNameExtensionFilter(description, ext));
	}

	/** Sets whether only an existing file can be chosen. */
	public void setMustExist(boolean mustExist) { d_mustExist = mustExist; }

	/** The path of the chosen file, "" if none. */
	public String getFilename()
	{
		File f = getSelectedFile();
		return (f == null) ? "" : f.getPath();
	}

	@Override
	public void approveSelection()
	{
		File f = getSelectedFile();
		if (d_mustExist && (f == null || !f.exists()))
		{
			JOptionPane.showMessageDialog(this, String.format(Intl.intl("%s does not exist."), f),
				Intl.intl("File Not Found"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		super.approveSelection();
	}
}

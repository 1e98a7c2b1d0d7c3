package eltabex.gui;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import eltabex.domain.Floor;
import eltabex.domain.ModelImage;

import melvotra.Intl;
import melvotra.image.Image;
import melvotra.io.FileSystem;
import melvotra.util.DisposableObject;

/**
 * Picks a floor's background image from an image file.
 */
public class BGImageFileAction extends DisposableObject implements FloorBGImageEditor.EditBGImageAction
{
	private final Component d_parent;
	private JFileChooser d_chooser = null;

	public BGImageFileAction(Component parent)
	{
		d_parent = parent;
	}

	public boolean editFloor(Floor f)
	{
		if (d_chooser == null)
		{
			d_chooser = new JFileChooser();
			d_chooser.setFileFilter(new FileNameExtensionFilter(Intl.intl("Image Files"), ImageIO.getReaderFileSuffixes()));
		}
		if (d_chooser.showOpenDialog(d_parent) != JFileChooser.APPROVE_OPTION)
			return false;
		File file = d_chooser.getSelectedFile();
		try
		{
			String path = file.getPath();
			f.setBgImage(new ModelImage(Image.load(path, FileSystem.INSTANCE.getStreamSrc(path, 3))));
			return true;
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(d_parent, String.format(Intl.intl("Cannot read the image %s:\n%s"), file, e.getMessage()),
				Intl.intl("Background Image"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	public void dispose()
	{
		d_chooser = null;
	}
}

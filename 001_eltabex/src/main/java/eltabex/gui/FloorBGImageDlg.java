package eltabex.gui;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

import eltabex.PyroMod;
import eltabex.domain.Floor;

import melvotra.Intl;
import melvotra.gui.guiDialog;

/**
 * The dialog the main window opens to pick or remove a floor's background image.
 */
public class FloorBGImageDlg extends guiDialog
{
	private static final long serialVersionUID = 1L;

	private final FloorBGImageEditor d_editor;
	private final BGImageFileAction d_action;

	public FloorBGImageDlg(Component parent, PyroMod mod, Floor f)
	{
		super(parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent),
			String.format(Intl.intl("Background Image of %s"), f.getName()), CLOSE);
		d_action = new BGImageFileAction(this);
		d_editor = new FloorBGImageEditor(f, d_action);
		d_editor.getFilenameTextField().setColumns(30);
		d_editor.addFloorEditedListener(e -> mod.changed(f));
		d_editor.addFloorDeletedListener(e -> mod.changed(f));
		setDialogComponent(d_editor);
	}

	public FloorBGImageEditor getEditor() { return d_editor; }

	public int doModal()
	{
		try
		{
			return super.doModal();
		}
		finally
		{
			d_action.release();
		}
	}
}

package eltabex.gui;

import java.awt.Window;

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

	private final BGImageFileAction d_action;

	public FloorBGImageDlg(Window parent, PyroMod mod, Floor f)
	{
		super(parent, String.format(Intl.intl("Background Image of %s"), f.getName()), CLOSE);
		d_action = new BGImageFileAction(this);
		FloorBGImageEditor editor = new FloorBGImageEditor(f, d_action);
		editor.getFilenameTextField().setColumns(30);
		editor.addFloorEditedListener(e -> mod.changed(f));
		editor.addFloorDeletedListener(e -> mod.changed(f));
		setDialogComponent(editor);
	}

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

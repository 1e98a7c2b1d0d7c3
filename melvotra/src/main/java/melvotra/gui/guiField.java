package melvotra.gui;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Base of the text entry fields: a text field whose entry is checked
 * ({@link Validateable}) and whose changes are tracked ({@link Modifiable}).
 */
public abstract class guiField extends JTextField implements Modifiable, Validateable
{
	public guiField()
	{
		super();
	}

	/** Shows the invalid entry message box. */
	protected void showMessageBox(String msg)
	{
		guiDialog.showInvalidEntryMessage(SwingUtilities.getWindowAncestor(this), msg);
	}

	/**
	 * Focuses the field in the next event cycle, so that it repaints properly
	 * after a message box (also when validating on focus lost).
	 */
	protected void requestFocusHack()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				requestFocus();
			}
		});
	}
}

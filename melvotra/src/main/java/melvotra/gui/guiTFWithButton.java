/*
 * Puts a text field beside an optional command button, and offers commands for copying, pasting or
 * browsing for a file that all act on a given text field. The constructor places only the field,
 * which stretches sideways; setButtonCommand must be called to add the button. Modified state is
 * read and set on the field itself.
 */
package melvotra.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JFileChooser;

public class guiTFWithButton extends guiPanel
	{
	private guiTextField d_tf;
	private CmdButton d_btn;

	public guiTFWithButton()
		{
		this(new guiTextField());
		}
			
	public guiTFWithButton(String text)
		{
		this(new guiTextField(text));
		}
		
	public guiTFWithButton(guiTextField textField)
		{
		d_tf = textField;
		this.setLayout(new GridBagLayout());
		// The field takes column 0 with horizontal fill and weight 1.0, so extra width goes to it
		// and not to the button.
		GridBagUtil.add(this, d_tf, 0,0,1,1, 1,0,0,0, GridBagConstraints.HORIZONTAL, 1.0, 1.0, GridBagConstraints.WEST);
		}
	
	public guiTextField getTextField()
		{
		return d_tf;
		}

	public boolean isModified() { return d_tf.isModified(); }
	
	public void setModified(boolean modified)	{ d_tf.setModified(modified); }
	
	
	public static class CopyCmd extends AbstractCommand
		{
		private guiTextField d_target;
		public CopyCmd(guiTextField target)
			{
			super("", "graphics/Copy16.gif");
			d_target = target;
			}
			
		public String helpText() { return "Copy to clipboard"; }
		
		public void execute() { d_target.copy(); }
		}
		
	public static class PasteCmd extends AbstractCommand
		{
		private guiTextField d_target;
		public PasteCmd(guiTextField target)
			{
			super("", "graphics/Paste16.gif");
			d_target = target;
			}
			
		public String helpText() { return "Paste from clipboard"; }
		
		public void execute() { d_target.paste(); }
		}
		
	public static class BrowseFileCmd extends AbstractCommand
		{
		protected guiTextField d_target;
		protected guiFileChooser d_chooser;
		public BrowseFileCmd(guiTextField target, guiFileChooser fileChooser)
			{
			super("", "/melvotra/gui/graphics/Open16.gif");
			d_target = target;
			d_chooser = fileChooser;
			}
			
		public String helpText() { return "Browse for file"; }
		
		/**
		 * If the field already holds text, the chooser opens with that path selected; the field
		 * changes only when the user approves the dialog.
		 */
		public void execute()
			{
			if (!d_target.getText().isEmpty())
				{
				d_chooser.setSelectedFile(new File(d_target.getText()));
				}
			// The dialog is parented to the field's container.
			if (d_chooser.showDialog(d_target.getParent(), d_chooser.getApproveButtonText()) == JFileChooser.APPROVE_OPTION)
				{
				commitFilename();
				}
			}
		
		/**
		 * Public, so a caller can copy the chooser's current filename into the field without
		 * showing the dialog.
		 */
		public void commitFilename() { d_target.setText(d_chooser.getFilename()); }
		}
		
	/**
	 * Each call creates a new button; d_btn stays null until the first call.
	 */
	public void setButtonCommand(Command cmd)
		{
		d_btn = new CmdButton(cmd);
		// Both sizes derive from the field's height: with h = 20 the field's preferred size
		// becomes 22 by 22 and the button's 24 by 24, so the button is square and a little taller
		// than the field.
		int h = (int) d_tf.getPreferredSize().getHeight();
		d_tf.setPreferredSize(new Dimension(h+2, h+2));
		d_btn.setPreferredSize(new Dimension(h+4, h+4)); // could instead use BoxLayout-X_AXIS for parent and Box.createRigidArea(new Dimension(h+4,h+4));
		GridBagUtil.add(this, d_btn, 1,0,1,1, 1,6,0,0, GridBagConstraints.NONE, 0.0,1.0, GridBagConstraints.EAST);
		}
	}

/*
 * Three-state checkbox that records whether the user has acted on it. When built from a Command,
 * it copies the command's label, icon, selection and enabled state and runs the command on each
 * action.
 */
package melvotra.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
	An enhanced TristateCheckbox.
*/
public class guiTristateCheckbox extends TristateCheckBox implements Modifiable
    {	
  private Command d_command;
  private boolean d_modified;
    
    /**
     * Delegating to this("") first sets the font and adds the modified tracker before the command
     * settings are applied.
     */
    public guiTristateCheckbox(Command cmd)
    	{
    	this("");
    	d_command = cmd;
    	this.setText(d_command.name());
    	this.setIcon(d_command.icon());
    	this.setSelected(d_command.isSelected());
    	this.setEnabled(d_command.isEnabled());
    	this.addActionListener(new CmdListener());
    	this.addChangeListener(new HelpListener());
    	}		
			
    public guiTristateCheckbox(String text) { this(text, false); }

    public guiTristateCheckbox(String text, boolean enabled)
    	{
    	// The flag only picks the initial state: true starts it SELECTED, false NOT_SELECTED.
    	super(text, enabled ? TristateCheckBox.SELECTED : TristateCheckBox.NOT_SELECTED);
    	this.setFont();
    	d_modified = false;
    	this.addActionListener(new ModifiedListener());
    	}
    	
    public boolean isModified() { return d_modified; }


	/**
	 * Lets the caller clear the flag, for example after the value has been stored, so that later
	 * actions are detected again.
	 */
	public void setModified(boolean modified)	{ d_modified = modified;	}

    
  private void setFont()
  	{
  	this.setFont(new Font("Helvetica", Font.PLAIN, 12));
		this.setForeground(Color.black);
		}
	
	/**
	 * Valid only on boxes built with a Command, because d_command is null otherwise.
	 */
	public void updateEnabled()
		{
    d_command.updateStatus();
    this.setEnabled(d_command.isEnabled());
		}
	
	class HelpListener implements ChangeListener
  	{
		public void stateChanged(ChangeEvent e)	{}
  	}

  class CmdListener implements ActionListener
  	{
		public void actionPerformed(ActionEvent e)
  		{
  		// The command run is the one belonging to the box that fired the event.
  		guiTristateCheckbox item = (guiTristateCheckbox) e.getSource();
  		item.d_command.execute();
  		}
  	}
		private class ModifiedListener implements ActionListener
    {
    	/**
    	 * Every action event sets the flag, whatever the resulting state.
    	 */
    	public void actionPerformed(ActionEvent e)
    	{
    	d_modified = true;
    	}
    }
	}

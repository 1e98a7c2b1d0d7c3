package melvotra.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A button driven by a {@link Command}: its name, icon, help text and
 * enabled state come from the command, and pressing it executes the command.
 */
public class CmdButton extends JButton
{
	private final Command d_command;

	public CmdButton(Command cmd)
	{
		super(cmd.name(), cmd.icon());
		d_command = cmd;
		String help = cmd.helpText();
		if (help != null && !help.isEmpty())
			setToolTipText(help);
		setEnabled(cmd.isEnabled());
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				d_command.execute();
			}
		});
	}

	public void updateEnabled()
	{
		d_command.updateStatus();
		setEnabled(d_command.isEnabled());
	}
}

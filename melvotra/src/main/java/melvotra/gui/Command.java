package melvotra.gui;

import javax.swing.Icon;

/**
 * A user command, shown by buttons and check boxes (name, icon, state) and
 * run by {@link #execute()}.
 */
public abstract class Command
{
	public abstract String name();

	public abstract Icon icon();

	public abstract boolean isEnabled();

	public abstract boolean isSelected();

	/** Brings isEnabled() / isSelected() up to date. */
	public abstract void updateStatus();

	public abstract String helpText();

	/** Does the command's work; a command without work of its own does nothing. */
	public void execute()
	{
	}

	/** True if the last execute() stopped the chain of actions it was part of. */
	public boolean breakCommandChain()
	{
		return false;
	}
}

/*
 * Check box that records whether its selection has changed since the flag was last cleared. Built
 * from a Command, it copies the command's text, icon, selection and enabled state, and calls
 * execute on each action.
 */
package melvotra.gui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class guiCheckBox extends JCheckBox implements Modifiable
{
    /**
     * Null unless the box was built from a Command; updateEnabled and CmdListener use it.
     */
    private Command               d_command;
    private boolean               d_modified;

    /**
       Create a check box driven by the given command: its name, icon,
       selection and enabled state are taken from the command, and
       execute() is called when the check box is actioned.
     */
    public guiCheckBox(Command cmd)
    {
        this("");

        d_command = cmd;

        setText(d_command.name());
        setIcon(d_command.icon());

        // If the command is selected, this fires an item state change, so a box built this way
        // starts with isModified true.
        setSelected(d_command.isSelected());
        setEnabled(d_command.isEnabled());

        addActionListener(new CmdListener());

        addChangeListener(new HelpListener());
    }

	public guiCheckBox(String text)
    {
		this(text, false);
	}

	public guiCheckBox(String text, boolean bEnabled)
    {
        super(text, bEnabled);

        setFont();
        d_modified = false;
        // The negative left margin draws the box two pixels further left.
        setMargin(new Insets(0, -2, 0, 0));
    }

    protected void
    fireItemStateChanged(ItemEvent event)
    {
        // Every item state change sets the flag, including changes made by setSelected in code.
        d_modified = true;
        super.fireItemStateChanged(event);
    }

	public boolean
	isModified()
	{
		return d_modified;
	}

    public void
    setModified(boolean modified)
    {
        d_modified = modified;
    }

	private void
	setFont()
    {
	}

    public void
    updateEnabled()
    {
        // Lets the command recompute its status before the box reads it.
        d_command.updateStatus();
        setEnabled(d_command.isEnabled());
    }

    class HelpListener implements ChangeListener
    {
        public void stateChanged(ChangeEvent e)
        {
        }

    }

    class CmdListener implements ActionListener
    {
        public void
        actionPerformed(ActionEvent e)
        {
            // The event source is the box this listener was added to, so the cast matches.
            guiCheckBox    item = (guiCheckBox)e.getSource();
            item.d_command.execute();
        }
    }
}

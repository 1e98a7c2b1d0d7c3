package melvotra.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ItemEvent;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

/**
 * A check box with a third, "don't care" state (shown as a dash). A click
 * moves from not selected to selected to don't care and back to not selected.
 */
public class TristateCheckBox extends JCheckBox
{
	public static final int NOT_SELECTED = 0;
	public static final int SELECTED = 1;
	public static final int DONT_CARE = 2;

	private int d_state = NOT_SELECTED;

	public TristateCheckBox(String text, int initial)
	{
		super(text);
		setModel(new TristateModel());
		setIcon(null);
		setState(initial);
	}

	public int getState() { return d_state; }

	public void setState(int state)
	{
		if (state == d_state)
			return;
		d_state = state;
		((TristateModel)getModel()).changed();
	}

	@Override
	public void setSelected(boolean b) { setState(b ? SELECTED : NOT_SELECTED); }

	/** Null keeps the look and feel's check box drawn in the three states. */
	@Override
	public void setIcon(Icon icon) { super.setIcon(icon == null ? new TristateIcon() : icon); }

	/** Selected only in the SELECTED state; a click goes on to the next state. */
	private class TristateModel extends JToggleButton.ToggleButtonModel
	{
		@Override
		public boolean isSelected() { return d_state == TristateCheckBox.SELECTED; }

		@Override
		public void setSelected(boolean b) { setState((d_state + 1) % 3); }

		void changed()
		{
			fireStateChanged();
			fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this,
				d_state == SELECTED ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		}
	}

	/** The look and feel's check box icon with a dash in the DONT_CARE state. */
	private class TristateIcon implements Icon
	{
		private final Icon d_base = UIManager.getIcon("CheckBox.icon");

		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			d_base.paintIcon(c, g, x, y);
			if (d_state == DONT_CARE)
			{
				g.setColor(isEnabled() ? getForeground() : UIManager.getColor("CheckBox.disabledText"));
				g.fillRect(x + getIconWidth() / 4, y + getIconHeight() / 2 - 1, getIconWidth() / 2, 2);
			}
		}

		public int getIconWidth() { return d_base.getIconWidth(); }

		public int getIconHeight() { return d_base.getIconHeight(); }
	}
}

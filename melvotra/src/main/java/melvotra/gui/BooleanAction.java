package melvotra.gui;

import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

/**
 * A selectable action told of each change of its selected state by
 * {@link #stateChanged()}. Toggle items (check box and radio button items)
 * set the state themselves; from other sources the action toggles it.
 */
public abstract class BooleanAction extends SelectableAction
{
	private final boolean d_constructed;

	public BooleanAction(String name, boolean selected)
	{
		super(name, selected);
		d_constructed = true;
	}

	/** Called after the selected state has changed. */
	protected abstract void stateChanged();

	@Override
	public void putValue(String key, Object newValue)
	{
		Object oldValue = getValue(key);
		super.putValue(key, newValue);
		if (d_constructed && SELECTED_KEY.equals(key) && !Objects.equals(oldValue, newValue))
			stateChanged();
	}

	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		boolean toggleItem = src instanceof AbstractButton
			&& ((AbstractButton)src).getModel() instanceof JToggleButton.ToggleButtonModel;
		if (!toggleItem)
			setSelected(!isSelected());
	}
}

package melvotra.gui;

import javax.swing.AbstractAction;

/**
 * An action with a selected state (kept as {@link javax.swing.Action#SELECTED_KEY}),
 * shown by check box or radio button menu items.
 */
public abstract class SelectableAction extends AbstractAction
{
	public SelectableAction(String name, boolean selected)
	{
		super(name);
		putValue(SELECTED_KEY, selected);
	}

	public boolean isSelected() { return Boolean.TRUE.equals(getValue(SELECTED_KEY)); }

	public void setSelected(boolean selected) { putValue(SELECTED_KEY, selected); }
}

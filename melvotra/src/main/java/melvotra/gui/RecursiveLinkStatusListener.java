package melvotra.gui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/**
 * Enables a group of components (with their children) while a button is
 * selected and enabled; inverted, while it is not selected.
 */
public class RecursiveLinkStatusListener implements ItemListener
{
	private final AbstractButton d_button;
	private final ComponentGroup d_group;
	private final boolean d_invert;

	public RecursiveLinkStatusListener(AbstractButton b, Component... c)
	{
		this(b, false, c);
	}

	public RecursiveLinkStatusListener(AbstractButton b, boolean invert, Component... c)
	{
		this(b, new ComponentGroup2<>(c), invert);
	}

	public RecursiveLinkStatusListener(AbstractButton b, ComponentGroup cg)
	{
		this(b, cg, false);
	}

	public RecursiveLinkStatusListener(AbstractButton b, ComponentGroup cg, boolean invert)
	{
		d_button = b;
		d_group = cg;
		d_invert = invert;
		updateStatus();
	}

	public void itemStateChanged(ItemEvent e) { updateStatus(); }

	/** Enables or disables the group from the button's state. */
	public void updateStatus()
	{
		d_group.setEnabled(d_button.isEnabled() && (d_button.isSelected() != d_invert));
	}
}

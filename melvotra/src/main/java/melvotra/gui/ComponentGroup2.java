package melvotra.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A group of components: enabling the group enables each component with its
 * children ({@link Utils#setEnabled(Component, boolean)}).
 */
public class ComponentGroup2<T extends Component> implements ComponentGroup
{
	private final List<T> d_components;

	@SafeVarargs
	public ComponentGroup2(T... components)
	{
		this(Arrays.asList(components));
	}

	public ComponentGroup2(Collection<T> components)
	{
		d_components = new ArrayList<>(components);
	}

	public void setEnabled(boolean enabled)
	{
		for (T c : d_components)
			Utils.setEnabled(c, enabled);
	}

	public void setVisible(boolean visible)
	{
		for (T c : d_components)
			c.setVisible(visible);
	}
}

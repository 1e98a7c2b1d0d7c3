/*
 * Keeps an enable flag, an enable filter and a modified flag for one component. The effective
 * enabled state is the flag combined with the filter's verdict on that component.
 */
package melvotra.gui;

import java.util.function.Predicate;

import melvotra.util.Filters;

public class TeciComponentProxy
{
	public final ITeciComponent d_component;
	private Predicate<ITeciComponent> d_filter;
	private boolean d_enabled;
	private boolean d_modified;
	
	public TeciComponentProxy( ITeciComponent component )
	{
		assert component instanceof ITeciComponent;
		d_component = component;
		d_filter = Filters.acceptAll();
		d_enabled = true;
		d_modified = false;
	}
	
	public boolean isModified() { return d_modified; }
	
	public void setModified( boolean modified ) { d_modified = modified; }
	
	public void setEnabled( boolean enabled )
	{
		// The component is told to update only when the flag actually changes. The filter setter
		// does the same, comparing filters by reference.
		if( enabled == d_enabled ) { return; }
		d_enabled = enabled;
		updateEnabled();
	}

	public boolean isEnabledSet() { return d_enabled; }

	public boolean isEnabled() { return d_enabled && d_filter.test( d_component ); }
	
	public void setEnabledFilter( Predicate<ITeciComponent> filter )
	{
		if( filter == d_filter ) { return; }
		d_filter = filter;
		updateEnabled();
	}
	
	public Predicate<ITeciComponent> getEnabledFilter() { return d_filter; }
	
	public void updateEnabled()	{ d_component.updateEnabled(); }
}

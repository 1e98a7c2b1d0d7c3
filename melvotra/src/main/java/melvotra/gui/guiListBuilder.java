package melvotra.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds lists, and prunes them.
 * 
 * <p><b>NOTE:</b>
 * Lists cannot start with a separator (null element), null items are
 * ignored, and a trailing separator is pruned off by finalizeList().
 * 
 */
public class guiListBuilder<T>
{
	/**
	 * A null element marks a separator; the list never starts with one or holds two in a row.
	 */
	private final List<T> d_list;

	public guiListBuilder()
	{
		d_list = new ArrayList<T>();
	}

	public void add(T o)
	{
		// Null items are dropped, so a null in the list only ever means a separator.
		if (o != null)
		{
			d_list.add(o);
		}
	}

	/**
	 * Add a seperator element in the list. <br>
	 * If the last added element is already a separator or list is empty, this method call has no effect.
	 */
	public void addSeparator()
	{
		if (d_list.size() > 0 && d_list.get(d_list.size() - 1) != null)
		{
			d_list.add(null);
		}
	}

	/**
	 * Removes a trailing separator and returns the list.
	 * 
	 * @return The list built from elements added.
	 */
	public List<T> finalizeList()
	{
		// remove the ending separator
		if (!d_list.isEmpty() && d_list.get(d_list.size() - 1) == null)
		{
			// Example: add(a), addSeparator(), addSeparator(), add(b), addSeparator() gives [a,
			// null, b].
			d_list.remove(d_list.size() - 1);
		}

		// Returns the internal list itself, so later calls on this builder change it.
		return d_list;
	}
}

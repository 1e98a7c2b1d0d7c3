package melvotra.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MenuBuilder
{
	private final guiListBuilder<Object> d_listBuilder;
	
	/** Create a new menu builder */
	public MenuBuilder()
	{
		d_listBuilder = new guiListBuilder<>();
	}
	
	/** Add the specified label as a menu item. This will be treated as a menu label. */
	public void add(String label)
	{
		d_listBuilder.add(label);
	}
	
	/** Add the specified action as a menu item */
	public void add(Action a)
	{
		// Null or disabled actions are left out entirely, not shown greyed.
		if(a == null || !a.isEnabled())
			return;
		
		d_listBuilder.add(a);
	}
	
	/** Add the specified item to the menu */
	public void add(JMenuItem subMenu)
	{
		d_listBuilder.add(subMenu);
	}
	
	/** Add a group of mutually exclusive actions to this menu. The order of {@code group} is preserved. */
	public void addMutuallyExclusive(SelectableAction... group)
	{
		// The group is stored as a single List entry and expanded later by addMEMenuItems.
		d_listBuilder.add(Arrays.asList(group));
	}
	
	/** Add a group of mutually exclusive actions to this menu. The order of {@code group} is preserved. */
	public void addMutuallyExclusive(Collection<? extends SelectableAction> group)
	{
		// This copies the collection, so later changes to the caller's collection do not reach the
		// menu.
		d_listBuilder.add(new ArrayList<>(group));
	}
	
	/** Add a separator item that cannot be selected into the menu. */
	public void addSeparator()
	{
		d_listBuilder.addSeparator();
	}
	
	/** Build a menu with the specified name, or {@code null} if it would have no items */
	public JMenu buildMenu(String menu)
	{
		JMenu subMenu = new JMenu(menu);
		
		// go through the list
		List<Object> list = d_listBuilder.finalizeList();
		for(Object o : list)
		{
			// A null entry becomes a separator. SelectableAction is tested before Action so it
			// gets its selectable item even if it is also an Action.
			if(o == null) subMenu.addSeparator();
			else if(o instanceof String) subMenu.add((String)o);
			else if(o instanceof SelectableAction) guiUtil.addSelectableMenuItem(subMenu, (SelectableAction)o);
			else if(o instanceof Action) subMenu.add((Action)o);
			else if(o instanceof JMenuItem) subMenu.add((JMenuItem)o);
			else if(o instanceof List) guiUtil.addMEMenuItems(subMenu, (List)o);
		}
		
		// This returns null when nothing was added, so callers must check before attaching the
		// menu.
		if(subMenu.getMenuComponentCount() == 0) return null;
		return subMenu;
	}
	
	/** Build a popup menu from the added items, or {@code null} if it would have no items */
	public JPopupMenu buildPopupMenu()
	{
		JPopupMenu menu = new JPopupMenu();
		
		// go through the list
		List<Object> list = d_listBuilder.finalizeList();
		for(Object o : list)
		{
			if(o == null) menu.addSeparator();
			else if(o instanceof String) menu.add((String)o);
			else if(o instanceof SelectableAction) guiUtil.addSelectableMenuItem(menu, (SelectableAction)o);
			else if(o instanceof Action) menu.add((Action)o);
			else if(o instanceof JMenuItem) menu.add((JMenuItem)o);
			else if(o instanceof List) guiUtil.addMEMenuItems(menu, (List)o);
		}
		
		if(menu.getComponentCount() == 0) return null;
		return menu;
	}
}

package melvotra.gui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import melvotra.io.MRUFileList;

/** A specialized {@link JMenu} that can be used to retrieve the text from selecting a menu item */
public class MRUMenu extends guiMenu
{
	private MRUFileList d_mru;
	private MRUListener d_listener;
	
	/** Create a new MRU menu backed by the given file list */
	public MRUMenu(String text, MRUFileList mru, MRUListener listener)
	{
		super(text);
		d_mru = mru;
		d_listener = listener;
		
		update();
	}
	
	/** Sets the new number of menu items */
	public void setNumMenuItems(int n)
	{
		d_mru.setMaxEntries(n);
	}
	
	/** @return This menu's number of items */
	public int getNumMenuItems()
	{
		return d_mru.getMaxEntries();
	}
	
	/** Tells the MRU menu a file was used. To remove a file, use {@link #removeFile(java.lang.String) removeFile(String)} */
	public void usedFile(String file)
	{
		d_mru.usedFile(file);
		update();
	}
	
	/** Removes a file from the MRU list */
	public void removeFile(String file)
	{
		d_mru.removeFile(file);
		update();
	}
	
	/** Update the menu's display */
	private void update()
	{
		// Each change rebuilds every item, so the stored indexes always match the current list
		// order.
		this.removeAll();
		
		String[] files = d_mru.getFileList();
		
		for(int i = 0; i < files.length; i++)
		{
			JMenuItem item = new JMenuItem(files[i]);
			item.addActionListener(new ItemListener(files[i], i));
			add(item);
		}
		
		// An empty list leaves the menu disabled.
		setEnabled(files.length > 0);
	}
	
	private class ItemListener implements ActionListener, Runnable
	{
		private String d_name;
		protected int d_index;
		
		public ItemListener(String name, int index)
		{
			d_name = name;
			d_index = index;
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The work is deferred past the current event, so the menu is not rebuilt while it is
			// still dispatching this item's action.
			EventQueue.invokeLater(this);
		}
		
		@Override
		public void run()
		{
			if(d_listener != null)
			{
				// true records the file as used again; false drops it from the list. Either way
				// the menu is rebuilt.
				if(d_listener.itemSelected(d_index, d_name))
					usedFile(d_name);
				else
					removeFile(d_name);
			}
		}
	}
}

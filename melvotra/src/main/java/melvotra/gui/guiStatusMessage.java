/*
 * Holds one status line as a Swing plain-text document and, each time setMessage replaces the
 * text, passes the old and new text to every registered listener.
 */
package melvotra.gui;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import melvotra.util.WeakHashSet;

public class guiStatusMessage extends PlainDocument
	{
	private final WeakHashSet<guiStatusMessageListener> d_listeners = new WeakHashSet<guiStatusMessageListener>();
	
	public void setMessage(String message)
		{
		try 
		  {
		  writeLock();
		  // Reading the old text before it is removed is what lets listeners receive both values.
		  String oldMessage = getText(0, getLength());
			remove(0, getLength());
		  insertString(0, message, null);
		  writeUnlock();
		  // Listeners are called only after the write lock is released.
		  for(guiStatusMessageListener listener : d_listeners)
		  	{
		  	listener.statusMessageChanged(oldMessage, message);
		  	}
		  }
		catch (BadLocationException e)
	    {
	    System.out.println(e.offsetRequested());
	    e.printStackTrace();
	    assert false;
	    }
		}
		
	public void addStatusListener(guiStatusMessageListener listener)
		{
		d_listeners.add(listener);
		}
		
	public void removeStatusListener(guiStatusMessageListener listener)
		{
		d_listeners.remove(listener);
		}

	}

/*
 * Label whose text doubles as a URL. Clicking it launches the URL through Win32.launchUrl, and
 * hovering switches the window's cursor to a hand.
 */
package melvotra.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.SwingUtilities;

/**
	a guiLabel that behaves like a web hyperlink and when clicked launches the desired the link
*/
public class guiURLLabel extends guiLabel
	{
	private final String d_url;
	private final Color COLOR_NORMAL = Color.BLUE;
	private final Color COLOR_HOVER = Color.BLUE;
	private final Color COLOR_ACTIVE = COLOR_NORMAL;	// change to differentiate visited links
	/**
	 * Colour restored when the mouse leaves; it becomes COLOR_ACTIVE once the label is pressed or
	 * clicked.
	 */
	private Color mouseOutDefault;
	
	public guiURLLabel(String text)
		{
		super(text);
		this.addMouseListener(new MyMouseListener());
		this.setForeground(COLOR_NORMAL);
		mouseOutDefault = COLOR_NORMAL;
		// Opaque, so the label fills its own background.
		this.setOpaque(true);
		d_url = text;
		}

	private class MyMouseListener implements MouseListener
		{
		public void mouseClicked(MouseEvent me) 
			{
			setForeground(COLOR_ACTIVE);
			mouseOutDefault = COLOR_ACTIVE;
			try 
				{
 				// A failed launch only prints the stack trace; the click has already set the
 				// active colour.
 				Win32.launchUrl(d_url);
				} catch (IOException e)	{ e.printStackTrace(); }
			}
		public void mouseReleased(MouseEvent me) {}
		public void mousePressed(MouseEvent me) { mouseOutDefault = COLOR_ACTIVE; }
		public void mouseEntered(MouseEvent me) 
			{ 
			setForeground(COLOR_HOVER);
			
			// The cursor is set on the root component, the whole window, so it has to be reset on
			// exit.
			getOwner().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		private Component getOwner()
			{
			return SwingUtilities.getRoot(guiURLLabel.this);
			}
		public void mouseExited(MouseEvent me)
			{
			setForeground(mouseOutDefault);
			getOwner().setCursor(Cursor.getDefaultCursor());
			}
		}
	}

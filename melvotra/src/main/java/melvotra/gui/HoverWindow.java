package melvotra.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

/** A borderless window that can be used to have tooltip-like behavior. Use {@link #setVisible(boolean)} to show or hide the visible component of the window.
 *
 *  It is not necessary to set the window location, since location is tracked using a MouseListener. The window will be placed just upper-right from the mouse cursor.
 */
public class HoverWindow extends JWindow
{
	private final Component d_parent;
	private final MouseAdapter d_mouseListener;
	/**
	 * Screen coordinates of the cursor; (-1, -1) means the cursor is outside the parent and the
	 * window is hidden.
	 */
	private Point d_mousePos;
	
	/** Create a new window attached to the specified parent component. This window's owner will be set to this parent component's owning window; if this
	 *  parent component is not yet attached to a window, calling the overloaded constructor with the owner window is recommended.
	 *  @param	parent		The parent component (used to calculate this window's location)
	 */
	public HoverWindow(Component parent)
	{
		// A parent not yet inside a window gives a null owner here, so the JWindow falls back to
		// Swing's shared hidden owner frame.
		this((Window)SwingUtilities.getAncestorOfClass(Window.class, parent), parent);
	}
	
	/** Create a new window attached to the specified parent component.
	 *  @param	owner		The owner for this window (should be the same owner as the frame that has the parent component)
	 *  @param	parent		The parent component (used to calculate this window's location)
	 */
	public HoverWindow(Window owner, Component parent)
	{
		super(owner);
		d_parent = parent;
		
		// set the content pane border and background color
		Border border = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK), BorderFactory.createEmptyBorder(2, 2, 2, 2));
		getRootPane().setBorder(border);
		Color color = (Color)UIManager.get("ToolTip.background");
		getContentPane().setBackground(color);
		
		d_mouseListener = new MouseAdapter()
		{
			@Override
			public void mouseMoved(MouseEvent evt) { setCursorLocation(evt.getLocationOnScreen()); }
			@Override
			public void mouseDragged(MouseEvent evt) { setCursorLocation(evt.getLocationOnScreen()); }
			@Override
			public void mouseExited(MouseEvent evt) { setCursorLocation(new Point(-1, -1)); }
			@Override
			public void mouseEntered(MouseEvent evt) { setCursorLocation(evt.getLocationOnScreen()); } // start the hover window here!
		};
		d_mousePos = new Point(-1, -1);
	}
	
	/** @return The component to which this window is attached */
	public Component getAttachedComponent() { return d_parent; }
	
	/** Convenience method. Attach a mouse listener to the component. When a mouse motion or drag event occurs, this window will show itself just
	 *  above and to the right of the cursor position. */
	public void attach()
	{
		d_parent.addMouseMotionListener(d_mouseListener);
		d_parent.addMouseListener(d_mouseListener);
	}
	
	/** Convenience method. Detach the mouse motion and drag listeners from the component. This will immediately call {@code setVisible(false)}. */
	public void detach()
	{
		d_parent.removeMouseListener(d_mouseListener);
		d_parent.removeMouseMotionListener(d_mouseListener);
		setCursorLocation(new Point(-1, -1));
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		if(visible)
		{
			Window w = SwingUtilities.getWindowAncestor(d_parent);
			// Showing is skipped while the parent's window lacks focus, so the hover window does
			// not appear over other windows. Hiding always goes through, and a parent with no
			// window is shown anyway.
			if(w != null && !w.isFocused())
				return;
		}
		super.setVisible(visible);
	}
	
	/** Update the current calculated position. Override this to update summary information */
	protected void setCursorLocation(Point p)
	{
		d_mousePos = p;
		// The position is set before visibility changes so the window never appears at its old
		// place.
		updateLocation();
		// Any negative coordinate hides the window; mouseExited and detach pass (-1, -1) for that.
		setVisible(p.x >= 0 && p.y >= 0);
	}
	
	/** Call this to update this window's location based on the previous calculated position */
	protected void updateLocation()
	{
		Point p = d_mousePos;
		int MIN_D = 5; // minimum distance between the mouse and the hovering window
		// The bottom edge sits MIN_D pixels above the cursor. Example: cursor (100, 200), height
		// 30 gives location (105, 165).
		setLocation(p.x+MIN_D, p.y-MIN_D-getHeight());
	}
	
	@Override
	public void pack()
	{
		super.pack();
		// Packing changes the height, and the location depends on it, so it is recomputed to keep
		// the window above the cursor.
		updateLocation();
	}
}

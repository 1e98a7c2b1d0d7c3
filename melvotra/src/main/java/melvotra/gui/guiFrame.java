package melvotra.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Base class for all generic frame windows.
 * 
 * <p>
 * Since all frames should abide by the same activation mechanisms, this
 * class provides the adapters for the proper visual behavior: activating the
 * frame makes its view the application's active view, and closing the frame
 * goes through the close command or the view.
 * 
 */
public class guiFrame extends JFrame
{
	/*****************************************************************************
	 *
	 * Definitions / Nested classes
	 *
	 ****************************************************************************/

	/**
	 * Frame properties which are retained to keep the last frame size / position
	 * info.
	 */
	public static class FrameProps
	{
		public Rectangle lastBounds;
		public int lastExtendedState = Frame.NORMAL;

		public FrameProps()
		{
			lastBounds = null;
		}

		/**
		 * Saves the current extended state (unless iconified) and, for a
		 * normal frame, its bounds so they can be restored later.
		 */
		protected void update(guiFrame frame)
		{
			int estate = frame.getExtendedState();
			if (estate != Frame.ICONIFIED) {
				lastExtendedState = estate;
			}
			if (estate == Frame.NORMAL) {
				lastBounds = frame.getBounds();
			}
		}
	}

	/*****************************************************************************
	 * 
	 * Data Members
	 * 
	 ****************************************************************************/
	/** 
	 * A view that controls this frame, or null if this is a standalone frame. 
	 * If this frame doesn't have any views, then this field will be null. 
	 */
	private View d_view;
	private Command d_closeCommand;
	/** WaitCursorMgr for this frame */
	private final WaitCursorMgr d_waitCursorMgr;

	/** Last size / position / state of the frame. */
	private final FrameProps d_frameProps;

	/*****************************************************************************
	 *
	 * Constructors
	 *
	 ****************************************************************************/

	public guiFrame()
	{
		this((String) null);
	}

	public guiFrame(String title)
	{
		super(title, Application.getDefaultGraphicsConfiguration());
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		addWindowListener(new WindowAdapter()
		{
			public void windowActivated(WindowEvent e)
			{
				Application app = Application.getApp();
				if (app != null) {
					app.setActiveView(d_view);
				}
			}

			public void windowClosing(WindowEvent e)
			{
				close();
			}
		});

		d_waitCursorMgr = new WaitCursorMgr(this);
		d_frameProps = new FrameProps();

		addComponentListener(new ComponentAdapter()
		{
			public void componentMoved(ComponentEvent e)
			{
				saveBounds(e);
			}

			public void componentResized(ComponentEvent e)
			{
				saveBounds(e);
			}

			private void saveBounds(ComponentEvent e)
			{
				d_frameProps.update(guiFrame.this);
			}
		});

	}

	/*****************************************************************************
	 * 
	 * Public Methods
	 * 
	 ****************************************************************************/

	
	public void setExtendedState(int state)
	{
		super.setExtendedState(state);
		d_frameProps.update(this);
	}
	
	/**
	 * Get the frame location / properties.
	 */
	public FrameProps getFrameProps()
	{
		return d_frameProps;
	}

	/**
	 * Returns the wait cursor manager for this frame. This object keeps track of
	 * requests for wait cursors so that they may be toggled on and off
	 * consistently.
	 */
	public WaitCursorMgr getWaitCursorMgr()
	{
		return d_waitCursorMgr;
	}

	/**
	 * Causes the frame to show a wait cursor until endWaitCursor is called. If
	 * this method is called multiple times, then endWaitCursor must be called an
	 * equal number of times to remove the wait cursor.
	 */
	public void beginWaitCursor()
	{
		d_waitCursorMgr.beginWaitCursor();
	}

	public void beginWaitCursor(boolean delay)
	{
		d_waitCursorMgr.beginWaitCursor(delay);
	}

	public void beginWaitCursor(int delay)
	{
		d_waitCursorMgr.beginWaitCursor(delay);
	}

	/**
	 * Restores the wait cursor to its original state.
	 */
	public void endWaitCursor()
	{
		d_waitCursorMgr.endWaitCursor();
	}

	/**
	 * Closes the frame. This method should only be called to close the frame, never to
	 * test if the frame can be closed.
	 */
	public boolean close()
	{
		if (d_closeCommand != null) {
			d_closeCommand.execute();
			return !d_closeCommand.breakCommandChain();
		}
		if (d_view != null) {
			if (!d_view.close())
				return false;
			Application.getApp().getDocument().removeView(d_view);
		}
		dispose();
		return true;
	}

	public void dispose()
	{
		Application app = Application.getApp();
		if (app != null)
			app.removeFrame(this);
		super.dispose();
	}

	/**
	 * Sets the size of a frame to a height percentage of the screen. A factor
	 * of zero or less iconifies the frame, a factor above one maximizes it.
	 */
	public void setSize(double sizeFactor) {
		if (sizeFactor <= 0.0) {
			setExtendedState(ICONIFIED);
		}
		else if (sizeFactor > 1.0) {
			setExtendedState(MAXIMIZED_BOTH);
		}
		else {
			setExtendedState(NORMAL);
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			int ht =  (int)(sizeFactor * screen.height);
			int wid = ht * 4 / 3;
			setSize(wid, ht);
		}
	}

	public void center()
	{
		setLocationRelativeTo(null);
	}

	/**
	 * Set the View that is associated with that frame.
	 */
	public void setView(final View theView) {
		d_view = theView;
	}

	/**
	 * Return the view which is associated with this frame, or null if this
	 * frame hasn't been used as a view.
	 */
	public View getView() {
		return d_view;
	}

	/**
	 * Set the close command, which specifies what happens when a frame is
	 * closed.
	 */
	public void setCloseCommand(Command c) {
		d_closeCommand = c;
	}
}

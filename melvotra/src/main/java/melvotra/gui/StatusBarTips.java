package melvotra.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * This is a helper class to provide tips in a status bar.  Support is added
 * for quickly adding tips for AbstractButtons and MenuItems.  Tips for other
 * components can be added by explicitly providing the tip text.
 *
 */
public class StatusBarTips
{
	private final guiStatusBar d_statusBar;
	private final int d_statusBarPane;

	/**
	 * Constructor for creating this class.  A target from a guiStatusBar and 
	 * the pane to utilize in said status bar must be provided.
	 * @param target
	 * @param targetPane
	 */
	public StatusBarTips( guiStatusBar target, int targetPane )
		{ d_statusBar = target; d_statusBarPane = targetPane; }
	
	/**
	 * Adds a trigger of an AbstractButton or a MenuItem (or derivatives).  This
	 * trigger will have an Action assigned to it and from that Action during
	 * runtime will the tip actually be extracted.  Tooltips are not checked for
	 * so the use of ActionPropertyChangeListener (or similar) during creation
	 * of the button is recommended.
	 * @param trigger - button or similar
	 */
	public void addTrigger( AbstractButton trigger )
	{
		// Buttons without an Action are ignored. The tip is read from the Action on each
		// mouse-enter, so later description changes are shown.
		Action action = trigger.getAction();
		if( action != null )
		{
			StatusBarUpdater updater = new StatusBarUpdater( this );
			putTriggerImpl( trigger, updater );
		}
	}

	/**
	 * Adds a trigger associated with a given tip message.  The supplied
	 * Component will become the trigger.  The supplied tip will be used
	 * verbatim.  An Action will <b>not</b> be used during this process.
	 * @param trigger - component to act as a trigger
	 * @param tip - tip text to display when trigger is "hit"
	 */
	public void addTrigger( Component trigger, String tip )
	{
		// A null tip adds no listener at all.
		if( tip != null )
		{
			ConstantUpdater updater = new ConstantUpdater( this, tip );
			putTriggerImpl( trigger, updater );
		}
	}

	private void putTriggerImpl( Component trigger, StatusBarUpdater updater )
	{
		trigger.addMouseListener( updater );
		// Menu items also get the updater as an action listener, so choosing the item clears the
		// tip.
		if( trigger instanceof javax.swing.JMenuItem )
			((JMenuItem)trigger).addActionListener( updater );
	}
	
	/**
	 * Removes the tip triggers of this StatusBarTips object from the supplied
	 * Component.  Triggers added by other StatusBarTips objects are kept.
	 * @param trigger - component to remove the triggers from
	 */
	public void removeTrigger( Component trigger )
	{
		// Only updaters owned by this object are removed, so several StatusBarTips can share one
		// component.
		for( MouseListener list : trigger.getMouseListeners() )
			if( isListener( list ) )
				trigger.removeMouseListener( list );
		if( trigger instanceof javax.swing.JMenuItem )
		{
			JMenuItem item = (JMenuItem)trigger;
			for( ActionListener list : item.getActionListeners() )
				if( isListener( list ) )
					item.removeActionListener( list );
		}
	}
	
	/**
	 * Checks if a listener is a tip updater belonging to this object.
	 */
	protected boolean isListener( EventListener list )
		{ return list instanceof StatusBarUpdater && ((StatusBarUpdater)list).getTips() == this; }
	
	/**
	 * Updates the proper status bar with the given tip message.
	 */
	protected void setTip( String tip )
		{ d_statusBar.setMessage( d_statusBarPane, tip ); }

	/**
	 * Nested class which actually does the updating of the status bar.
	 * mouseEntered() will extract the tip from the Action using a special 
	 * key designating the value as a LongDescription.
	 * actionPerformed() simply clears the tip message from the status bar.
	 */
	private static class StatusBarUpdater extends MouseAdapter implements ActionListener
	{
		private final StatusBarTips d_tips;
		
		public StatusBarUpdater( StatusBarTips tips )
			{ d_tips = tips; }
		
		public StatusBarTips getTips() { return d_tips; }
		
		/**
		 * Obtains the tip object from the given Object.  Normally the source
		 * of mouse events and action events. 
		 */
		protected Object getTip( Object src )
		{
			// Returns the Action itself; mouseEntered pulls the description out of it.
			if( src instanceof AbstractButton )
				return ((AbstractButton)src).getAction();
			return null;
		}
		
		public void mouseEntered( MouseEvent e )
		{
			Object tip = getTip( e.getSource() );
			if( tip instanceof Action )
				tip = ((Action)tip).getValue( "LongDescription" );
			// With no description, the status bar keeps whatever message it had.
			if( tip != null )
				d_tips.setTip( tip.toString() );
		}

		/**
		 * Exiting always clears the pane, even if entering set nothing.
		 */
		public void mouseExited( MouseEvent e )
			{ d_tips.setTip( "" ); }

		public void actionPerformed( ActionEvent e )
			{ d_tips.setTip( "" ); }
	}
	
	/**
	 * A subclass, so isListener and removeTrigger also recognise constant-tip updaters. Its String
	 * tip skips the Action lookup and is shown as is.
	 */
	private static class ConstantUpdater extends StatusBarUpdater
	{
		private final String d_tip;
		
		public ConstantUpdater( StatusBarTips tips, String tip )
			{ super( tips ); d_tip = tip; }

		/**
		 * Ignores the source and returns the constant tip.
		 */
		protected Object getTip( Object src )
			{ return d_tip; }
	}
}

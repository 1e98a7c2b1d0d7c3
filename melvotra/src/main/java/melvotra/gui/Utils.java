/*
 * Static Swing helpers: recursive enabling that refreshes linked button listeners, focus requests
 * deferred to the event thread, window lookup through the parent chain, and a focus order built
 * from a fixed component list.
 */
package melvotra.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FocusTraversalPolicy;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class Utils
{
	public static void noToolBarFocus(JToolBar target)
	{
		Component[] c = target.getComponents();
		for( int i=0; i<c.length; i++ )
			c[i].setFocusable( false );
	}
	
	public static void setEnabled( Component c, boolean enabled )
	{
		if( c instanceof AbstractButton )
		{
			c.setEnabled( enabled );
			// After a button is enabled, its RecursiveLinkStatusListener item listeners are asked
			// to refresh the state they control. Disabling skips this step.
			if( enabled )
			{
				// let linked status listeners refresh the enabled state they control
				AbstractButton b = (AbstractButton)c;
				ItemListener[] listeners = b.getItemListeners();
				for( int n=0; n<listeners.length; n++ )
					if( listeners[n] instanceof RecursiveLinkStatusListener )
						((RecursiveLinkStatusListener)listeners[n]).updateStatus();
			}
		} else if( c instanceof guiPanel )
		{
			// A guiPanel is enabled on its own, without walking its children, unlike other
			// containers.
			c.setEnabled( enabled );
		} else if( c instanceof Container )
		{
			c.setEnabled( enabled );
			setEnabled( ((Container) c).getComponents(), enabled );
		} else
		{
			c.setEnabled( enabled );
		}
	}
	
	public static void setEnabled( Component[] comps, boolean enabled )
	{
		ArrayList<Component> buttons = new ArrayList<Component>();
		// Walks the array back to front and defers every button to a second pass. Whatever a
		// button's linked listener sets on other components is therefore applied after those
		// siblings get their new state.
		for( int m=comps.length-1; m>=0; m-- )
		{
			Component comp = comps[m];
			if( comp instanceof AbstractButton )
				buttons.add( comp );
			else
				setEnabled( comp, enabled );
		}
		for( Component button : buttons )
			setEnabled( button, enabled );
	}

	public static void requestFocus( final Component comp )
	{
		// Queued with invokeLater, so the focus request runs after the events already pending on
		// the event thread.
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run() { comp.requestFocus(); }
		} );
	}

	/** Returns the nearest enclosing Window, Dialog, or Frame, or null if there is none. */
	public static Component findParentWindow( Component c )
	{
		// Frame and Dialog are both Windows, so the Window test decides; reaching a null parent
		// returns null.
		if( c instanceof Frame
			|| c instanceof Window
			|| c instanceof Dialog
			|| c == null )
			return c;
		return findParentWindow( c.getParent() );
	}
	
	public static FocusTraversalPolicy createFocusTraversalPolicy( Component... focusOrder )
	{
		final List<Component> comps = Arrays.asList( focusOrder );
		return new FocusTraversalPolicy()
		{
			@Override
			public Component getComponentAfter( Container aContainer, Component aComponent )
			{
				// A component not in the list gives index -1, so getComponentAfter returns the
				// first entry and getComponentBefore returns null. With the order A, B, C, the
				// component after C and the one before A are both null.
				int i = comps.indexOf( aComponent );
				return i < comps.size() - 1 ? comps.get( i + 1 ) : null;
			}
			@Override
			public Component getComponentBefore( Container aContainer, Component aComponent )
			{
				int i = comps.indexOf( aComponent );
				return 0 < i ? comps.get( i - 1 ) : null;
			}
			@Override
			public Component getDefaultComponent( Container aContainer )
				{ return getFirstComponent( aContainer ); }
			@Override
			public Component getFirstComponent( Container aContainer )
				{ return comps.get( 0 ); }
			@Override
			public Component getLastComponent( Container aContainer )
				{ return comps.get( comps.size() - 1 ); }
		};
	}
}

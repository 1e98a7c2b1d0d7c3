/*
 * Wraps an integer field with up and down buttons in one panel, so the value can be typed or
 * stepped by one. Both buttons and the Up and Down arrow keys inside the field run the same two
 * actions. Each action clamps the typed value into its range, steps it, and notifies the listeners
 * held in one multicaster. Enter commits typed text only while at least one listener is
 * registered: addActionListener installs that binding and removeActionListener drops it once the
 * last listener is gone.
 */
package melvotra.gui;

import java.awt.AWTEventMulticaster;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.KeyStroke;

import melvotra.util.IntVR;

public class SpinBox extends guiPanel
{
	private guiIntField	d_intField;
	private JButton		d_upButton;
	private JButton		d_downButton;
	private UpAction	d_upAction;
	private DownAction	d_downAction;
	private ActionListener	d_actionListener;
	
	/**
	 * Builds the actions once and shares each one between its button and the field's arrow-key
	 * binding. The buttons are not focusable, so clicking them leaves keyboard focus in the field.
	 */
	private void init( int val, IntVR vr )
	{
		d_upAction = new UpAction();
		d_downAction = new DownAction();
		d_intField = new guiIntField( val, vr );
		d_upButton = new JButton( d_upAction );
		d_upButton.setFocusable( false );
		d_downButton = new JButton( d_downAction );
		d_downButton.setFocusable( false );
		d_intField.getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_UP, 0 ), "up" );
		d_intField.getActionMap().put( "up", d_upAction );
		d_intField.getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, 0 ), "down" );
		d_intField.getActionMap().put( "down", d_downAction );
		// The field sits in column 0, spans both rows and takes all extra width. The two buttons
		// stack in column 1, one row each; weightx 0 keeps them at their preferred width and
		// weighty 1.0 splits the height between them.
		setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		add( d_intField, gbc );
		d_upButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		d_downButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		gbc.gridx = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 1.0;
		add( d_upButton, gbc );
		gbc.gridy = 1;
		add( d_downButton, gbc );
	}
	
	public SpinBox() 
	{
		init( 0, IntVR.unbounded() );
	}
	
	public SpinBox( int val, int min, int max ) 
	{
		init( val, IntVR.between( min, max, true, true ) );
	}
	
	public SpinBox( int val, int columns, IntVR range ) 
	{
		init( val, range );
		d_intField.setColumns( columns );
	}
	
	public SpinBox( int val, int min, int max, int columns ) 
	{
		this( val, columns, IntVR.between( min, max, true, true ) );
	}
	
	public void setValue( int value )
	{
		// Writes to the field only when the value actually changes, so setting the current value
		// leaves the field untouched.
		int oldValue = getValue();
		int newValue = value;
		if( newValue != oldValue )
		{
			d_intField.setValue( newValue );
		}
	}

	public int getValue()
		{ return d_intField.getValue().intValue(); }
	
	public void setAutoValidate( boolean autoValidate )
		{ d_intField.setAutoValidate( autoValidate ); }
	
	public void setValueRange( IntVR vr )
		{ d_intField.setValueRange( vr ); }

	@Override
	public boolean validateData( boolean showWarn, boolean allowModify )
	{
		if( !super.validateData( showWarn, allowModify ) )
			{ return false; }
		// An out-of-range value is pulled back only when modification is allowed. With a range of
		// 0..10 and 15 typed, the clamp gives 10, the field is set to 10 and the panel is marked
		// modified.
		if( allowModify )
		{
			// make sure value is within range
			int val = getValue();
			int valC = d_intField.getValueRange().clampValue( val );
			if( valC != val )
			{
				setValue( valC );
				setModified( true );
			}
		}
		return true;
	}

	public void addActionListener( ActionListener l )
	{
		d_actionListener = AWTEventMulticaster.add( d_actionListener, l );
		// Each call re-registers the same Enter binding, which simply replaces the previous one.
		d_intField.getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), "commit" );
		d_intField.getActionMap().put( "commit", new AbstractAction()
		{
			public void actionPerformed( ActionEvent e )
			{
				validateData( true, true );
				// Listeners hear about Enter only if validation or typing left the field modified.
				// The flag is then cleared, so a second Enter with no edit fires nothing.
				if( d_intField.isModified() )
				{
					if( d_actionListener == null ) { return; }
					d_actionListener.actionPerformed(
							new ActionEvent( SpinBox.this, ActionEvent.ACTION_PERFORMED, null ) );
					d_intField.setModified( false );
				}
			}
		} );
	}

	public void removeActionListener( ActionListener l )
	{
		d_actionListener = AWTEventMulticaster.remove( d_actionListener, l );
		if( AWTEventMulticaster.getListeners( d_actionListener, ActionListener.class ).length == 0 )
		{
			d_intField.getInputMap().remove( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ) );
			d_intField.getActionMap().remove( "commit" );
		}
	}

	private class UpAction extends AbstractAction
	{
		public UpAction()
			{ super( "", guiUtil.loadTeciIcon( "SpinUp.gif" ) ); }
		
		public void actionPerformed( ActionEvent e )
		{
			// Validating first clamps any typed out-of-range value before stepping. A step that
			// would leave the range is ignored: at 10 in 0..10, 11 fails checkValue, so the value
			// stays 10 and no event fires.
			validateData( true, true );
			int oldValue = SpinBox.this.getValue();
			int newValue = oldValue + 1;
			if( d_intField.getValueRange().checkValue( newValue ) )
			{
				SpinBox.this.setValue( newValue );
				if( d_actionListener == null ) { return; }
				d_actionListener.actionPerformed(
						new ActionEvent( SpinBox.this, ActionEvent.ACTION_PERFORMED, null ) );
			}
		}
	}

	private class DownAction extends AbstractAction
	{
		public DownAction()
			{ super( "", guiUtil.loadTeciIcon( "SpinDown.gif" ) ); }
		
		public void actionPerformed( ActionEvent e )
		{
			// Mirror of the up step: at 0 in 0..10, -1 fails checkValue, so nothing changes and no
			// event fires.
			validateData( true, true );
			int oldValue = SpinBox.this.getValue();
			int newValue = oldValue - 1;
			if( d_intField.getValueRange().checkValue( newValue ) )
			{
				SpinBox.this.setValue( newValue );
				if( d_actionListener == null ) { return; }
				d_actionListener.actionPerformed( 
						new ActionEvent( SpinBox.this, ActionEvent.ACTION_PERFORMED, null ) );
			}
		}
	}
}

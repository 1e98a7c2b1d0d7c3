package melvotra.gui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/** Button with drop down menu. */
public class DropDownButton extends SplitButton {
	
	/** Construct with a list of Actions. */
	public DropDownButton(Action... actions) {
		// An empty argument list builds an empty menu and leaves no action selected.
		this(Arrays.asList(actions));
	}

	/** Construct with a list of Actions. */
	public DropDownButton(Collection<? extends Action> actions) {
	
		JPopupMenu menu = new JPopupMenu();
		for(Action action : actions) {
			// Each menu item gets a wrapper, so choosing it also makes that action the button's
			// own action.
			menu.add(new BCAction(action));
		}
		setMenu(menu);	
		
		if(actions.size() > 0) {
			setSelectedAction(actions.iterator().next());
		}
	}
	
	/** Get selected action. */
	public Action getSelectedAction() {
		return getAction();
	}
	
	/** Set selected action.  A change here has the same effect as
	 * selecting that action in the drop down menu. */
	public void setSelectedAction(Action action) {
		setAction(action);
	}

	/** Basic action to be added to drop down menu. */
	private class BCAction implements Action {
		
		/** Action to be executed. */
		private final Action d_baseAction;

		/** Construct with the base action.  Just a proxy. */
		public BCAction(Action baseAction) {
			super();
			d_baseAction = baseAction;
		}

		@Override
		public void addPropertyChangeListener(PropertyChangeListener listener) {
			// Listeners attach to the base action, so menu items follow its name and enabled
			// changes.
			d_baseAction.addPropertyChangeListener(listener);
		}

		@Override
		public void removePropertyChangeListener(PropertyChangeListener listener) {
			d_baseAction.removePropertyChangeListener(listener);
		}

		@Override
		public Object getValue(String key) {
			return d_baseAction.getValue(key);
		}

		@Override
		public void putValue(String key, Object value) {
			d_baseAction.putValue(key, value);
		}

		@Override
		public boolean isEnabled() {
			return d_baseAction.isEnabled();
		}

		@Override
		public void setEnabled(boolean b) {
			d_baseAction.setEnabled(b);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The action is selected first, so the button already shows it when the action runs.
			DropDownButton.this.setSelectedAction(d_baseAction);
			d_baseAction.actionPerformed(e);
		}
	}

}

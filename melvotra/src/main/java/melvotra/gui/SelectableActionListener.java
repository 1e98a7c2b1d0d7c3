package melvotra.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * Used for a component that shares a SelectableAction with another component.
 * Listens to driving component for property changes and updates the linked
 * component.
 *
 */
public class SelectableActionListener implements PropertyChangeListener
{
    private AbstractButton d_button;

    public SelectableActionListener(AbstractButton button, SelectableAction a)
    {
        d_button = button;
        d_button.setSelected(a.isSelected());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName() == Action.SELECTED_KEY)
            d_button.setSelected((Boolean) evt.getNewValue());
    }
}

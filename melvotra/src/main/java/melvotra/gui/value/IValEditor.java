package melvotra.gui.value;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * An editor of a value of type T; a change of the value is told as a
 * "value" property change of its component.
 *
 * @param <T> The type of value the editor allows
 */
public interface IValEditor<T> {
    /** @return the component that shows the editor */
    JComponent getComponent();

    /** @return the type of value edited */
    Class<T> getType();

    void setValue(T newVal);

    T getValue();

    default void addValueListener(PropertyChangeListener l) {
        getComponent().addPropertyChangeListener("value", l);
    }

    default void removeValueListener(PropertyChangeListener l) {
        getComponent().removePropertyChangeListener("value", l);
    }
}

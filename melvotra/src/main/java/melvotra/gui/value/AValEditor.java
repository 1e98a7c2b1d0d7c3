package melvotra.gui.value;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.JComponent;

import melvotra.gui.guiPanel;

/**
 * An abstract base class for value editors
 *
 * @param <T> The type of value the editor allows
 */
public abstract class AValEditor<T> extends guiPanel implements IValEditor<T>, PropertyChangeListener {
    private final Class<T> d_type;
    private T d_value;

    /**
     * Constructor
     *
     * @param type The type of object the editor allows to edit
     */
    public AValEditor(Class<T> type) {
        d_type = type;
    }

    /** {@inheritDoc} */
    @Override
    public JComponent getComponent() {
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public Class<T> getType() {
        return d_type;
    }

    /**
     * Register for property changes on the specified editor
     *
     * @param ed The editor in question
     * @param <T2> The specific type of editor being returned
     * @return {@code ed}
     */
    protected <T2> T2 registerEd(T2 ed) {
        // we use "value" as the property that holds objects
        if (ed instanceof Component) {
            ((Component) ed).addPropertyChangeListener("value", this);
        } else if (ed instanceof IValEditor) {
            ((IValEditor) ed).addValueListener(this);
        }
        // Component is checked first, so an object that is both a Component and an IValEditor gets
        // only the property listener.
        return ed;
    }

    /**
     * Unregister from property changes on the specified editor
     *
     * @param ed The editor in question
     * @param <T2> The specific type of editor being returned
     * @return {@code ed}
     */
    protected <T2> T2 unregisterEd(T2 ed) {
        // we use "value" as the property that holds objects
        if (ed instanceof Component) {
            ((Component) ed).removePropertyChangeListener("value", this);
        } else if (ed instanceof IValEditor) {
            ((IValEditor) ed).removeValueListener(this);
        }
        return ed;

    }

    /** {@inheritDoc} */
    @Override
    public void setValue(T newVal) {
        // Returning early on an equal value (null counts as equal to null) stops feedback loops: a
        // change event can come back through propertyChange and updateValue to here. It also keeps
        // loadValue's promise of a differing value.
        if (Objects.equals(newVal, d_value)) {
            return;
        }

        // The old value must be kept before the field is overwritten, because the change event
        // carries both values.
        T oldVal = d_value;

        d_value = newVal;
        // The GUI is loaded before the event fires, so listeners see the GUI and getValue in
        // agreement.
        loadValue(d_value);
        fireValueChange(oldVal, d_value);
        // The modified flag is set on every real change, including values set by code rather than
        // typed.
        setModified(true);
    }

    /** {@inheritDoc} */
    @Override
    public T getValue() {
        return d_value;
    }

    /**
     * Actually load a value into the GUI
     *
     * @param newValue The new value (can be null). Guaranteed to be different from the old value
     */
    protected abstract void loadValue(T newValue);

    /**
     * Actually save a value from the GUI
     *
     * @return The saved value, possibly null
     */
    protected abstract T saveValue();

    /** Sync the GUI value to the stored value */
    protected void updateValue() {
        // Invalid GUI input is not stored; the last valid value stays. Checks run silently and
        // change nothing because this runs on every edit.
        if (!validateData(false, false)) {
            return;
        }
        setValue(saveValue());
    }

    /** {@inheritDoc} */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Every registered event starts a resync, whatever the event's contents.
        updateValue();
    }

    /**
     * Fire a value change event
     *
     * @param oldValue The old value (can be null)
     * @param newValue The new value (can be null)
     *
     */
    protected void fireValueChange(T oldValue, T newValue) {
        // The property name must stay "value" because registerEd listens for that name. Nested
        // AValEditors are Components, so they are chained through it.
        firePropertyChange("value", oldValue, newValue);
    }
}

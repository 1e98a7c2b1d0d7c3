/*
 * Swing action that runs a supplied listener and can recompute its enabled state from a supplier
 * when asked. The name, icons, mnemonic, any number of accelerators and typed properties are all
 * kept in the action's own key-value store, which menus and buttons built from the action read.
 * addToMenu adds the action to a menu and binds every accelerator after the first in the new
 * item's input map.
 */
package melvotra.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import melvotra.util.IPropertySet;

public class guiAction extends AbstractAction
{
    /**
     * Value key for the icon shown while the action is disabled; addToMenu copies it to the menu
     * item.
     */
    public static final String    DISABLED_ICON   = "guiAction.DISABLED_ICON";

    private final ActionListener    d_listener;
    /**
     * The action is always enabled until setEnabledUpdator installs another rule.
     */
    private       BooleanSupplier   d_updateEnabled     = ()->true;

    public
    guiAction(String name)
    {
        this(name, (Icon) null);
    }

    public
    guiAction(String name, Icon icon)
    {
        // Uses a listener that does nothing, so actionPerformed never needs a null check.
        this(name, icon, e->{});
    }

    public
    guiAction(String name, ActionListener listener)
    {
        this(name, null, listener);
    }

    public
    guiAction(String name, Icon icon, ActionListener listener)
    {
        setName(name);
        setIcon(icon);
        d_listener = listener;
    }

    public void
    setEnabledUpdator(BooleanSupplier updator)
    {
        d_updateEnabled = updator;
        // Applies the new rule at once instead of waiting for the next updateEnabled.
        updateEnabled();
    }

    /**
     * The supplier is only read here, so callers must call this whenever the conditions behind it
     * change.
     */
    public void
    updateEnabled()
    {
        setEnabled(d_updateEnabled.getAsBoolean());
    }

    public <T> void
    set(IPropertySet.Prop<T> prop, T value )
    {
        // don't stash values that match the defaults
        if ( Objects.equals(value, prop.defVal) ) value = null;
        // In AbstractAction, putValue with a null value removes the key, so get falls back to
        // prop.defVal.
        putValue( prop.key.toString(), value );
    }

    public <T> T
    get(IPropertySet.Prop<T> prop)
    {
        Object value = getValue( prop.key.toString() );
        if ( value == null ) return prop.defVal;

        // The cast is unchecked; a value stored under the same key with another type fails only
        // where the caller uses the result.
        @SuppressWarnings("unchecked")
        T result = (T)value;
        return result;
    }

    public void
    actionPerformed(ActionEvent e)
    {
        d_listener.actionPerformed(e);
    }

    public void
    setIcon(Icon icon)
    {
        putValue(SMALL_ICON, icon);
    }

    public Icon
    getIcon()
    {
        return (Icon)getValue(SMALL_ICON);
    }

    public void
    setDisabledIcon(Icon icon)
    {
        putValue(DISABLED_ICON, icon);
    }

    public Icon
    getDisabledIcon()
    {
        return (Icon)getValue(DISABLED_ICON);
    }

    public void
    setName(String name)
    {
        // An '&' marks the mnemonic. For example, "&Open" stores MNEMONIC_KEY as the code of 'O'
        // and the name "Open". replaceAll removes every '&' in the name.
        int ix = name != null ? name.indexOf('&') : -1;
        if (ix >= 0) {
            char    c   = name.charAt(ix+1);
            name = name.replaceAll("&", "");
            int     keyCode = Character.toUpperCase(c);
            putValue(MNEMONIC_KEY, keyCode);
        }
        putValue(NAME, name);
    }

    public String
    getName()
    {
        return (String)getValue(NAME);
    }

    public void
    addAccelerator(KeyStroke keystroke)
    {
        KeyStroke[]     accelerators    = getAccelerators();
        // Accelerators are stored under ACCELERATOR_KEY, then ACCELERATOR_KEY with 1, 2 and so on
        // appended. For example, the third accelerator added goes under ACCELERATOR_KEY + "2".
        String          key             = accelerators.length == 0 ? ACCELERATOR_KEY : ACCELERATOR_KEY + accelerators.length;
        putValue(key, keystroke);
    }

    public KeyStroke[]
    getAccelerators()
    {
        List<KeyStroke> keyStrokes = new ArrayList<>();
        // Reads the keys in order and stops at the first one that holds no KeyStroke.
        for (int i=0;; ++i) {
            String  key = ACCELERATOR_KEY;
            if (i > 0) key += i;
            Object  val = getValue(key);
            if (!(val instanceof KeyStroke))
                break;
            keyStrokes.add((KeyStroke)val);
        }
        return keyStrokes.toArray(new KeyStroke[keyStrokes.size()]);
    }

    public JMenuItem
    addToMenu(JMenu menu)
    {
        JMenuItem   jmi = menu.add(this);
        jmi.setDisabledIcon(getDisabledIcon());
        // JMenuItem.add already takes care of adding first keystroke
        KeyStroke[]     accelerators = getAccelerators();
        for (int i=1; i < accelerators.length; ++i) {

            // Maps the action to itself in the item's action map, and binds each extra keystroke
            // in the WHEN_IN_FOCUSED_WINDOW map, so it fires while the item's window has focus.
            jmi.getActionMap().put(this, this);
            jmi.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                                                   accelerators[i],
                                                   this);
        }

        return jmi;
    }
}

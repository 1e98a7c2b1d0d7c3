package melvotra.gui;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import melvotra.Intl;
import melvotra.util.IntVR;
import melvotra.util.ValueRange;
import melvotra.util.theUtil;

/**
 * An enhanced combo box.
 * A combo box has Insets.
 */
public class guiComboBox<T>
extends JComboBox implements Modifiable, Validateable
{
    // Instance variables -----------------------------------------------------

    private ValueRange d_range = IntVR.unbounded();
    private boolean d_modified = false;

    // Constructors -----------------------------------------------------------

    /**
     * Constructor.
     */
    public guiComboBox() {
        super();
        init(null);
    }

    public guiComboBox(Object... items) {
        super(items);
        init(null);
    }

    public guiComboBox(Vector items) {
        super(items);
        init(null);
    }

    public guiComboBox(Collection<? extends T> items) {
        super(new Vector(items));
        init(null);
    }

    public guiComboBox(ComboBoxModel aModel) {
        super(aModel);
        init(null);
    }

    // Private methods --------------------------------------------------------

    private void init(ValueRange vr) {
        setControls();
    }

    /** Returns the list of items in this combo box. */
    public Vector<T> getAllItems() {
        Vector<T> objs = new Vector<T>(getModel().getSize());
        for (int m = 0; m < getModel().getSize(); ++m) {
            objs.add(getItemAt(m));
        }
        return objs;
    }

    /**
     * Adds an item to this combo box.
     * If the item already exists, this call will have no effect.
     */
    public void add(T obj) {
        Vector<T> objs = getAllItems();
        if (!objs.contains(obj))
            objs.add(obj);
        setItems(objs);
    }

    /** Returns true if this combo box contains the input item. */
    public boolean contains(T obj)
    {
        for (int m = 0; m < getModel().getSize(); ++m) {
            if (theUtil.equal(obj, getModel().getElementAt(m))) {
                return true;
            }
        }
        return false;
    }

    /** Sets the value range for this field. */
    public void setRange(ValueRange vr) {
        d_range = vr;
    }

    /**
     * Overrides JComboBox's fireItemStateChanged.
     * Sets the modified flag then calls the overridden method.
     * This ensures that the Modifiable interface method is current.
     */
    @Override
    protected void fireItemStateChanged(ItemEvent e) {
        d_modified = true;
        super.fireItemStateChanged(e);
    }

    // Modifiable implementation ----------------------------------------------

    @Override
    public boolean isModified() {
        return d_modified;
    }

    @Override
    public void setModified(boolean state) {
        d_modified = state;
    }

    /**
     * Removes any existing combo box items and populates
     * the list with given items.
     */
    public void setItems(T... items) {
        setModel(new DefaultComboBoxModel<T>(items));
    }

    public void setItems(Vector<? extends T> items) {
        setModel(new DefaultComboBoxModel<T>((Vector<T>) items));
    }

    public void setItems(Collection<? extends T> items) {
        if (items instanceof Vector) {
            setItems((Vector) items);
        } else {
            setItems(new Vector(items));
        }
    }

    @Override
    public T getItemAt(int index) {
        return (T) super.getItemAt(index);
    }

    @Override
    public T getSelectedItem() {
        return (T) super.getSelectedItem();
    }

    public Collection<T> getSelectedItems() {
        Object[] objs = super.getSelectedObjects();
        Collection<T> objsColl = new ArrayList<T>(objs.length);
        for (Object o : objs) {
            objsColl.add((T) o);
        }
        return objsColl;
    }

    /**
     * Hook for setting control properties (e.g. font, color).
     * Currently sets nothing.
     */
    private void setControls() {
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        return new Dimension(d.width, 24);
    }

    // Validateable implementation --------------------------------------------

    /** Validates field value based upon given parameters. */
    @Override
    public boolean validateData(boolean showWarn, boolean allowModify) {
        if (d_range.checksMax() || d_range.checksMin()) {
            int value = 0;
            try {
                value = Integer.parseInt(String.valueOf(getSelectedItem()));
            } catch (NumberFormatException e) {
                if (showWarn) {
                    String msg = String.format(
                        Intl.intl("The entry \"%1$s\" is invalid.\n%2$s"),
                        String.valueOf(getSelectedItem()), d_range.describeRange());
                    showMessageBox(msg);
                    requestFocusHack();
                }
                return false;
            }
            if (!d_range.checkValue(value)) {
                if (showWarn) {
                    String msg = String.format(
                        Intl.intl("The entry \"%1$s\" is invalid.\n%2$s"),
                        getSelectedItem().toString(), d_range.describeRange());
                    showMessageBox(msg);
                    requestFocusHack();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Validates field value.
     * @return true if the entry is valid; otherwise, false.
     */
    public boolean validateData() {
        return validateData(true, true);
    }

    /** Displays the invalid entry message box. */
    protected void showMessageBox(String msg) {
        JOptionPane.showMessageDialog(null, msg,
                                      Intl.intl("Invalid Entry"),
                                      JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Performs a hack for a focus repaint problem.
     * To correctly repaint the field after a warning dialog's
     * message box concludes, the request focus method must be
     * called.  In most cases, simply returning might work fine.
     * In other cases (notably when validating in response to a
     * focus lost event), we have to invoke a request focus later.
     * However, invoking request focus later causes a focus
     * problem where the focus is lost immediately.  In Swing,
     * the focus will repaint without the blue border.
     * Our work-around for this is to invoke a hack to focus the
     * text field in the next event cycle.  Ick.
     */
    protected void requestFocusHack() {
        SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    requestFocus();
                }
            });
    }
}

package melvotra.gui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class guiCheckBoxDoubleField
extends guiPanel implements Modifiable, Validateable {
    private guiCheckBox d_checkBox;
    private guiDoubleField d_doubleField;

    // ctors ------------------------------------------------------------------

    /** Constructs a guiCheckBoxDoubleField, wrapping a checkbox and number field.
        @param checkBoxText the check box's label.
        @param dfInit the field's initial value. */
    public guiCheckBoxDoubleField(String checkBoxText, double dfInit) {
	super();
	d_checkBox = new guiCheckBox(checkBoxText);
	d_doubleField = new guiDoubleField(dfInit);
	// Left-aligned row with a 12-pixel gap between check box and field and no vertical gap.
	setLayout(new FlowLayout(FlowLayout.LEFT, 12, 0));
	add(d_checkBox);
	add(d_doubleField);
	d_checkBox.addActionListener(new CheckBoxListener());
    }

    // Modifiable interface ---------------------------------------------------

    @Override
    public boolean isModified() {
	// The pair counts as modified when either child is.
	return d_checkBox.isModified() || d_doubleField.isModified();
    }

    @Override
    public void setModified(boolean state) {
	// Set on both children so that clearing the flag leaves neither one still reporting a change.
	d_checkBox.setModified(state);
	d_doubleField.setModified(state);
    }

    // Listeners --------------------------------------------------------------

    /** Listens for check box events and disables, enables the field
	as necessary. */
    private class CheckBoxListener implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent evt) {
	    updateCheck();
	}
    }

    // Control update ---------------------------------------------------------

    /** Ensures field's enabled state is consistent with the check box's state.
	If the check box is checked, the field should be disabled;
	otherwise, the field should be enabled. */
    public void updateCheck() {
	// Inverse on purpose: a checked box disables the field, and an unchecked one enables it.
	d_doubleField.setEnabled(!d_checkBox.isSelected());
    }

    // Public methods ---------------------------------------------------------

    /** Returns the check box's state. */
    public boolean isChecked() {
	return d_checkBox.isSelected();
    }

    /** Sets the check box's state. */
    public void setChecked(boolean state) {
	// Only action events reach CheckBoxListener, so after setting the state in code, call
	// updateCheck to bring the field's enabled state in line.
	d_checkBox.setSelected(state);
    }

    /** Returns the field's value. */
    public double getValue() {
	return d_doubleField.getValue().doubleValue();
    }

    /** Sets the field's value. */
    public void setValue(double d) {
	d_doubleField.setValue(d);
    }

    /** Returns the check box widget. */
    public guiCheckBox getCheckBox() {
	return d_checkBox;
    }

    /** Returns the double field widget. */
    public guiDoubleField getDoubleField() {
	return d_doubleField;
    }
}

package melvotra.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParseException;

import melvotra.Intl;
import melvotra.util.ValueRange;

/**
 * A text field holding a value of type T within a value range: the text is
 * parsed on validation and the value formatted on setValue.
 */
public abstract class guiValueField<T> extends guiField
{
	private T d_value;
	private ValueRange<T> d_range;
	private boolean d_modified = false;
	private boolean d_autoValidate = false;

	/** For subclasses which call {@link #init(Object, ValueRange)} themselves. */
	protected guiValueField()
	{
		addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				if (d_autoValidate && !e.isTemporary())
					validateData(true, true);
			}
		});
	}

	/** Creates a field with the value within the range (null: the unchecked range). */
	protected guiValueField(T value, ValueRange<T> range)
	{
		this();
		init(value, range);
	}

	protected void init(T value, ValueRange<T> range)
	{
		d_range = (range == null) ? getUncheckedRange(value) : range;
		setValue(value);
	}

	/** Formats the value for display. */
	protected abstract String format(T value);

	/** Parses an entry. */
	public abstract T parse(String str) throws ParseException;

	/** The range used when none is given. */
	protected abstract ValueRange<T> getUncheckedRange(T value);

	public T getValue() { return d_value; }

	public void setValue(T value)
	{
		d_value = value;
		super.setText(value == null ? "" : format(value));
	}

	public ValueRange<T> getValueRange() { return d_range; }

	public void setValueRange(ValueRange<T> range)
	{
		d_range = (range == null) ? getUncheckedRange(d_value) : range;
	}

	/** Sets whether the entry is validated (with a warning) when the field loses the focus. */
	public void setAutoValidate(boolean autoValidate) { d_autoValidate = autoValidate; }

	public boolean validateData(boolean showWarn, boolean allowModify)
	{
		String text = getText();
		String msg = null;
		T newValue = null;
		try
		{
			newValue = parse(text.trim());
			if (newValue == null || !d_range.checkValue(newValue))
				msg = d_range.describeRange();
		}
		catch (ParseException | RuntimeException e)
		{
			msg = Intl.intl("Please enter a valid value.");
		}
		if (msg != null)
		{
			if (showWarn)
			{
				showMessageBox(Intl.intl("The entry ") + "\"" + text + "\" " + Intl.intl("is invalid.") + "\n" + msg);
				requestFocusHack();
			}
			return false;
		}
		if (allowModify)
		{
			if (d_value == null || !d_value.equals(newValue))
				d_modified = true;
			d_value = newValue;
		}
		return true;
	}

	public boolean isModified() { return d_modified; }

	public void setModified(boolean modified) { d_modified = modified; }
}

package melvotra.gui;

import java.beans.PropertyChangeListener;
import java.text.Format;
import java.text.ParseException;
import java.util.function.Predicate;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.InternationalFormatter;

import melvotra.Intl;
import melvotra.util.ValueRange;

/**
 * A formatted text field holding a value of type T: the text is turned into
 * the value by a {@link Format}, optionally restricted by a filter (a value range).
 */
public class guiFormattedFld<T> extends JFormattedTextField implements Modifiable, Validateable
{
	/** Formatter on a Format which refuses the values its filter does not accept. */
	public static class Formatter<T> extends InternationalFormatter
	{
		private final Predicate<T> d_filter;

		public Formatter(Format format)
		{
			this(format, (Predicate<T>)null);
		}

		public Formatter(Format format, Predicate<T> filter)
		{
			super(format);
			d_filter = filter;
			setOverwriteMode(false);
		}

		public Predicate<T> getFilter() { return d_filter; }

		public Formatter<T> newFormatter(Format format) { return new Formatter<>(format); }

		public Formatter<T> newFormatter(Format format, Predicate<T> filter) { return new Formatter<>(format, filter); }

		@Override
		public Object stringToValue(String text) throws ParseException
		{
			Object value = super.stringToValue(text);
			if (value != null && d_filter != null && !d_filter.test((T)value))
				throw new ParseException(text, 0);
			return value;
		}

		/** Describes the values the filter accepts, or null. */
		String describeFilter()
		{
			return (d_filter instanceof ValueRange) ? ((ValueRange<T>)d_filter).describeRange() : null;
		}
	}

	private boolean d_modified = false;

	public guiFormattedFld(Format format, T initValue)
	{
		this(new Formatter<T>(format), initValue);
	}

	public guiFormattedFld(Formatter<T> formatter, T initValue)
	{
		this(new DefaultFormatterFactory(formatter), initValue);
	}

	public guiFormattedFld(AbstractFormatterFactory formatterFactory, T initValue)
	{
		super(formatterFactory, initValue);
		addPropertyChangeListener("value", evt -> d_modified = true);
		d_modified = false;
	}

	@Override
	public T getValue() { return (T)super.getValue(); }

	/** Sets the value (of type T) and clears the modified flag. */
	@Override
	public void setValue(Object value)
	{
		super.setValue(value);
		d_modified = false;
	}

	/** The Format of the current formatter, or null. */
	public Format getFormat()
	{
		AbstractFormatter f = getFormatter();
		return (f instanceof InternationalFormatter) ? ((InternationalFormatter)f).getFormat() : null;
	}

	/**
	 * Sets the formatter; a formatter other than the one of the field's formatter
	 * factory becomes the field's formatter for good (a new factory holds it).
	 */
	@Override
	public void setFormatter(AbstractFormatter format)
	{
		AbstractFormatterFactory ff = getFormatterFactory();
		if (format != null && (ff == null || ff.getFormatter(this) != format))
			setFormatterFactory(new DefaultFormatterFactory(format));
		else
			super.setFormatter(format);
	}

	public void addValueChangeListener(PropertyChangeListener l) { addPropertyChangeListener("value", l); }

	public void removeValueChangeListener(PropertyChangeListener l) { removePropertyChangeListener("value", l); }

	/** Sets whether each valid edit is committed to the value at once. */
	public void setCommitOnValidEdit(boolean commit)
	{
		AbstractFormatter f = getFormatter();
		if (f instanceof DefaultFormatter)
			((DefaultFormatter)f).setCommitsOnValidEdit(commit);
	}

	public boolean validateData(boolean showWarn, boolean allowModify)
	{
		AbstractFormatter f = getFormatter();
		if (f != null)
		{
			try
			{
				Object value = f.stringToValue(getText());
				if (allowModify)
					super.setValue(value);
				return true;
			}
			catch (ParseException e)
			{
			}
		}
		if (showWarn)
		{
			String msg = Intl.intl("The entry ") + "\"" + getText() + "\" " + Intl.intl("is invalid.");
			String range = (f instanceof Formatter) ? ((Formatter<?>)f).describeFilter() : null;
			if (range != null)
				msg += "\n" + range;
			guiDialog.showInvalidEntryMessage(SwingUtilities.getWindowAncestor(this), msg);
			SwingUtilities.invokeLater(this::requestFocus);
		}
		return false;
	}

	public boolean isModified() { return d_modified; }

	public void setModified(boolean modified) { d_modified = modified; }
}

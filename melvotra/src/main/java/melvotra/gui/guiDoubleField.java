package melvotra.gui;

import java.text.ParseException;

import melvotra.util.DoubleVR;
import melvotra.util.Global;
import melvotra.util.ValueRange;

/**
 * Text field holding a Double within a DoubleVR.
 */
public class guiDoubleField extends guiValueField<Double>
{
	public guiDoubleField(double value)
	{
		super(value, null);
	}

	/** Creates a field within the range, preset to the range's value nearest 0. */
	public guiDoubleField(DoubleVR range)
	{
		super(range.clampValue(0.0), range);
	}

	public void setValue(double value) { setValue(Double.valueOf(value)); }

	protected String format(Double value) { return Global.format(value.doubleValue()); }

	public Double parse(String str) throws ParseException
	{
		return Global.parseDouble(str);
	}

	protected ValueRange<Double> getUncheckedRange(Double value) { return DoubleVR.unbounded(); }
}

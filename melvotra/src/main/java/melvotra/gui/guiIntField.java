/*
 * An integer text field built on guiValueField that shows values with toString and reads them with
 * Integer.parseInt. isModified also reports a change when the typed text differs numerically from
 * the stored value or cannot be parsed.
 */
package melvotra.gui;

import java.text.ParseException;

import melvotra.util.IntVR;
import melvotra.util.ValueRange;

/**
 * Textfield which can interpret an Integer value and contain an IntVR.
 */
public class guiIntField extends guiValueField<Integer> {

    public guiIntField() {
        this(0);
    }

    /** Creates an  object associated with initialValueRange. */
    public guiIntField(IntVR initialValueRange) {
        // Starts at the range's minimum, clamped into the range.
        this(initialValueRange.clampValue(initialValueRange.getMinValue()).intValue(), initialValueRange);
    }

    public guiIntField(int defaultValue) {
        this(defaultValue, null);
    }

    /** Creates an  object associated with initialValueRange. */
    public guiIntField(int defaultValue, IntVR initialValueRange) {
        super(defaultValue, initialValueRange);
    }

    protected String format(Integer value) {
        return value.toString();
    }

    public Integer parse(String str) throws ParseException, NumberFormatException {
        // Throws NumberFormatException for text such as "12.5" or "3000000000", which is beyond
        // int range.
        return Integer.parseInt(str);
    }
    
    public boolean isModified()	{
    	if (super.isModified())	{
    		return true;
    	}
        try {
            // Compares numbers rather than text, so "007" against a stored 7 does not count as
            // modified.
            int newValue = Integer.parseInt(getText());
            if (newValue != getValue())
                return true;
            else
                return false;
        } catch (NumberFormatException exc) {
            // Text that does not parse counts as modified.
            return true;
        }
    }
    
    protected ValueRange<Integer> getUncheckedRange(Integer value) {
    	return IntVR.unbounded();
    }
}

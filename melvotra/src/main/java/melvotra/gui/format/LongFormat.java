/*
 * Parses and formats longs for the base format, turning a NumberFormatException from
 * Long.parseLong into a ParseException that carries the rejected text.
 */
package melvotra.gui.format;

import static melvotra.Intl.intl;

import java.text.ParseException;

/** Implements a format for longs */
public class LongFormat extends AFormat<Long> {

	@Override
	protected Long parse(String text) throws ParseException {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			throw new ParseException(
					String.format(intl("Invalid integer: %s"), text), 0);
		}
	}

	@Override
	protected String toString(Long val) {
		return val.toString();
	}

}

package melvotra.gui.format;

import static melvotra.Intl.intl;

import java.text.ParseException;

/** Implements a format for integers */
public class IntFormat extends AFormat<Integer> {

	@Override
	protected Integer parse(String text) throws ParseException {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			throw new ParseException(
					String.format(intl("Invalid integer: %s"), text), 0);
		}
	}

	@Override
	protected String toString(Integer val) {
		return val.toString();
	}

}

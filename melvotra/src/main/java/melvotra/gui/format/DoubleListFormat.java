/*
 * Parses and formats arrays of doubles as separated lists, rejecting lists outside the length
 * bounds set at construction. The separator follows the default locale: a comma, or a semicolon
 * where the comma is the decimal mark. The no-argument constructor leaves the length unbounded.
 */
package melvotra.gui.format;

import java.text.ParseException;
import java.util.StringTokenizer;

import melvotra.util.Global;

/** Handles parsing lists of doubles like "1.0, 2.0, 3.0" and "1.0, 2.0"
 */
public class DoubleListFormat extends AFormat<double[]> {

	private final int d_minLen;
	private final int d_maxLen;

	public DoubleListFormat() {
		this(0, Integer.MAX_VALUE);
	}
	
	public DoubleListFormat(int minLen, int maxLen) {
		d_minLen = minLen;
		d_maxLen = maxLen;
	}

	@Override
	protected double[] parse(String text) throws ParseException {
		final char coordSep = getCoordSeparator();
        // Both the separator and a space delimit, and runs of them merge, so "1.0, 2.0" and "1.0
        // 2.0" each give two tokens.
        StringTokenizer tok = new StringTokenizer( text, coordSep+" " );
        double[] vals = new double[ tok.countTokens() ];
        int ix=0;
        while ( tok.hasMoreTokens() ) {
            final String token = tok.nextToken().trim();
            vals[ix++] = Global.parseDouble(token);
        }

		// check result
		if (vals.length < d_minLen || vals.length > d_maxLen) {
			// Empty input gives a zero-length array, which passes only when the minimum is 0.
			final String msg = FormatUtil.formatLengthMessage(d_minLen, d_maxLen);
			throw new ParseException(msg,0);
		}

		return vals;
	}

	@Override
	protected String toString(double[] vals) {
		final char coordSep = getCoordSeparator();
		final StringBuffer buffer = new StringBuffer();
		for (int m=0; m<vals.length; m++) {
			if (m != 0) {
				buffer.append(coordSep + " ");
			}
			buffer.append(Global.format(vals[m]));
		}
		return buffer.toString();
	}
	
	private static char getCoordSeparator() {
		char decSep = FormatUtil.getDecimalSeparator();
		return decSep == ',' ? ';' : ',';
	}
}

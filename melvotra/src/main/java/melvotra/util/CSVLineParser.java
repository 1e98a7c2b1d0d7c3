/*
 * Splits one line into values in a single pass, tracking whether it is inside a quote. Each
 * finished value goes to addTok, which trims spaces and drops empty unquoted values. Delimiters
 * inside quotes and escaped characters are kept as text. The shorter overloads fill a new list and
 * use no quoted-value BitSet, no escape character and no options.
 */
package melvotra.util;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class CSVLineParser {
	public static final int KEEP_QUOTE = 0x01;
	public static final int KEEP_ESCAPE = 0x02;
	public static final int KEEP_ALL = KEEP_QUOTE | KEEP_ESCAPE;

	public static List<String> parse(String line, String delims, String qChars) {return parse(new ArrayList<String>(), line, delims, qChars);}
	/**@param vals -- List to which values are added. Note: if the same List is passed to repeated calls, values will build up from call to call.*/
	public static List<String> parse(List<String> vals, String line, String delims, String qChars) {
		return parse(vals, line, delims, qChars, null);
	}
	public static List<String> parse(String line, String delims, String qChars, BitSet quotedValues) {
		return parse(new ArrayList<String>(), line, delims, qChars, quotedValues);
	}
	public static List<String> parse(List<String> vals, String line, String delims, String qChars, BitSet quotedValues) {
		return parse(vals, line, delims, qChars, quotedValues, null, 0);
	}
	public static List<String> parse(List<String> vals, String line, String delims, String qChars, BitSet quotedValues, Character escapeChar, int options) {
		if (line == null) return vals;
		BitOptions opts = new BitOptions(options);
		final boolean keepQuotes = opts.get(KEEP_QUOTE);
		final boolean keepEscapes = opts.get(KEEP_ESCAPE);
		// A single quote character opens and closes itself; otherwise characters come in
		// open/close pairs, so even indices open and the next index closes.
		assert qChars.isEmpty() || qChars.length() == 1 || qChars.length() % 2 == 0;
		StringBuilder sb = new StringBuilder();
		boolean inQuote = false;
		boolean quoteCompleted = false;
		char endQuoteChar = 0;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (escapeChar != null && c == escapeChar) {
				i++;
				// An escape character at the very end of the line is dropped.
				if (i >= line.length()) break;
				char escapedChar = line.charAt(i);
				if (keepEscapes) sb.append(c);
				sb.append(escapedChar);
			} else if (delims.indexOf(c) != -1) {
				if (!inQuote) {
					addTok(vals, sb, quoteCompleted, quotedValues);
					quoteCompleted = false;
					sb.delete(0, sb.length());
				} else {
					sb.append(c);
				}
			} else {
				int qix;
				if ( (qix = qChars.indexOf(c)) != -1) {
					if (!inQuote && (qChars.length() == 1 || qix % 2 == 0)) {
						if (qChars.length() == 1) {
							endQuoteChar = c;
						} else {
							endQuoteChar = qChars.charAt(qix + 1);
						}
						quoteCompleted = false;
						inQuote = true;
						if (keepQuotes) sb.append(c);
					} else if (inQuote && c == endQuoteChar) {
						inQuote = false;
						quoteCompleted = true;
						if (keepQuotes) sb.append(c);
					} else {
						// Reached by a closing character outside a quote, or by a different quote
						// character inside one; both are kept as text.
						sb.append(c);
					}
				} else {
					sb.append(c);
				}
			}
		}
		// The text after the last delimiter forms the final value. Example: "a, 'b,c' ," with
		// delimiter , and quote ' yields a, then b,c with bit 1 set in quotedValues; the empty
		// tail is dropped.
		addTok(vals, sb, quoteCompleted, quotedValues);
		return vals;
	}

	private static void addTok(List<String> vals, StringBuilder sb,
			boolean quoteCompleted, BitSet quotedValues) {
		int tbegin = 0;
		int tend = sb.length();
		while (tbegin < tend && sb.charAt(tbegin) == ' ') {tbegin++;}
		while (tend > tbegin && sb.charAt(tend - 1) == ' ') {tend--;}
		// Trimming also removes spaces just inside quotes; an empty value is kept only if it was
		// quoted.
		if (tend - tbegin > 0 || quoteCompleted) {
			String tok = sb.substring(tbegin, tend);
			if (quoteCompleted && quotedValues != null) quotedValues.set(vals.size(), true);
			vals.add(tok);
		}
	}
}

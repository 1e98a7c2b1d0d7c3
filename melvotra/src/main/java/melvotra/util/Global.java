package melvotra.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.Unit;

import melvotra.Intl;
import melvotra.units.UnitDouble;

public class Global {

	public static String s_engLenFormat = "ft;in;";

	public static final int NUM_DISPLAY_SIG_DIGS = 6;
	/**
	 * The locale is read once, when the class loads, so later changes to the default locale do not
	 * reach these formatters.
	 */
	public static final Formatter FORMATTER = new Formatter(Locale.getDefault());


	public static String formatFixedWidth(double n, int w) {
		return FORMATTER.formatFixedWidth(n, w);
	}
	public static String formatFloat(double n, int w) {
		return FORMATTER.formatFloat(n, w);
	}
	public static String formatSci(double n, int w) {
		return FORMATTER.formatSci(n, w);
	}

	/**
	 * Format a numerical value
	 * @param n the number to format
	 * @return the new string
	 */
	public static String format(double n) {
		return format(n, NUM_DISPLAY_SIG_DIGS);
	}

	/**
	 * Format a numerical value with a given number of digits. See
	 * {@link melvotra.util.Formatter#format(double, int) Formatter.format}
	 * @param n the number to format
	 * @param maxPrecision The maximum precision (number of decimal places) in the result.
	 * @return the new string
	 */
	public static String format(double n, int maxPrecision) {
		return FORMATTER.format(n, maxPrecision);
	}

	public static String formatGraph(double number) {
		DecimalFormat df = new DecimalFormat();

		// Ranges are checked on the magnitude, so negatives take the same pattern as their
		// positive value. For example 0.5 gives ".500", and 25000 falls through to the exponent
		// pattern as "2.5E04".
		if (Math.abs(number) == 0.0)
			df.applyPattern("##0.0");
		else if (Math.abs(number) < 9999 && Math.abs(number) >= 100)
			df.applyPattern("###0.0");
		else if (Math.abs(number) < 100 && Math.abs(number) >= 1)
			df.applyPattern("#0.00");
		else if (Math.abs(number) < 1 && Math.abs(number) > 0.099)
			df.applyPattern("#.000");
		else
			df.applyPattern("0.0##E00");

		return df.format(number);
	}

	public static double parseDouble(CharSequence origText) throws ParseException {
		return parseDouble(origText, Locale.getDefault());
	}

	/**
	 * Parse a double from text.
	 * @param origText the text to parse
	 * @param numFormatLocale the locale in which to parse the double
	 * @return the parsed number
	 * @throws ParseException if the string does not represent a valid double
	 */
	public static double parseDouble(CharSequence origText, Locale numFormatLocale) throws ParseException {
		NumberFormat nf = NumberFormat.getInstance(numFormatLocale);
		ParsePosition pos = new ParsePosition(0);
		// Upper-casing lets a lower-case exponent such as "1e3" match the "E+" search below.
		String text = origText.toString().toUpperCase();//ends up upcased anyway
		// A lone "+" is kept, so it still fails to parse rather than becoming an empty string.
		if (text.startsWith("+") && text.length() > 1) {
			text = text.substring(1);//remove preceding + since it is optional anyway
		}
		// Only the first "E+" is rewritten, for example "1.5E+3" to "1.5E3". An index of 0 is
		// skipped, so a leading "E+" is left alone.
		int badExp = text.indexOf("E+");//implied: is not prefix
		if (badExp > 0 && text.length() > badExp + 1) {
			text = text.substring(0, badExp) + "E" + text.substring(badExp + 2, text.length());
		}

		Number num = nf.parse(text.toUpperCase(), pos);
		//ensure that the entire number is valid
		if (num != null && pos.getIndex() == text.length()) {
			return num.doubleValue();
		} else {
			String msg = String.format(Intl.intl("Unparseable number: %s"), origText);
			throw new ParseException(msg, pos.getIndex());
		}
	}

	/**
	 * Parse a double and unit from a text representing it
	 * @param value the text to parse
	 * @return the resulting UnitDouble. May be null.
	 * @throws ParseException on failure
	 */
	public static UnitDouble parseUnitDouble(CharSequence value) throws ParseException {
		return parseUnitDouble(value, null);
	}

	/**
	 * Parse a UnitDouble from text
	 * @param value The text to parse
	 * @param defUnit the optional default unit to use if only a number is specified
	 * @return the result (can be null)
	 * @throws ParseException if the text is of an invalid format
	 */
	public static UnitDouble parseUnitDouble(CharSequence value, Unit defUnit) throws ParseException {
		return parseUnitDouble(value, defUnit, Locale.getDefault());
	}

	/**
	 * Parse a UnitDouble from text
	 * @param value The text to parse
	 * @param defUnit the optional default unit to use if only a number is specified
	 * @param numFormatLocale the locale in which to parse a decimal value
	 * @return the result (can be null)
	 * @throws ParseException if the text is of an invalid format
	 */
	public static UnitDouble parseUnitDouble(CharSequence value, Unit defUnit, Locale numFormatLocale)
		throws ParseException
	{
		// Splits on spaces only. Tokens after the second are ignored.
		StringTokenizer tok = new StringTokenizer(value.toString(), " ");

		int numToks = tok.countTokens();

		// Empty or all-space input gives null, not an exception.
		if (numToks == 0) {
			return null;
		} else if (numToks == 1) {

			// A bare number with no default unit is dimensionless.
			if (defUnit == null) {
				defUnit = Unit.ONE;
			}

			String valStr = tok.nextToken();

			ParseException caughtExc = null;

			// Finds the longest prefix that parses as a number. For "12.5ft", "12.5ft" and "12.5f"
			// fail, "12.5" succeeds, and "ft" becomes the unit.
			for (int m = valStr.length(); m >= 1; m--) {
				CharSequence v = valStr.subSequence(0, m);
				double val;
				try {
					val = parseDouble(v, numFormatLocale);
				} catch(ParseException e) {
					// Keeps the error for the full token, which is the first one tried.
					if (caughtExc == null) {
						caughtExc = e;
					}
					continue;//failure
				}
				CharSequence u = valStr.subSequence(m, valStr.length());
				if (u.length() == 0) {
					return new UnitDouble(val, defUnit);
				} else {
					// If the remaining text is not a valid unit, the error propagates. A shorter
					// number prefix is not tried.
					Unit unit = parseUnit(u, defUnit);
					return new UnitDouble(val, unit);
				}
			}

			// The token is never empty, so the loop runs at least once and leaves an exception
			// here.
			assert caughtExc != null;

			if (caughtExc != null) {
				throw caughtExc;
			} else {
				throw new ParseException("", 0);
			}
		} else {

			String valStr = tok.nextToken();
			String unitName = tok.nextToken();

			return parseUnitDouble(valStr, unitName, defUnit, numFormatLocale);
		}
	}

	/**
	 * Parse a UnitDouble value
	 * @param valStr the string representing the magnitude portion of the number
	 * @param unitName the string representing the unit portion of the number
	 * @param defUnit the unit the parsed unit must be compatible with, if any
	 * @param numFormatLocale the locale in which to perform parsing
	 * @return the resulting UnitDouble value
	 * @throws ParseException if the value is not valid
	 */
	private static UnitDouble parseUnitDouble(CharSequence valStr, CharSequence unitName,
		Unit defUnit, Locale numFormatLocale) throws ParseException
	{
		double val = parseDouble(valStr, numFormatLocale);
		Unit u = parseUnit(unitName, defUnit);
		return new UnitDouble(val, u);
	}

	private static Unit parseUnit(CharSequence unitName, Unit defUnit) throws ParseException {

		try {
			return tryParseUnit(unitName, defUnit);
		} catch (ParseException e) {

			// Retries with degree signs added, so "F" is read as "°F".
			unitName = replaceTemp(unitName);

			if (unitName == null) {
				throw e;
			}

			try {
				return tryParseUnit(unitName, defUnit);
			} catch (ParseException e2) {
				// report the original exception rather than the retry's
				throw e;
			}
		}
	}

	// inserts a degree sign before temperature unit letters; null if nothing changed
	private static CharSequence replaceTemp(CharSequence unitName) {
		StringBuilder builder = null;

		for (int m = 0; m < unitName.length(); m++) {
			char c = unitName.charAt(m);
			// Every F, C or R gets a sign unless one already precedes it. The builder is created
			// lazily, so null means the text was unchanged.
			if ((c == 'F' || c == 'C' || c == 'R') &&
				(m == 0 || unitName.charAt(m - 1) != '°'))
			{
				if (builder == null) {
					builder = new StringBuilder();
					builder.append(unitName, 0, m);
				}
				builder.append('°');
				builder.append(c);
			} else {
				if (builder != null) {
					builder.append(c);
				}
			}
		}

		return builder;
	}

	/**
	 * With a null default unit, any recognised unit is accepted.
	 */
	private static Unit tryParseUnit(CharSequence unitName, Unit defUnit) throws ParseException {
		try {
			Unit u = Unit.valueOf(unitName);
			if (defUnit == null || UnitDouble.areCompatible(u, defUnit)) {
				return u;
			} else {
				String msg = String.format(Intl.intl("Invalid unit: \"%1$s\" is incompatible with \"%2$s\"."),
					unitName, defUnit.toString());
				throw new ParseException(msg, 0);
			}
		} catch (ParseException e) {
			throw e;
		} catch (Throwable e) {
			String txt = String.format(Intl.intl("Unrecognized unit: %s"), unitName);
			throw new ParseException(txt, 0);
		}
	}

	private static Map<Unit, String> s_unitDisplays = new HashMap<>();
	static {
		s_unitDisplays.put(NonSI.FOOT, "'");
		s_unitDisplays.put(NonSI.INCH, "\"");
	}

	public static String format(UnitDouble val) {
		return format(val.getValueNoUnit(), val.getUnit());
	}

	public static String format(double val, Unit unit) {
		String valStr = format(val);
		// A null unit, or one whose name is empty, prints the number alone. Otherwise a single
		// space separates the number and the unit.
		String unitStr = unit != null ? unit.toString() : "";
		if (unitStr.isEmpty()) {
			return valStr;
		}
		StringBuilder result = new StringBuilder(valStr);
		result.append(' ');
		result.append(unitStr);
		return result.toString();
	}
}

package melvotra.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Formatter {

	private final Locale d_locale;
	private final DecimalFormatSymbols d_symbols;
	private final ArrayList<DecimalFormat> d_decFormats;

	private final NumberFormat d_floatFormat;
	private final NumberFormat d_sciFormat;

	public Formatter(Locale locale) {

		d_locale = locale;
		d_symbols = DecimalFormatSymbols.getInstance(d_locale);
		d_decFormats = new ArrayList<>();

		d_floatFormat = new DecimalFormat("0.0", d_symbols);
		d_floatFormat.setRoundingMode(RoundingMode.HALF_UP);

		d_sciFormat = new DecimalFormat("0.0E0", d_symbols);
		d_sciFormat.setRoundingMode(RoundingMode.HALF_UP);
	}

	/**
	 * Get a reference to the DecimalFormatSymbols instance. Do not change any symbols
	 * while it is in use (created decimal formats would not change).
	 * @return the symbols instance
	 */
	protected DecimalFormatSymbols getFormatSymbols() {
		return d_symbols;
	}

	private static int getSciExp(double n) {
		if (n == 0) return 0;
		double sciExp;
		if (n < 0) {
			sciExp = Math.log10(-n);
		} else {
			sciExp = Math.log10(n);
		}
		int iSciExp = (int) sciExp;
		if (sciExp < iSciExp) iSciExp--;
		return iSciExp;
	}

	private static int getSciExp2(double n) {
		if (n == 0) return 0;
		if (n < 0) n = -n;
		// in range that should already be correct, try quick
		if (n < 1e6 && n >= 1) {
			int count = 0;
			while (n >= 10) {
				count++;
				n = n / 10.0;
			}
			return count;
		} else if (n < 1 && n >= 1e-6) {
			int count = 0;
			while (n < 1) {
				count++;
				n = n * 10.0;
			}
			return -count;
		} else {
			// outside the range that should be correct, use slow
			return (int) Math.floor(Math.log10(n));
		}
	}

	private static final double[] POW10;
	static {
		POW10 = new double[15];
		for (int m = 0; m < POW10.length; m++) {
			POW10[m] = Math.pow(10, m);
		}
	}
	private static double pow10(int n) {
		if (n >= 0 && n < POW10.length) {
			return POW10[n];
		}
		return Math.pow(10, n);
	}

	private static int chars(double n) {
		int chars = Math.max((int) Math.log10(Math.abs(n)) + 1, 1);
		if (n < 0) return chars + 1;
		else return chars;
	}

	/**
	 * Converts a number to a string representation that is the specified number of
	 * characters long. The characters in the string are as accurate as possible and
	 * biased towards readable:
	 * <ul>
	 *   <li>Only numbers will be used. No text except for those inherent to the
	 *       decimal format.</li>
	 *   <li>Floating point notation will be preferred and scientific notation will
	 *       only be used when it gives more significant digits.</li>
	 * </ul>
	 * <p>Use of this method should generally be limited to tabular data where mixing
	 * floating-point and scientific notation is unwanted. Otherwise one of the other
	 * format* methods should be used.</p>
	 * @param n The value to format
	 * @param w the maximum number of characters permitted in the output.
	 * @return A string that approximates {@code n}
	 */
	public String formatFixedWidth(double n, int w) {
		if (isFloatPreferred(n, w)) {
			return formatFloat(n, w);
		} else {
			return formatSci(n, w);
		}
	}

	private static boolean isFloatPreferred(double n, int w) {
		int digitsFloat = getSigDigitsFloat(n, w);
		int digitsSci = getSigDigitsSci(n, w);

		if (n == 0) return true;
		if (1e-4 < n && n < 1e5) {
			return digitsSci <= digitsFloat;
		} else {
			return digitsSci < digitsFloat;
		}
	}

	/**
	 * Gets the significant digits available for use for a number
	 * @param n the number
	 * @param width the field width in which to place it
	 * @return the number of significant digits possible, with zero meaning that float
	 *   format is not valid.
	 */
	private static int getSigDigitsFloat(double n, int width) {
		int availableDigits;

		// calculate the available digits: need to allow for a decimal point and a
		// negative sign

		availableDigits = width - 1;	// decimal

		if (n < 0) availableDigits--;

		int maxExp = availableDigits - 2;
		int minExp = -availableDigits + 1;
		int expMsd = getSciExp(n);

		if (expMsd < minExp || maxExp < expMsd) {
			return 0;
		}

		int expLsd = Math.max(minExp, expMsd - (availableDigits - 1));

		int precision = availableDigits - Math.max(0, expMsd + 1);

		if (expandsWhenRounded(n, precision)) {

			expMsd++;

			if (maxExp < expMsd) {
				return 0;
			}
		}

		return expMsd - expLsd;
	}

	/**
	 * Gets the significant digits available for use for a number in scientific
	 * notation
	 * @param n the number
	 * @param width the field width in which to place it
	 * @return the number of fraction digits possible in scientific notation
	 */
	private static int getSigDigitsSci(double n, int width) {
		int sciExpPart = getSciExp(n);
		int digitsReq = 2;	// decimal, exponent marker
		digitsReq += chars(sciExpPart);
		if (n < 0) digitsReq++;	// negative sign
		return width - digitsReq - 1;
	}

	private static boolean expandsWhenRounded(double n, int precision) {
		// right-shift digits out of bounds and round
		double shift = pow10(precision);
		long rounded = Math.round(n * shift);
		return getSciExp(n) < getSciExp(rounded / shift);
	}

	/**
	 * Formats a number to an exact length in decimal (floating point form only).
	 * If the number would not fit then a zero value is returned.
	 * @param n The value to format
	 * @param w the maximum number of characters permitted in the output.
	 * @return A string of <i>exactly</i> w chars or less that approximates {@code n}
	 */
	public String formatFloat(double n, int w) {
		if (Double.isInfinite(n) || Double.isNaN(n)) {
			return pad(Double.toString(n), w);
		}
		if (n == -0) {
			// ensure positive zero before all checks
			n = 0;
		}

		int nchars = chars(n);
		int precision = Math.max(0, w - nchars - 1);

		// if rounding increases the size of the number then treat that as increasing
		// the size of the number
		if (expandsWhenRounded(n, precision)) {
			nchars++;
			precision--;
		}

		if (precision < 1) {
			// n too big to fit in field
			return pad("0" + getFormatSymbols().getDecimalSeparator() + '0', w);
		}

		DecimalFormat format = getFloatFormat(precision);

		String formatted = format.format(n);

		String padded = pad(formatted, w);

		return convertTrailingZerosToLeadingSpaces(padded);
	}

	/**
	 * Utility function that pads a string to the desired length with leading spaces,
	 * or truncates it if it is too long
	 * @param str the string to pad
	 * @param width the desired length
	 * @return the padded string
	 */
	private String pad(String str, int width) {
		try {
			if (width <= str.length()) {
				return str.substring(0, width);
			}
			int numZeros = width - str.length();
			char[] buffer = new char[width];
			for (int m = 0; m < numZeros; m++) {
				buffer[m] = ' ';
			}
			for (int m = numZeros; m < width; m++) {
				buffer[m] = str.charAt(m - numZeros);
			}
			return new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Error on: " + String.format("pad(%s, %d)", str, width));
			String fmt = "%" + width + "s";
			return String.format(d_locale, fmt, str);
		}
	}

	private DecimalFormat getFloatFormat(int precision) {
		if (precision >= d_decFormats.size()) {
			for (int m = d_decFormats.size(); m <= precision; m++) {
				d_decFormats.add(null);
			}
		}
		DecimalFormat format = d_decFormats.get(precision);
		if (format == null) {
			// create a template, e.g. "0.000" for 3 decimals
			char[] buffer = new char[2 + precision];
			buffer[0] = '0';
			buffer[1] = '.';
			for (int m = 2; m < precision + 2; m++) {
				buffer[m] = '0';
			}
			format = new DecimalFormat(new String(buffer), getFormatSymbols());
			d_decFormats.set(precision, format);
		}
		return format;
	}

	private String convertTrailingZerosToLeadingSpaces(String str) {
		int decimalLocation = str.indexOf(getFormatSymbols().getDecimalSeparator());
		if (decimalLocation != -1) {
			int len = str.length();
			StringBuilder result = new StringBuilder(len);
			int i = len - 1;
			while (decimalLocation + 1 < i && str.charAt(i) == '0') {
				result.append(" ");
				i--;
			}
			int tailLen = len - result.length();
			for (int m = 0; m < tailLen; m++) {
				result.append(str.charAt(m));
			}
			return result.toString();
		} else {
			return str;
		}
	}

	/**
	 * Formats a number in decimal with scientific notation, sized for the given
	 * width.
	 * @param n The value to format
	 * @param w the number of characters the output is sized for
	 * @return A string that approximates {@code n}
	 */
	public String formatSci(double n, int w) {
		if (Double.isInfinite(n) || Double.isNaN(n)) {
			return pad(Double.toString(n), w);
		}
		if (n == -0) {
			// ensure positive zero before all checks
			n = 0;
		}
		int sciExpPart = getSciExp(n);
		int sciExpChars = chars(sciExpPart);
		int digitsReq = 2 + sciExpChars;	// decimal, exponent marker
		if (n < 0) digitsReq++;	// negative sign
		double sciFloatPart = n / pow10(sciExpPart);
		int fractionDigits = Math.max(0, w - digitsReq - 1);
		// now factor any rounding result value up to the next exponential
		if (expandsWhenRounded(sciFloatPart, fractionDigits)) {
			sciExpPart++;
			sciExpChars = chars(sciExpPart);
			digitsReq = 2 + sciExpChars;	// decimal, exponent marker
			if (n < 0) digitsReq++;	// negative sign
			sciFloatPart = n / pow10(sciExpPart);
			fractionDigits = Math.max(0, w - digitsReq - 1);
		}
		if (Double.isInfinite(sciFloatPart) || Double.isNaN(sciFloatPart)) {
			return pad(Double.toString(sciFloatPart), w);
		}
		DecimalFormat format = getFloatFormat(fractionDigits);
		String strFraction = format.format(sciFloatPart);
		strFraction = convertTrailingZerosToLeadingSpaces(strFraction);
		String str = strFraction + 'E' + sciExpPart;
		return str;
	}

	/**
	 * Formats a double in the most appropriate format
	 * <p>Numbers whose decimal exponent lies in (-3, 3] are formatted in fixed
	 * notation, all others in scientific notation.</p>
	 * @param n the number to format
	 * @param maxPrecision The maximum precision (number of decimal places) in the result.
	 * @return the formatted number
	 */
	public String format(double n, int maxPrecision) {
		if (Double.isNaN(n) || Double.isInfinite(n)) {
			return Double.toString(n);
		}
		String formattedVal = "";
		int sciExp = getSciExp2(n);
		// (-3, 3]: fixed format OK
		if (-3 < sciExp && sciExp <= 3) {
			d_floatFormat.setMaximumFractionDigits(maxPrecision);
			formattedVal = d_floatFormat.format(n);
		} else {
			d_sciFormat.setMaximumFractionDigits(maxPrecision);
			formattedVal = d_sciFormat.format(n);
		}
		return negativeZeroCorrection(formattedVal);
	}

	/**
	 * Corrects a string representing negative zero to a string representing positive
	 * zero.
	 * @param formattedVal the string
	 * @return the new string (which may be the old string)
	 */
	public String negativeZeroCorrection(String formattedVal) {
		if (formattedVal.equals("-0.0")) {
			return "0.0";
		}
		if (formattedVal.equals("-0,0")) {
			return "0,0";
		}
		return formattedVal;
	}


	public String formatOld(double n, int maxPrecision) {
		if (Double.isNaN(n) || Double.isInfinite(n)) {
			return Double.toString(n);
		}

		double abs = Math.abs(n);

		if (n == 0 || abs >= 0.001 && abs < 10000) {

			// determine amount of space needed to store the sign and leading digits
			// then find the smallest field width with enough space to hold the specified
			// number of digits

			// full= <sign><int>.<dec>
			// float=<int>.<dec><res>

			int start = maxPrecision + 1;

			if (n < 0) start++;

			for (int m = start; m < 14; m++) {
				// note: can return precision < 1 which is handled properly
				int sigDigs = getSigDigitsFloat(n, m) + 1;
				if (sigDigs >= maxPrecision) {
					return formatFloat(n, m).trim();
				}
			}

			// fail
			return NumberFormat.getInstance(d_locale).format(n);

		} else {

			// use sci format...

			return tryFormatSciNew(n, maxPrecision);
		}
	}

	public String tryFormatSciNew(double n, int maxPrecision) {
		// determine amount of space needed to store the sign and leading digits

		// <sign><float>E<exp><res>

		int specCharCount = 0;

		if (n < 0) specCharCount++;	// sign

		specCharCount++;			// decimal
		specCharCount++;			// <res>

		int sciExpPart = getSciExp(n);	// exp
		int digitsReq = chars(sciExpPart);
		specCharCount += digitsReq;

		return formatSci(n, maxPrecision + specCharCount).trim();
	}

	public String tryFormatSciOld(double n, int maxPrecision) {
		for (int m = maxPrecision; m < 14; m++) {
			// note: can return precision < 1 which is handled properly
			int sigDigs = getSigDigitsSci(n, m) + 1;
			if (sigDigs >= maxPrecision) {
				return formatSci(n, m).trim();
			}
		}
		return null;
	}

	public static void main(String[] args) {
		Formatter formatter;
		formatter = new Formatter(Locale.ENGLISH);
		System.out.println(formatter.format(Double.NaN, 5));
		System.out.println(formatter.format(Double.NEGATIVE_INFINITY, 5));
		System.out.println(formatter.format(Double.POSITIVE_INFINITY, 5));
		System.out.println(formatter.format(-Double.MAX_VALUE, 5));
		System.out.println(formatter.format(Double.MAX_VALUE, 5));
		System.out.println(formatter.format(-Double.MIN_VALUE, 5));
		System.out.println(formatter.format(Double.MIN_VALUE, 5));
		System.out.println(formatter.format(0.0001, 5));
		System.out.println(formatter.format(-0.0001, 5));
		System.out.println(formatter.format(0.01, 5));
		System.out.println(formatter.format(-0.01, 5));
		System.out.println(formatter.format(0.01, 1));
		System.out.println(formatter.format(-0.01, 1));
		System.out.println();
		formatter = new Formatter(Locale.GERMANY);
		System.out.println(formatter.format(Double.NaN, 5));
		System.out.println(formatter.format(Double.NEGATIVE_INFINITY, 5));
		System.out.println(formatter.format(Double.POSITIVE_INFINITY, 5));
		System.out.println(formatter.format(-Double.MAX_VALUE, 5));
		System.out.println(formatter.format(Double.MAX_VALUE, 5));
		System.out.println(formatter.format(-Double.MIN_VALUE, 5));
		System.out.println(formatter.format(Double.MIN_VALUE, 5));
		System.out.println(formatter.format(0.0001, 5));
		System.out.println(formatter.format(-0.0001, 5));
		System.out.println(formatter.format(0.01, 5));
		System.out.println(formatter.format(-0.01, 5));
		System.out.println(formatter.format(0.01, 1));
		System.out.println(formatter.format(-0.01, 1));
	}

}

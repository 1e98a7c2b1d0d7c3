/*
 * Holds helpers shared by the list formats: a localized message for a list-length violation, and
 * the default locale's decimal separator, which those formats use to choose their list separator.
 */
package melvotra.gui.format;

import static melvotra.Intl.intl;

import java.text.DecimalFormat;

/** util class to store methods common to various AFormat types */
public class FormatUtil {

	public static String formatLengthMessage(int minLen, int maxLen) {
		String msg = "";
		// A minimum of 0 or a maximum of Integer.MAX_VALUE means that side is unbounded, and with
		// both sides unbounded the message is empty; for example, (2, MAX_VALUE) gives the
		// at-least-2 text.
		if (minLen == maxLen) {
			msg = String.format(intl("The list must contain %d elements."), minLen);
		} else if (minLen > 0 && maxLen < Integer.MAX_VALUE) {
			msg = String.format(intl("The list must contain at least %1$d and no more than %2$d elements."), minLen, maxLen);
		} else if (minLen > 0) {
			msg = String.format(intl("The list must contain at least %d elements."), minLen);
		} else if (maxLen < Integer.MAX_VALUE) {
			msg = String.format(intl("The list must not contain more than %d elements."), maxLen);
		}
		return msg;
	}
	
	public static char getDecimalSeparator() {
		return ((DecimalFormat)DecimalFormat.getInstance())
				.getDecimalFormatSymbols()
				.getDecimalSeparator();
	}
	
}

/*
 * A Warning that also carries the line number it refers to; the line number is reported under its
 * own info type, and every other type is answered by Warning.
 */
package melvotra.util;

import melvotra.Intl;

public class FileWarning extends Warning {
    public static final int WARNINGINFO_LINENUMBER = 1000;

    private int d_lineNumber;

    public FileWarning(int lineNumber, String warningMsg, String actionTaken) {
	super(warningMsg, actionTaken);
	d_lineNumber = lineNumber;
    }

    public int getLineNumber() {
        return d_lineNumber;
    }

    public static int[] getWarningInfoTypes() {
	// Kept in the same order as getWarningInfoDescriptions, so each type at an index matches the
	// description at that index.
	int[] warningGet = {WARNINGINFO_LINENUMBER, 0, 1};
	return warningGet;
    }

    public static String[] getWarningInfoDescriptions() {
	String[] warningDesc = {Intl.intl("Line Number"), Intl.intl("Warning"), Intl.intl("Action Taken")};
	return warningDesc;
    }

    @Override
    public Comparable getWarningInfo(int type) {
        // The int is boxed to an Integer, which is Comparable.
        if(type == WARNINGINFO_LINENUMBER)
	    return d_lineNumber;
        else
            return super.getWarningInfo(type);
    }
}

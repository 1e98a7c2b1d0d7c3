package melvotra.util;

import melvotra.Intl;

/** A warning message and the action taken. */
public class Warning implements IWarning {
    public static final int WARNINGINFO_WARNING = 0;
    public static final int WARNINGINFO_ACTIONTAKEN = 1;

    private final String d_warningMsg;
    private final String d_actionTaken;

    public Warning(String warningMsg, String actionTaken) {
	d_warningMsg = warningMsg;
	d_actionTaken = actionTaken;
    }

    public static int[] getWarningInfoTypes() {
	return new int[] {WARNINGINFO_WARNING, WARNINGINFO_ACTIONTAKEN};
    }

    public static String[] getWarningInfoDescriptions() {
	return new String[] {Intl.intl("Warning"), Intl.intl("Action Taken")};
    }

    @Override
    public Comparable getWarningInfo(int type) {
	switch (type) {
	    case WARNINGINFO_WARNING: return d_warningMsg;
	    case WARNINGINFO_ACTIONTAKEN: return d_actionTaken;
	    default: throw new IllegalArgumentException("Unknown warning info type: " + type);
	}
    }

    @Override
    public String toString() {
	return d_warningMsg + " " + d_actionTaken;
    }
}

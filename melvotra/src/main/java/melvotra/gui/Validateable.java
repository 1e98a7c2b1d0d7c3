package melvotra.gui;

/**
 * A component whose entries can be checked before they are taken over.
 */
public interface Validateable
{
	/**
	 * Checks the entries.
	 * @param showWarn show a message for an invalid entry
	 * @param allowModify take the valid entries over as the current values
	 * @return true if all entries are valid
	 */
	boolean validateData(boolean showWarn, boolean allowModify);
}

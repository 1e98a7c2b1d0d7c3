package melvotra.gui.wizard;

import java.awt.Dimension;

import javax.swing.SwingUtilities;

import melvotra.gui.guiPanel;

/**
 * Base class for wizard "pages".
 * <P>
 * The wizard engine supports two action types. The 'Next' action performs
 * standard validation and state saving, and advances the wizard either to the
 * next card in the deck or to some arbitrary new card (such as a Done card).
 * <P>
 * The 'Finish' action is intended to allow the user to complete the wizard.
 * Typically this might be done as early as the first page, so you should make
 * sure that you are pobject{saving} everything.
 * <P>
 * Some cards should not be returned to with 'Back' (e.g., "Are you sure?"
 * screens), so the wizard can skip to the next card without remembering the
 * current one.
 * 
 * @param <T> data object type
 */
public abstract class AWizardCard<T> extends guiPanel {
	/**
	 * Action codes passed to isActionEnabled. Cards switch on these values, and any code a card
	 * does not list falls through to its default.
	 */
	public static final int ACTION_CANCEL = 0;
	public static final int ACTION_NEXT = 1;
	public static final int ACTION_FINISH = 4;
	// private so that sub classes don't have direct access
	private String d_subTitle;
 
	/**
	 * Constructor for AWizardCard.
	 * @param subTitle subtitle
	 */
	public AWizardCard(String subTitle) {
		super();
		d_subTitle = subTitle;
	}

	/**
	 * Get the sub title.
	 * @return sub title
	 */
	public String getSubTitle() {
		return d_subTitle;
	}

	/**
	 * Set the sub title.
	 * @param subtitle new sub title
	 */
	public void setSubTitle(String subtitle) {
		d_subTitle = subtitle;
		// Only this setter calls setModified(true); the constructor stores the initial subtitle
		// without it.
		setModified(true);
	}

	/**
	 * Get access to enclosing wizard.
	 * <P>
	 * Using this ties a card to the wizard, which also means it cannot be
	 * reused in another.
	 * @return wizard
	 */
	protected WizardDlg<T> getWizard() {
		// getAncestorOfClass returns null until the card sits inside a WizardDlg, so callers get
		// null if they call this before the card is added.
		return (WizardDlg<T>) SwingUtilities.getAncestorOfClass(WizardDlg.class, this);
	}

	/**
	 * Query the action as enabled or disabled.
	 * @param t the data object
	 * @param action action
	 * @return <code>true</code> or <code>false</code> 
	 */
	public abstract boolean isActionEnabled(T t, int action);

	/**
	 * Initialize this card with the data, optionally adding any observers.
	 * <P>
	 * While not strictly necessary to do here, the controls on this card can be
	 * bound to the object in the wizard.
	 * @param t the data object
	 */
	public abstract void initFrom(T t);

	/**
	 * Save current values to the data, optionally removing any observers.
	 * @param t the data object
	 */
	public abstract void saveTo(T t);

	/**
	 * Get the next card based on values instance values. This should be called
	 * after {@link #saveTo(Object)} to ensure that the value is correct.
	 * @return next card, or <code>null</code> if this is sequential
	 */
	public abstract AWizardCard getNext();

	/**
	 * Called when the user cancels the wizard (to enable you to free
	 * resources) or to revert all changes.
	 */
	public abstract void cancel();

	/**
	 * Get a dimension whose width and height are the max of all specified
	 * dimensions.
	 * @param dims dimensions
	 * @return new, bigger, Dimension
	 */
	public static Dimension getMaxDimension(Dimension... dims) {
		// With no arguments the result is 0x0, and negative sizes also come out as 0. A null
		// element throws. For example, (100,40) and (80,60) give (100,60).
		int maxWidth = 0;
		int maxHeight = 0;
		for (Dimension dim : dims) {
			if (dim.width > maxWidth) maxWidth = dim.width;
			if (dim.height > maxHeight) maxHeight = dim.height;
		}

		return new Dimension(maxWidth, maxHeight);
	}
}

package melvotra.gui;

/**
 * A view of a {@link Document}'s data model.
 */
public interface View
{
	/** Updates the view after the document has changed. */
	void update(Document doc);

	/** Closes the view; returns false if the view refuses to close. */
	boolean close();
}

package melvotra.gui;

/** Told of the button pressed in a {@link guiDialog}. */
public interface DlgListener
{
	void okPressed();

	void applyPressed();

	void resetPressed();

	void cancelPressed();

	void closePressed();

	void helpPressed();
}

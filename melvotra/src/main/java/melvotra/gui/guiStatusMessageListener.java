package melvotra.gui;

/** Told when a {@link guiStatusMessage} changes. */
public interface guiStatusMessageListener
{
	void statusMessageChanged(String oldMessage, String newMessage);
}

package melvotra.gui;

/**
 * A component whose contents the user can modify; the modified flag is
 * cleared once the contents have been taken over.
 */
public interface Modifiable
{
	boolean isModified();

	void setModified(boolean modified);
}

package melvotra.gui;

/** Components enabled and shown together. */
public interface ComponentGroup
{
	void setEnabled(boolean enabled);

	void setVisible(boolean visible);
}

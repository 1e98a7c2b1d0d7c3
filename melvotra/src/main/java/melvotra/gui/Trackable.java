package melvotra.gui;

/** A task whose progress can be followed: the current step of a total. */
public interface Trackable
{
	int getTotal();

	int getCurrent();
}

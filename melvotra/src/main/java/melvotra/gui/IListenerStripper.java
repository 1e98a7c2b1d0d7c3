package melvotra.gui;

/** Listeners taken off a component for a while ({@link guiUtil#stripListeners}). */
public interface IListenerStripper
{
	/** Puts the listeners back. */
	void restore();
}

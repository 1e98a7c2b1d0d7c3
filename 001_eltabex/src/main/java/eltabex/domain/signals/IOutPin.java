package eltabex.domain.signals;

/**
 * An output of a signal source.
 */
public interface IOutPin {
	public String getName();

	/** The source this pin belongs to. */
	public ISignalSource getAttachedSource();
}

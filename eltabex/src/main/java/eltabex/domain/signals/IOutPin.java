package eltabex.domain.signals;

import java.io.Serializable;

/**
 * An output of a signal source.
 */
public interface IOutPin extends Serializable {
	public String getName();

	/** The source this pin belongs to. */
	public ISignalSource getAttachedSource();
}

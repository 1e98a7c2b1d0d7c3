package eltabex.domain.signals;

import java.io.Serializable;
import java.util.Set;

/**
 * An input of a signal sink, connected to any number of output pins.
 */
public interface IInPin extends Serializable {
	public void connect(IOutPin pin);

	public void disconnect(IOutPin pin);

	/** The connected output pins, in the order connected. */
	public Set<? extends IOutPin> getConnections();

	/** The sources of the connected output pins. */
	public Set<ISignalSource> getConnectedSources();
}

package eltabex.domain.signals;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An input pin accepting output pins of one kind (logic, integer or double).
 */
public class InPin implements IInPin {
	private final Class<? extends IOutPin> d_accepts;
	private final boolean d_multiple;
	private final Set<IOutPin> d_connections = new LinkedHashSet<IOutPin>();

	/**
	 * @param accepts the kind of output pin this input takes
	 * @param multiple true if more than one output may be connected
	 */
	public InPin(Class<? extends IOutPin> accepts, boolean multiple) {
		d_accepts = accepts;
		d_multiple = multiple;
	}

	public void connect(IOutPin pin) {
		if (!d_accepts.isInstance(pin))
			throw new IllegalArgumentException(pin.getName() + " is not a " + d_accepts.getSimpleName());
		if (!d_multiple)
			d_connections.clear();
		d_connections.add(pin);
	}

	public void disconnect(IOutPin pin) {
		d_connections.remove(pin);
	}

	public Set<? extends IOutPin> getConnections() {
		return Collections.unmodifiableSet(d_connections);
	}

	public Set<ISignalSource> getConnectedSources() {
		Set<ISignalSource> srcs = new LinkedHashSet<ISignalSource>();
		for (IOutPin pin : d_connections)
			srcs.add(pin.getAttachedSource());
		return srcs;
	}
}

package eltabex.domain.devices;

import eltabex.domain.signals.ISignalSink;

/**
 * An object whose input pin freezes it (holds its state) rather than activates it.
 */
public interface IFreezable extends ISignalSink {
}

package eltabex.domain.signals;

/**
 * An object driven by a signal: its input pin is connected to the output pins that activate it.
 */
public interface ISignalSink {
	public IInPin getInputPin();
}

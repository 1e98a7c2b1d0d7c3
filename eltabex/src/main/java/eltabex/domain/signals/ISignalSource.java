package eltabex.domain.signals;

import java.util.List;

/**
 * An object whose output pins carry signals (a detector's state, a measured value, a control's result).
 */
public interface ISignalSource {
	public List<? extends IOutPin> getOutputPins();
}

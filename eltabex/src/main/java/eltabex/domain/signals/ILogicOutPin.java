package eltabex.domain.signals;

/**
 * An output carrying an on/off state.
 */
public interface ILogicOutPin extends IOutPin {
	/** True if, once on, the output stays on. */
	public boolean latches();
}

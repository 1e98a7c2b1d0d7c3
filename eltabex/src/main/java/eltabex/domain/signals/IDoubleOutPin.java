package eltabex.domain.signals;

/**
 * An output carrying a measured value.
 */
public interface IDoubleOutPin extends IOutPin {
	/** The kind of quantity measured, a unit type of the unit system. */
	public int getUnitType();
}

package melvotra.units;

import java.io.Serializable;

import org.jscience.physics.units.Unit;

import melvotra.util.AbstractValueRange;
import melvotra.util.DoubleVR;
import melvotra.util.Global;

/** A range of {@link UnitDouble} values; bounds are compared after unit conversion. */
public final class UnitDoubleVR extends AbstractValueRange<UnitDouble> implements Serializable {

	static final long serialVersionUID = 1L;

	public static final UnitDoubleVR UNBOUNDED =
		new UnitDoubleVR(0, 0, Unit.ONE, false, false, false, false);

	private UnitDoubleVR(double min, double max, Unit unit, boolean checkMin, boolean checkMax,
		boolean minInclusive, boolean maxInclusive)
	{
		super(new UnitDouble(min, unit), new UnitDouble(max, unit), checkMin, checkMax, minInclusive, maxInclusive);
	}

	/** Gets the singular unbounded instance which checks nothing. */
	public static UnitDoubleVR unbounded() {
		return UNBOUNDED;
	}

	/** Any value above <code>min</code> (given in <code>unit</code>) is valid. */
	public static UnitDoubleVR above(double min, Unit unit, boolean inclusive) {
		return new UnitDoubleVR(min, 0, unit, true, false, inclusive, false);
	}

	/** Any value between <code>min</code> and <code>max</code> (given in <code>unit</code>) is valid. */
	public static UnitDoubleVR between(double min, double max, Unit unit,
		boolean minInclusive, boolean maxInclusive)
	{
		return new UnitDoubleVR(min, max, unit, true, true, minInclusive, maxInclusive);
	}

	/** The range of <code>range</code>, its bounds taken in <code>unit</code>. */
	public static UnitDoubleVR from(DoubleVR range, Unit unit) {
		return new UnitDoubleVR(range.getMinValue(), range.getMaxValue(), unit, range.checksMin(),
			range.checksMax(), range.isMinInclusive(), range.isMaxInclusive());
	}

	@Override
	public String format(Object value) {
		return Global.format((UnitDouble)value);
	}

	/** Puts a value at the (excluded) max just under it, in the value's unit. */
	@Override
	protected UnitDouble clampMaxUnincl(UnitDouble val) {
		if (checksMin() && checksMax() && getMinValue().compareTo(getMaxValue()) == 0)
			return null;
		return getMaxValue().add(offset(-1)).convert(val.getUnit());
	}

	/** Puts a value at the (excluded) min just above it, in the value's unit. */
	@Override
	protected UnitDouble clampMinUnincl(UnitDouble val) {
		if (checksMin() && checksMax() && getMinValue().compareTo(getMaxValue()) == 0)
			return null;
		return getMinValue().add(offset(1)).convert(val.getUnit());
	}

	// As DoubleVR: a tiny offset when both ends are checked, a noticeable one otherwise.
	private UnitDouble offset(double sign) {
		Unit unit = getMinValue().getUnit();
		double off = checksMin() && checksMax() ?
			getMaxValue().sub(getMinValue()).getValue(unit) * 0.000001 : 0.01;
		return new UnitDouble(sign * off, unit);
	}
}

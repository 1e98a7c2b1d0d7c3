package melvotra.units;

import java.io.Serializable;

import org.jscience.physics.units.Unit;

import melvotra.util.Global;

/**
 * An immutable double value with a unit. A <code>null</code> unit stands for
 * {@link Unit#ONE} (a plain number). Conversions go through {@link Unit}.
 */
public final class UnitDouble implements Comparable<UnitDouble>, Serializable {

	static final long serialVersionUID = 1L;

	private final double d_value;
	private final Unit d_unit;

	public UnitDouble(double value, Unit unit) {
		d_value = value;
		d_unit = nonNull(unit);
	}

	public Unit getUnit() {
		return d_unit;
	}

	/** @return the number in this value's own unit */
	public double getValueNoUnit() {
		return d_value;
	}

	/** @return the number converted to the given unit */
	public double getValue(Unit unit) {
		return convert(d_value, d_unit, unit);
	}

	/** Same as {@link #getValue(Unit)} */
	public double get(Unit unit) {
		return getValue(unit);
	}

	/** @return this value converted to the given unit */
	public UnitDouble convert(Unit unit) {
		return new UnitDouble(getValue(unit), unit);
	}

	/** @return the same number with another unit (no conversion) */
	public UnitDouble reinterpret(Unit unit) {
		return new UnitDouble(d_value, unit);
	}

	public boolean isCompatible(Unit unit) {
		return areCompatible(d_unit, unit);
	}

	public static boolean areCompatible(Unit u1, Unit u2) {
		return nonNull(u1).isCompatible(nonNull(u2));
	}

	/**
	 * Converts a number from one unit to another.
	 * @throws javax.measure.converter.ConversionException if the units are incompatible
	 */
	public static double convert(double value, Unit srcUnit, Unit dstUnit) {
		srcUnit = nonNull(srcUnit);
		dstUnit = nonNull(dstUnit);
		if (srcUnit.equals(dstUnit)) {
			return value;
		}
		return srcUnit.getConverterTo(dstUnit).convert(value);
	}

	/** @return the sum, in this value's unit */
	public UnitDouble add(UnitDouble val) {
		return new UnitDouble(d_value + val.getValue(d_unit), d_unit);
	}

	/** @return the difference, in this value's unit */
	public UnitDouble sub(UnitDouble val) {
		return new UnitDouble(d_value - val.getValue(d_unit), d_unit);
	}

	public UnitDouble scale(double factor) {
		return new UnitDouble(d_value * factor, d_unit);
	}

	public UnitDouble abs() {
		return new UnitDouble(Math.abs(d_value), d_unit);
	}

	public UnitDouble negate() {
		return new UnitDouble(-d_value, d_unit);
	}

	@Override
	public int compareTo(UnitDouble val) {
		return Double.compare(d_value, val.getValue(d_unit));
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof UnitDouble))
			return false;
		UnitDouble val = (UnitDouble)obj;
		return Double.compare(d_value, val.d_value) == 0 && d_unit.equals(val.d_unit);
	}

	@Override
	public int hashCode() {
		return Double.hashCode(d_value) * 31 + d_unit.hashCode();
	}

	@Override
	public String toString() {
		return Global.format(this);
	}

	private static Unit nonNull(Unit unit) {
		return unit != null ? unit : Unit.ONE;
	}
}

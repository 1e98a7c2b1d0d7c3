/*
 * Holds optional lower and upper bounds on Comparable values, each enforced only when its check
 * flag is set and each either inclusive or exclusive. checkValue and test answer membership,
 * clampValue maps an out-of-range value through overridable hooks, and toString builds the text
 * for each bound combination, which describeRange and describeError reuse. Subclasses supply
 * format for showing a bound.
 */
package melvotra.util;

import melvotra.Intl;

public abstract class AbstractValueRange<T extends Comparable> implements ValueRange<T> {
	private T d_min, d_max;
	private boolean d_minInclusive, d_maxInclusive;
	private boolean d_checkMin = false, d_checkMax = false;
	
	public abstract String format(Object obj);
	
	protected AbstractValueRange(T min, T max, boolean checkMin, boolean checkMax, boolean minInclusive, boolean maxInclusive) {
		d_min = min;
		d_max = max;
		d_minInclusive = minInclusive;
		d_maxInclusive = maxInclusive;
		d_checkMin = checkMin;
		d_checkMax = checkMax;
	}
	
	@Override
	public boolean isMinInclusive() {
		return d_minInclusive;
	}
	
	@Override
	public boolean isMaxInclusive() {
		return d_maxInclusive;
	}
	
	@Override
	public T getMinValue() {
		return d_min;
	}
	
	@Override
	public void setMinValue(T min) {
		d_min = min;
	}
	
	@Override
	public T getMaxValue() {
		return d_max;
	}
	
	@Override
	public void setMaxValue(T max) {
		d_max = max;
	}
	
	@Override
	public boolean checksMin() {
		return d_checkMin;
	}
	
	@Override
	public boolean checksMax() {
		return d_checkMax;
	}
	
	/**
	 * A bound whose check flag is off always passes; e.g. min 0 inclusive and max 10 exclusive
	 * accepts 0 and 9 but rejects 10 and -1.
	 */
	@Override
	public boolean checkValue(T value) {
		boolean minOk = true;
		boolean maxOk = true;
		if (d_checkMin) {
			if (d_minInclusive) {
				minOk = value.compareTo(d_min) >= 0;
			} else {
				minOk = value.compareTo(d_min) > 0;
			}
		}
		if (d_checkMax) {
			if (d_maxInclusive) {
				maxOk = value.compareTo(d_max) <= 0;
			} else {
				maxOk = value.compareTo(d_max) < 0;
			}
		}
		return minOk && maxOk;
	}
	
	@Override
	public boolean test(T o) {
		return checkValue(o);
	}
	
	// Subclasses may override, will cause value to be deemed in-range
	protected T clampMinIncl(T oldValue) {
		return d_min;
	}
	
	/**
	 * Returns null for an exclusive bound unless a subclass overrides, so callers of clampValue
	 * then receive null.
	 */
	protected T clampMinUnincl(T oldValue) {
		return null;
	}
	
	protected T clampMaxIncl(T oldValue) {
		return d_max;
	}
	
	protected T clampMaxUnincl(T oldValue) {
		return null;
	}
	
	/**
	 * The minimum is tested first and returns at once, so the maximum is only consulted for values
	 * that pass it; e.g. with min 0 inclusive, -3 goes to clampMinIncl and gives 0, while with max
	 * 10 exclusive, both 12 and 10 go to clampMaxUnincl.
	 */
	@Override
	public T clampValue(T value) {
		if (d_checkMin) {
			int comp = value.compareTo(d_min);
			if (d_minInclusive && comp < 0) {
				return clampMinIncl(value);
			} else if (!d_minInclusive && comp <= 0) {
				return clampMinUnincl(value);
			}
		}
		if (d_checkMax) {
			int comp = value.compareTo(d_max);
			if (d_maxInclusive && comp > 0) {
				return clampMaxIncl(value);
			} else if (!d_maxInclusive && comp >= 0) {
				return clampMaxUnincl(value);
			}
		}
		return value;
	}
	
	public String describeError(String name) {
		return String.format(Intl.intl("%s must be %s"), name, toString());
	}
	
	@Override
	public String describeRange() {
		return toString();
	}
	
	@Override
	public String toString() {
		// Picks one of eight range texts depending on which bounds are checked and whether each is
		// inclusive, or a text allowing any value when neither is checked.
		if (d_checkMin && d_checkMax) {
			if (d_minInclusive && d_maxInclusive) {
				return String.format(Intl.intl("The value must lie in the range: %s <= x <= %s"), format(d_min), format(d_max));
			} else if (d_minInclusive) {
				return String.format(Intl.intl("The value must lie in the range: %s <= x < %s"), format(d_min), format(d_max));
			} else if (d_maxInclusive) {
				return String.format(Intl.intl("The value must lie in the range: %s < x <= %s"), format(d_min), format(d_max));
			} else {
				return String.format(Intl.intl("The value must lie in the range: %s < x < %s"), format(d_min), format(d_max));
			}
		} else if (d_checkMin) {
			if (d_minInclusive) {
				return String.format(Intl.intl("The value must lie in the range: x >= %s"), format(d_min));
			} else {
				return String.format(Intl.intl("The value must lie in the range: x > %s"), format(d_min));
			}
		} else if (d_checkMax) {
			if (d_maxInclusive) {
				return String.format(Intl.intl("The value must lie in the range: x <= %s"), format(d_max));
			} else {
				return String.format(Intl.intl("The value must lie in the range: x < %s"), format(d_max));
			}
		} else {
			return Intl.intl("Any value is allowed.");
		}
	}
}

/*
 * Stand-in for the old JScience units API (org.jscience.physics.units.Unit), which no registry
 * serves. It holds only the members the project calls and hands each one on to JScience 4.3.1's
 * javax.measure.unit.Unit, which does the real conversions, products and names.
 */
package org.jscience.physics.units;

import java.io.Serializable;
import java.text.ParsePosition;

import javax.measure.converter.UnitConverter;
import javax.measure.unit.UnitFormat;

public final class Unit implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Unit ONE = new Unit(javax.measure.unit.Unit.ONE);

	private final javax.measure.unit.Unit<?> d_unit;

	Unit(javax.measure.unit.Unit<?> unit) {
		d_unit = unit;
	}

	/**
	 * Parses a unit from its symbol or label (for example "m", "ft", "kbit").
	 * @throws IllegalArgumentException when the text names no unit
	 */
	public static Unit valueOf(CharSequence text) {
		String s = text.toString().trim();
		ParsePosition pos = new ParsePosition(0);
		try {
			javax.measure.unit.Unit<?> u = UnitFormat.getInstance().parseProductUnit(s, pos);
			if (pos.getIndex() == s.length()) {
				return new Unit(u);
			}
		} catch (java.text.ParseException e) {
			// reported below
		}
		throw new IllegalArgumentException("Unknown unit: " + s);
	}

	/** Gives this unit a label used when it is printed and parsed; returns this unit. */
	public Unit label(String label) {
		UnitFormat.getInstance().label(d_unit, label);
		return this;
	}

	/** A new unit of its own dimension, derived from this one and printed as the symbol. */
	public Unit alternate(String symbol) {
		return new Unit(d_unit.alternate(symbol));
	}

	public Unit divide(Unit that) {
		return new Unit(d_unit.divide(that.d_unit));
	}

	public Unit times(double factor) {
		return new Unit(d_unit.times(factor));
	}

	/** This unit times the factor; this unit itself for 1. */
	public Unit multiply(double factor) {
		return factor == 1 ? this : times(factor);
	}

	/** Gives this unit an alias that parsing accepts besides its symbol; returns this unit. */
	public Unit alias(String alias) {
		UnitFormat.getInstance().alias(d_unit, alias);
		return this;
	}

	public boolean isCompatible(Unit that) {
		return d_unit.isCompatible(that.d_unit);
	}

	/** The converter from this unit to the given one. */
	public UnitConverter getConverterTo(Unit that) {
		return d_unit.getConverterTo(that.d_unit);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Unit && d_unit.equals(((Unit) obj).d_unit);
	}

	@Override
	public int hashCode() {
		return d_unit.hashCode();
	}

	@Override
	public String toString() {
		return UnitFormat.getInstance().format(d_unit);
	}
}

/*
 * Stand-in for the old JScience units API (org.jscience.physics.units.SI), which no registry
 * serves: the SI units and prefixes the project names, handed on to JScience 4.3.1's
 * javax.measure.unit.SI.
 */
package org.jscience.physics.units;

public final class SI {

	public static final Unit METER = new Unit(javax.measure.unit.SI.METER);
	public static final Unit SECOND = new Unit(javax.measure.unit.SI.SECOND);
	public static final Unit BIT = new Unit(javax.measure.unit.SI.BIT);
	public static final Unit CELSIUS = new Unit(javax.measure.unit.SI.CELSIUS);

	private SI() {
	}

	public static Unit KILO(Unit unit) {
		return unit.times(1e3);
	}

	public static Unit MEGA(Unit unit) {
		return unit.times(1e6);
	}

	public static Unit GIGA(Unit unit) {
		return unit.times(1e9);
	}
}

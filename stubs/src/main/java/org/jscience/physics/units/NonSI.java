/*
 * Stand-in for the old JScience units API (org.jscience.physics.units.NonSI), which no registry
 * serves: the non-SI units the project names, handed on to JScience 4.3.1's
 * javax.measure.unit.NonSI.
 */
package org.jscience.physics.units;

public final class NonSI {

	public static final Unit FOOT = new Unit(javax.measure.unit.NonSI.FOOT);
	public static final Unit INCH = new Unit(javax.measure.unit.NonSI.INCH);
	public static final Unit BYTE = new Unit(javax.measure.unit.NonSI.BYTE);
	public static final Unit PERCENT = new Unit(javax.measure.unit.NonSI.PERCENT);
	public static final Unit DEGREE_ANGLE = new Unit(javax.measure.unit.NonSI.DEGREE_ANGLE);

	private NonSI() {
	}
}

package melvotra.units;

import org.jscience.physics.units.Unit;

import melvotra.util.IObservable;

/**
 * A source of a unit (for example the length unit the user chose for display).
 * Its observers are told when the unit changes.
 */
public interface IUnitSrc extends IObservable {
	Unit getUnit();
}

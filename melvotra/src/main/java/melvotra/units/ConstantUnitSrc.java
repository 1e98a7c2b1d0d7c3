package melvotra.units;

import org.jscience.physics.units.Unit;

import melvotra.util.IObserver;

/** A unit source whose unit never changes, so it has nothing to tell observers. */
public class ConstantUnitSrc implements IUnitSrc {

	private final Unit d_unit;

	public ConstantUnitSrc(Unit unit) {
		d_unit = unit;
	}

	@Override
	public Unit getUnit() {
		return d_unit;
	}

	@Override
	public void addObserver(IObserver observer, boolean weakRef) {
		// the unit never changes: no notification will ever be sent
	}

	@Override
	public void deleteObserver(IObserver observer) {
		// nothing registered
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ConstantUnitSrc && d_unit.equals(((ConstantUnitSrc)obj).d_unit);
	}

	@Override
	public int hashCode() {
		return d_unit.hashCode();
	}
}

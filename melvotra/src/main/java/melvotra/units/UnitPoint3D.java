package melvotra.units;

import java.io.Serializable;

import javax.vecmath.Point3d;

import org.jscience.physics.units.Unit;

/** An immutable 3D point whose coordinates carry units. */
public final class UnitPoint3D implements Serializable {

	static final long serialVersionUID = 1L;

	private final UnitDouble d_x;
	private final UnitDouble d_y;
	private final UnitDouble d_z;

	public UnitPoint3D(UnitDouble x, UnitDouble y, UnitDouble z) {
		d_x = x;
		d_y = y;
		d_z = z;
	}

	/** @param xyz the three coordinates x, y, z */
	public UnitPoint3D(UnitDouble[] xyz) {
		this(xyz[0], xyz[1], xyz[2]);
	}

	public UnitPoint3D(Point3d p, Unit unit) {
		this(new UnitDouble(p.x, unit), new UnitDouble(p.y, unit), new UnitDouble(p.z, unit));
	}

	public UnitDouble xu() {
		return d_x;
	}

	public UnitDouble yu() {
		return d_y;
	}

	public UnitDouble zu() {
		return d_z;
	}

	/** @return the point with its coordinates converted to the given unit */
	public Point3d getPoint3dValue(Unit unit) {
		return new Point3d(d_x.getValue(unit), d_y.getValue(unit), d_z.getValue(unit));
	}
}

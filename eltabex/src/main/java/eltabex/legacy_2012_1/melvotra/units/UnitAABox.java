package eltabex.legacy_2012_1.melvotra.units;

import java.io.Serializable;

import org.jscience.physics.units.Unit;

import melvotra.geometry.AABox;
import melvotra.units.UnitPoint3D;

/**
 * An axis aligned box whose corners carry units.
 */
public class UnitAABox implements Serializable
{
    static final long serialVersionUID = 1;

    private final UnitPoint3D d_min;
    private final UnitPoint3D d_max;

    public UnitAABox(UnitPoint3D min, UnitPoint3D max)
    {
        d_min = min;
        d_max = max;
    }

    /** @return the box in the given unit */
    public AABox getValue(Unit unit)
    {
        return new AABox(d_min.getPoint3dValue(unit), d_max.getPoint3dValue(unit));
    }
}

package eltabex.legacy_2012_1.melvotra.units;

import java.io.Serializable;

import melvotra.units.UnitPoint3D;

/**
 * A line segment whose end points carry units.
 */
public class UnitLineSeg3D implements Serializable
{
    static final long serialVersionUID = 1;

    private final UnitPoint3D d_p1;
    private final UnitPoint3D d_p2;

    public UnitLineSeg3D(UnitPoint3D p1, UnitPoint3D p2)
    {
        d_p1 = p1;
        d_p2 = p2;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof UnitLineSeg3D)) return false;
        UnitLineSeg3D seg = (UnitLineSeg3D)o;
        return equal(d_p1, seg.d_p1) && equal(d_p2, seg.d_p2);
    }

    public int hashCode()
    {
        return d_p1.xu().hashCode() + 31 * d_p2.xu().hashCode();
    }

    private static boolean equal(UnitPoint3D a, UnitPoint3D b)
    {
        return a.xu().equals(b.xu()) && a.yu().equals(b.yu()) && a.zu().equals(b.zu());
    }
}

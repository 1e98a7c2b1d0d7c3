/*
 * Builds Integer value ranges on top of AbstractValueRange, only through the static factories.
 * Each factory sets which bounds are checked and whether each is inclusive, and passes 0 for any
 * bound that is not checked. Exclusive bounds are clamped by stepping one integer inside them.
 */
package melvotra.util;

import java.io.Serializable;

public class IntVR extends AbstractValueRange<Integer> implements Serializable
{
    static final long serialVersionUID = 1;

    private IntVR(int min, int max,
            boolean checkMin, boolean checkMax,
            boolean minInclusive, boolean maxInclusive)
    {
        super(min, max, checkMin, checkMax, minInclusive, maxInclusive);
    }

    /**
     * Both bound values are 0 here, but because neither bound is checked, they never take effect.
     */
    public static final IntVR UNBOUNDED = new IntVR(0, 0, false, false, false, false);

    public static IntVR unbounded() { return UNBOUNDED; }

    public static IntVR above(int min, boolean inclusive)
        { return new IntVR(min, 0, true, false, inclusive, false); }

    public static IntVR below(int max, boolean inclusive)
        { return new IntVR(0, max, false, true, false, inclusive); }

    public static IntVR between(int min, int max, boolean minInclusive, boolean maxInclusive)
        { return new IntVR(min, max, true, true, minInclusive, maxInclusive); }

    @Override
    public String format(Object value)
        { return value.toString(); }

    /**
     * Ignores val and returns min + 1. For example, between(3, 7, false, true) clamps to 4. The
     * assert rules out a two-sided range with min == max, where min + 1 would exceed max. A min of
     * Integer.MAX_VALUE would wrap around to Integer.MIN_VALUE.
     */
    @Override
    protected Integer clampMinUnincl(Integer val)
    {
        assert !checksMax() || !getMinValue().equals(getMaxValue());
        return getMinValue() + 1;
    }

    /**
     * Mirrors clampMinUnincl by returning max - 1. For example, below(10, false) clamps to 9.
     */
    @Override
    protected Integer clampMaxUnincl(Integer val)
    {
        assert !checksMin() || !getMinValue().equals(getMaxValue());
        return getMaxValue() - 1;
    }
}

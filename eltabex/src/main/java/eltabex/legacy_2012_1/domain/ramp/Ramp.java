package eltabex.legacy_2012_1.domain.ramp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import eltabex.domain.IPyroObject;

import melvotra.Intl;

/**
 * A ramp: values F of an input T (time, heat...), F in the unit type given.
 */
public class Ramp implements IPyroObject, Serializable
{
    static final long serialVersionUID = 1;

    private String d_name = Intl.intl("Ramp");
    private final List<Entry> d_entries;
    private final IRampInput d_input;
    private final int d_fUnitType;

    public Ramp(List<Entry> entries, IRampInput input, int fUnitType)
    {
        d_entries = new ArrayList<Entry>(entries);
        d_input = input;
        d_fUnitType = fUnitType;
    }

    public String getName() { return d_name; }
    public void setName(String name) { d_name = name; }

    /** One point (T, F) of a ramp. */
    public static class Entry implements Serializable
    {
        static final long serialVersionUID = 1;

        public final double t;
        public final double f;

        public Entry(double t, double f)
        {
            this.t = t;
            this.f = f;
        }

        public boolean equals(Object o)
        {
            return o instanceof Entry && ((Entry)o).t == t && ((Entry)o).f == f;
        }

        public int hashCode()
        {
            return Double.hashCode(t) * 31 + Double.hashCode(f);
        }
    }
}

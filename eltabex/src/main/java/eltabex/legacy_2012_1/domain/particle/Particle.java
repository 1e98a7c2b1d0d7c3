package eltabex.legacy_2012_1.domain.particle;

import java.io.Serializable;

import eltabex.domain.INamed;

/**
 * A particle type (FDS PART); massless particles only trace the flow.
 */
public class Particle implements INamed, Serializable
{
    static final long serialVersionUID = 1;

    private String d_name;
    private final boolean d_massless;

    public Particle(String name, boolean massless)
    {
        d_name = name;
        d_massless = massless;
    }

    public String getName() { return d_name; }
    public void setName(String name) { d_name = name; }

    public boolean isMassless() { return d_massless; }

    public boolean equals(Object o)
    {
        return o instanceof Particle && ((Particle)o).d_name.equals(d_name) && ((Particle)o).d_massless == d_massless;
    }

    public int hashCode() { return d_name.hashCode(); }
}

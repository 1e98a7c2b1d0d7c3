package eltabex.legacy_2012_1.domain;

import java.io.Serializable;

import eltabex.domain.INamed;

/**
 * An extra gas species (FDS SPEC) of the model.
 */
public class ExSpec implements INamed, Serializable
{
    static final long serialVersionUID = 1;

    private String d_name;

    public ExSpec(String name)
    {
        d_name = name;
    }

    public String getName() { return d_name; }
    public void setName(String name) { d_name = name; }

    public boolean equals(Object o) { return o instanceof ExSpec && ((ExSpec)o).d_name.equals(d_name); }

    public int hashCode() { return d_name.hashCode(); }
}

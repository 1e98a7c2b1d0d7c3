package eltabex.legacy_2012_1.domain.boundcond.mat;

import java.io.Serializable;

import eltabex.domain.INamed;

/**
 * A solid material (FDS MATL) of the model.
 */
public class Material implements INamed, Serializable
{
    static final long serialVersionUID = 1;

    private String d_name;

    public Material(String name)
    {
        d_name = name;
    }

    public String getName() { return d_name; }
    public void setName(String name) { d_name = name; }

    public boolean equals(Object o) { return o instanceof Material && ((Material)o).d_name.equals(d_name); }

    public int hashCode() { return d_name.hashCode(); }
}

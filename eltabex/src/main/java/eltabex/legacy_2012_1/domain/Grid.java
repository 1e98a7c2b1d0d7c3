package eltabex.legacy_2012_1.domain;

import java.io.Serializable;

import eltabex.legacy_2012_1.melvotra.units.UnitAABox;

/**
 * A computational grid (FDS MESH): a named box.
 */
public class Grid implements Serializable
{
    static final long serialVersionUID = 1;

    private String d_name;
    private final UnitAABox d_bounds;

    public Grid(String name, UnitAABox bounds)
    {
        d_name = name;
        d_bounds = bounds;
    }

    public UnitAABox getBounds() { return d_bounds; }
}

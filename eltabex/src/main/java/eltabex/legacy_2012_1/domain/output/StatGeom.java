package eltabex.legacy_2012_1.domain.output;

import eltabex.geom.Geometry;
import eltabex.legacy_2012_1.domain.Grid;

import melvotra.geometry.objs.AABoxGeom;
import melvotra.geometry.objs.AProxyGeom;
import melvotra.geometry.objs.IGeom;

/**
 * Regions of statistics measurements given by model objects.
 */
public class StatGeom
{
    /** The box of a grid. */
    public static class GridGeom extends AProxyGeom
    {
        static final long serialVersionUID = 1;

        public final Grid grid;

        public GridGeom(Grid grid)
        {
            this(grid, new AABoxGeom(grid.getBounds().getValue(Geometry.LU)));
        }

        private GridGeom(Grid grid, IGeom geom)
        {
            super(geom);
            this.grid = grid;
        }

        @Override
        protected AProxyGeom replace(IGeom newGeom)
        {
            return new GridGeom(grid, newGeom);
        }
    }
}

/*
 * Holds a legacy gas measurement statistic whose geometry is stored as one of the nested IGeom
 * variants. convert() asks that variant for its current geometry type through IGeom.convert(). It
 * then builds the current GasMsrStat from the inherited name, measurement and stats.
 */
package eltabex.legacy_2012_1.legacy.v30.domain.output;

import java.io.Serializable;

import eltabex.legacy_2012_1.domain.Grid;
import eltabex.geom.Geometry;
import melvotra.geometry.objs.AABoxGeom;
import melvotra.geometry.objs.AARectangle;
import eltabex.legacy_2012_1.melvotra.units.UnitAABox;

public class GasMsrStat extends AMsrStat
{
	static final long serialVersionUID = 1;
    /**
     * The concrete variant decides which geometry type convert() produces: a box, a rectangle or a
     * grid wrapper.
     */
    private IGeom d_geom;

	public eltabex.domain.output.GasMsrStat convert()
	{
		return new eltabex.domain.output.GasMsrStat(getName(),getMeasurement(),d_geom.convert(),getStats());
	}

    public static class VolumeGeom
        implements IGeom,Serializable
    {
        static final long serialVersionUID = 1;

        public UnitAABox box;

        public AABoxGeom convert()
        {
            // The box is read in Geometry.LU units before being wrapped.
            return new AABoxGeom(box.getValue(Geometry.LU));
        }
    }
    public static class AreaGeom
        implements IGeom,Serializable
    {
        static final long serialVersionUID = 1;

        public AARectangle rect;

        public AARectangle convert()
        {
            // The rectangle is already of the current type and is returned as the same instance.
            return rect;
        }
    }
     public static class GridGeom
         implements IGeom,Serializable
     {
         static final long serialVersionUID = 1;

         public Grid grid;
         public GridGeom(Grid grid)
         {
             this.grid = grid;
         }
         public eltabex.legacy_2012_1.domain.output.StatGeom.GridGeom convert()
         {
             // Grid statistics are wrapped in StatGeom.GridGeom around the same grid.
             return new eltabex.legacy_2012_1.domain.output.StatGeom.GridGeom(grid);
         }
     }
   public static interface IGeom
    {
       public melvotra.geometry.objs.IGeom convert();
    }
}

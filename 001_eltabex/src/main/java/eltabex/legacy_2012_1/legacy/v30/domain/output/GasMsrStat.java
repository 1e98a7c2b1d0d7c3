package eltabex.legacy_2012_1.legacy.v30.domain.output;

import java.io.Serializable;

import eltabex.legacy_2012_1.domain.Grid;
import eltabex.legacy_2012_1.geom.Geometry;
import eltabex.legacy_2012_1.melvotra.geometry.objs.AABoxGeom;
import eltabex.legacy_2012_1.melvotra.geometry.objs.AARectangle;
import eltabex.legacy_2012_1.melvotra.units.UnitAABox;

public class GasMsrStat extends AMsrStat
{
	static final long serialVersionUID = 1;
    private IGeom d_geom;

	public eltabex.legacy_2012_1.domain.output.GasMsrStat convert()
	{
		return new eltabex.legacy_2012_1.domain.output.GasMsrStat(getName(),getMeasurement(),d_geom.convert(),getStats());
	}

    public static class VolumeGeom
        implements IGeom,Serializable
    {
        static final long serialVersionUID = 1;

        public UnitAABox box;

        public AABoxGeom convert()
        {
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
             return new eltabex.legacy_2012_1.domain.output.StatGeom.GridGeom(grid);
         }
     }
   public static interface IGeom
    {
       public eltabex.legacy_2012_1.melvotra.geometry.objs.IGeom convert();
    }
}

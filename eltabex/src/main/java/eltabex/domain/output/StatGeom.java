package eltabex.domain.output;

import melvotra.geometry.objs.AProxyGeom;
import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.LineSeg;

/**
 * Regions of statistics measurements that are not plain geometry.
 */
public class StatGeom
{
	/** A line of evenly spaced points; FDS writes it as XB with POINTS. */
	public static class LinearArrayGeom extends AProxyGeom
	{
		private static final long serialVersionUID = 1L;

		public final int d_numPoints;

		public LinearArrayGeom(LineSeg line, int numPoints)
		{
			this((IGeom)line, numPoints);
		}

		private LinearArrayGeom(IGeom line, int numPoints)
		{
			super(line);
			d_numPoints = numPoints;
		}

		@Override
		protected AProxyGeom replace(IGeom newGeom)
		{
			return new LinearArrayGeom(newGeom, d_numPoints);
		}
	}
}

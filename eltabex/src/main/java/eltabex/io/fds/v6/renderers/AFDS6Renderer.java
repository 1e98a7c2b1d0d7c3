package eltabex.io.fds.v6.renderers;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.vecmath.Point3d;

import eltabex.domain.IPyroObject;
import eltabex.geom.Geometry;
import eltabex.io.fds.FDSRenderRecord;
import eltabex.io.fds.IFDSCustomProps;
import eltabex.io.fds.IFDSRecordRenderer;

import melvotra.units.UnitPoint3D;

/**
 * Renders the model's objects of some types as FDS 6 records.
 */
public abstract class AFDS6Renderer
{
	/** Adds the types of objects this renderer renders. */
	public abstract void getPyroTypes(Set<Class<? extends IPyroObject>> types);

	/** Renders the object's records; @return whether any record was rendered */
	protected abstract boolean render(IFDSRecordRenderer props, IPyroObject obj);

	/** Renders those of the objects whose type this renderer renders; @return whether any record was rendered */
	public boolean renderAll(IFDSRecordRenderer props, Collection<? extends IPyroObject> objs)
	{
		Set<Class<? extends IPyroObject>> types = new HashSet<Class<? extends IPyroObject>>();
		getPyroTypes(types);
		boolean rendered = false;
		for (IPyroObject obj : objs) {
			for (Class<? extends IPyroObject> type : types) {
				if (type.isInstance(obj)) {
					rendered |= render(props, obj);
					break;
				}
			}
		}
		return rendered;
	}

	/** Sets a box, the corners in the model's length unit, as x1,x2,y1,y2,z1,z2. */
	protected static void renderXB(FDSRenderRecord rec, String key, Point3d min, Point3d max)
	{
		rec.setValue(key, new double[] { min.x, max.x, min.y, max.y, min.z, max.z });
	}

	/** Sets a point as x,y,z in the model's length unit. */
	protected static void renderLoc(FDSRenderRecord rec, String key, UnitPoint3D loc)
	{
		Point3d p = loc.getPoint3dValue(Geometry.LU);
		rec.setValue(key, new double[] { p.x, p.y, p.z });
	}

	/** Sets the object's own extra FDS parameters, if it has any. */
	protected static void renderCustomFDSProps(FDSRenderRecord rec, IPyroObject obj)
	{
		if (obj instanceof IFDSCustomProps) {
			for (Map.Entry<String, Object> e : ((IFDSCustomProps)obj).getCustomFDSProps().entrySet()) {
				rec.setValue(e.getKey(), e.getValue());
			}
		}
	}
}

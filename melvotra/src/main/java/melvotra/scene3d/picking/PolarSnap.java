/*
 * Provides snap half-lines radiating from an origin, made by rotating a reference vector about an
 * axis, for ray picking only. The constructor precomputes every snap direction. pickPoints tests
 * each direction as a LineConstraint and reports the point on it closest to the pick ray as an
 * infinite EDGE hit. Box picking and enumeration contribute nothing.
 */
package melvotra.scene3d.picking;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.Inter3D;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.LineSeg;
import melvotra.geometry.search.ITest;
import melvotra.util.theUtil;

public class PolarSnap implements IPickable
{
    public final Point3d origin;
    public final Vector3d reference, axis;
    public final double angle;
    public final double[] additionalAngles;
    /**
     * Snap directions in ascending angle order, fixed at construction.
     */
    private final Vector3d []d_dirs;

    /**
     * {@code reference} needn't be orthogonal to {@code axis}. Snap directions are every multiple of {@code angle}
     * below a full turn, plus the {@code additionalAngles}.
     * @param reference defines the 0d radians angle
     */
    public PolarSnap(Point3d origin, Vector3d axis, Vector3d reference, double angle, double...additionalAngles)
    {
        this.origin=origin;
        this.reference=reference;
        this.axis=axis;
        this.angle=angle;
        this.additionalAngles=additionalAngles;
        // The HashSet drops only exactly equal angles; e.g. angle=π/2 with additionalAngles {π/4}
        // yields 0, π/4, π/2, π and 3π/2, while 2π is excluded by the 1e-9-tolerant less-than.
        Set<Double> allAngles = new HashSet<>();
        for(double addAngle : additionalAngles)
            allAngles.add(addAngle);
        for(double addAngle=0d;theUtil.lt(addAngle, 2*Math.PI, 1e-9); addAngle+=angle)
            allAngles.add(addAngle);
        double angles[]=theUtil.toDoubleArray(allAngles);
        Arrays.sort(angles);

        Matrix4d xform = new Matrix4d();
        AxisAngle4d aa = new AxisAngle4d();
        d_dirs = new Vector3d[angles.length];
        for(int i=0;i<angles.length;++i)
        {
            aa.set(axis, angles[i]);
            xform.set(aa);
            // Each direction is the reference rotated by angles[i] about axis, so a reference that
            // is not orthogonal to the axis sweeps a cone rather than a plane.
            d_dirs[i]=Util3D.xform(xform, reference);
        }
    }

    @Override
    public void pickPoints(IIsectCollector result, IIsectFilter filt, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, ITest<AABox> tester)
    {
        for(Vector3d dir:d_dirs)
        {
            LineConstraint constraint = new LineConstraint(origin, dir);
            if(!filt.acceptPickObject(constraint))
                continue;
            if(!filt.acceptGeomType(constraint, GeomType.EDGE))
                continue;
            double t[] = Inter3D.lineLineProximityT(rayBegin, rayDirN, origin, dir, 1e-9);
            // Only a non-negative t[1], within 1e-9, is kept, so each direction acts as a
            // half-line from the origin rather than a full line as in OrthoSnap.
            if(t==null || !theUtil.ge0(t[1], 1e-9))
                continue;
            Point3d isect = Util3D.linePoint(origin, dir, t[1]);
            result.addInfinite(constraint, isect, GeomType.EDGE, new LineSeg(origin, Util3D.add(origin, dir)));
        }
    }

    @Override
    public void pickBox(IBoxCollector result, IIsectFilter filt, ConvexHull hull)
    {

    }

    @Override
    public void getAll(Consumer<Object> result, IIsectFilter filter)
    {

    }

}

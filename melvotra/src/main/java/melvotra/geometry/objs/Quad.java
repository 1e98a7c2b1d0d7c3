/*
 * A single-loop, four-corner polygon kept in the fields p1 to p4. optimize, flipOrient and
 * transform return new Quads, or this when nothing changes, and never alter the fields. Plane and
 * normal queries pass the four corners in order to Util3D with zero tolerance. triangulate splits
 * the quad into two triangles along the p2–p4 diagonal, without checking convexity.
 */
package melvotra.geometry.objs;

import java.util.Arrays;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.GeomConstants;
import melvotra.geometry.Plane3d;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.util.Pair;

public class Quad extends AFace implements IPolygon {

    static final long serialVersionUID = 1L;
    
    public final Point3d p1, p2, p3, p4;
    
    public Quad(Point3d p1, Point3d p2, Point3d p3, Point3d p4) {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
    }
    
    public Quad optimize(IPointOptimizer pool) {
        Point3d np1 = pool.getExisting(p1);
        Point3d np2 = pool.getExisting(p2);
        Point3d np3 = pool.getExisting(p3);
        Point3d np4 = pool.getExisting(p4);
        // Returns this when every corner is already the pooled instance, so no allocation is made.
        return (np1 == p1 && np2 == p2 && np3 == p3 && np4 == p4) ? this : new Quad(np1, np2, np3, np4);
    }
    
    public Quad flipOrient() {
        // Listing the corners in reverse order flips the winding, and therefore the normal's
        // direction.
        return new Quad(p4, p3, p2, p1);
    }
    
    /**
     * Grows the caller's box in place and returns that same box.
     */
    public AABox getBoundingBox(AABox aabb) {
        aabb.add(p1);
        aabb.add(p2);
        aabb.add(p3);
        aabb.add(p4);
        return aabb;
    }

    @Override
    public boolean getBakeTransform() {
        return true;
    }

    @Override
    public IDOF getDOF() {
        return IDOF.FREE;
    }
    
    @Override
    public IDOF getRetainingDOF() {
        return IDOF.FREE;
    }
    
    public Quad transform(TransformInfo ti, int options) {
        // The identity transform returns this instead of a copy.
        if(ti.isIdentity()) {
            return this;
        } else {
            final Matrix4d xform = ti.getMatrix();
            
            return new Quad(Util3D.xform(xform, p1), Util3D.xform(xform, p2), Util3D.xform(xform, p3), Util3D.xform(xform, p4));
        }
    }

    @Override
    public int getNumLoops() {
        return 1;
    }

    @Override
    public int getNumPoints(int loop) {
        // The loop argument is ignored because there is only one loop.
        return 4;
    }

    @Override
    public Point3d getPoint(int loop, int ix) {
        switch(ix) {
        case 0: return p1;
        case 1: return p2;
        case 2: return p3;
        case 3: return p4;
        // An index outside 0 to 3 yields null.
        default: return null;
        }
    }
    
    public Plane3d getPlane(boolean ccw) {
        Plane3d plane = Util3D.simplePolygonPlane(Arrays.asList(p1, p2, p3, p4), ccw, 0.0);
        if(plane != null)
            return plane;
        else
            return new Plane3d(GeomConstants.VEC3D_ZERO, p1);
    }
    
    public Plane3d getPlaneIfValid(boolean ccw) {
        return Util3D.simplePolygonPlane(Arrays.asList(p1, p2, p3, p4), ccw, 0.0);
    }

    public Vector3d getNormalIfValid(boolean ccw) {
        return Util3D.simplePolygonNormal(Arrays.asList(p1, p2, p3, p4), ccw, 0.0);
    }
    
    public Pair<Mesh, Boolean> triangulate(double errorTol, boolean ccw) {
        Point3d[] verts = new Point3d[] {
            p1, p2, p3, p4
        };
        
        // The triangles (p1,p2,p4) and (p4,p2,p3) share the p2–p4 diagonal. They cover the quad
        // exactly when it is convex, which newPoly checks before building one.
        int[] indices = new int[] {
            0, 1, 3, 3, 1, 2
        };
        
        // The winding flag is returned unchanged alongside the mesh.
        return new Pair<>(new Mesh(verts, indices, (byte) 2), ccw);
    }
}

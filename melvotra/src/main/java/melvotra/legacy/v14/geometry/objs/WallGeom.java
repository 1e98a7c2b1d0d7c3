/*
 * Converts a wall read from the old stored form into the current wall type during deserialization.
 * readResolve gets the reference curve's vertices from getReferenceVerts, which drops consecutive
 * points that share plan x and y. isWrapped then picks a closed curve, the stored curve, a line
 * segment or a polyline, and alignment, thickness and height carry over unchanged.
 */
package melvotra.legacy.v14.geometry.objs;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

import melvotra.geometry.objs.ClosedLinearCurve;
import melvotra.geometry.objs.ICurve;
import melvotra.geometry.objs.ILinearCurve;
import melvotra.geometry.objs.LineSeg;
import melvotra.geometry.objs.Mesh;
import melvotra.geometry.objs.PolyLine;
import melvotra.util.Pair;

public class WallGeom implements Serializable {
   private static final long serialVersionUID = 1L;

   private melvotra.geometry.objs.WallGeom.Alignment alignment;
   private double thickness;
   private double height;
   private ICurve refCurve;

   @SuppressWarnings("unused")
   public Object readResolve() throws ObjectStreamException {
      final Pair<Point3d[],Boolean> refVerts = getReferenceVerts();
      // A path whose first and last vertices meet, such as (0,0),(1,0),(1,1),(0,0), becomes a
      // closed curve even when no point was dropped.
      final boolean wrapped = isWrapped(refVerts.v1);
      if (wrapped) {
         return new melvotra.geometry.objs.WallGeom(
            new ClosedLinearCurve(new PolyLine(refVerts.v1)), alignment, thickness, height);
      }
      final ICurve resultCurve;
      if (!refVerts.v2) { // reference curve did not change
         resultCurve = refCurve;
      } else if (refVerts.v1.length == 2) {
         // Example: vertices (0,0,0),(0,0,3),(2,0,0) lose the second point, which has the same
         // plan x and y as the first, so two points remain and form a segment.
         resultCurve = new LineSeg(refVerts.v1[0], refVerts.v1[1]);
      } else {
         resultCurve = new PolyLine(refVerts.v1);
      }
      return new melvotra.geometry.objs.WallGeom(resultCurve, alignment, thickness, height);
   }

   private static boolean isWrapped(Point3d[] refVerts) {
      // At least three vertices are needed, so a two-point path never counts as closed;
      // epsilonEquals allows each coordinate to differ by up to 1e-9.
      return (refVerts.length >= 3) && (refVerts[0].epsilonEquals(refVerts[refVerts.length - 1],
                                                                  1e-9));
   }

   private static boolean equal2d(Point3d p1, Point3d p2) {
      // Exact comparison that ignores z, so points stacked vertically count as one point in plan.
      return (p1.x == p2.x) && (p1.y == p2.y);
   }

   private static final double NONLINEAR_CURVE_TOL = 0.001; 

   private Pair<Point3d[],Boolean> getReferenceVerts() {
      boolean modified = false;
      final List<Point3d> refVerts;
      if (refCurve instanceof ILinearCurve) {
         final ILinearCurve lc = (ILinearCurve)refCurve;
         refVerts = new ArrayList<Point3d>(lc.getNumVerts());
         Point3d prev = null;
         for (int i = 0; i < lc.getNumVerts(); ++i) {
            final Point3d p = lc.getVert(i);
            if (prev == null) { refVerts.add(p); }
            else if (!equal2d(prev, p)) { refVerts.add(p); }
            else { modified = true; }
            prev = p;
         }
      } else {
         final Mesh segMesh = refCurve.getSegments(NONLINEAR_CURVE_TOL);
         // An empty mesh gives no vertices and a false flag, so readResolve keeps the stored
         // curve.
         if (segMesh.indices.length == 0) { return new Pair<Point3d[],Boolean>(new Point3d[0], false); }
         refVerts = new ArrayList<Point3d>(segMesh.indices.length / 2 - 1);
         Point3d prev = null;
         // Indices come in start/end pairs, one pair per segment; taking each start and then the
         // final end rebuilds the chain without repeating shared joints. This branch never sets
         // the flag, so an open non-linear curve is kept as stored.
         for (int i = 0; i < segMesh.indices.length; i += 2) {
            final Point3d p = segMesh.vertices[segMesh.indices[i]];
            if (prev == null) { refVerts.add(p); }
            else if (!equal2d(prev, p)) { refVerts.add(p); }
            prev = p;
         }
         final Point3d last = segMesh.vertices[segMesh.indices[segMesh.indices.length - 1]];
         if (prev == null) { refVerts.add(last); }
         else if (!equal2d(prev, last)) { refVerts.add(last); }
      }
      final Point3d[] verts = new Point3d[refVerts.size()];
      refVerts.toArray(verts);
      return new Pair<Point3d[],Boolean>(verts, modified);
   }
}

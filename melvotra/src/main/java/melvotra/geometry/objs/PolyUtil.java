/*
 * Static helpers that treat any IPolygon as loops of points read through getNumLoops, getNumPoints
 * and getPoint. The newPoly overloads choose Triangle, Quad, NGon or GeneralPoly from the point
 * count, convexity and loop count, and reverse and the vertex handle rebuild polygons through
 * them. When copy is false, the array accessors may return an NGon's or GeneralPoly's own arrays,
 * so callers must not write into them. The picking routines test a box or a ray against the face,
 * its edges or its vertices, as the filter allows, and report hits to a collector. Vertex handles
 * need begin before modify.
 */
package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.Inter3D;
import melvotra.geometry.Plane3d;
import melvotra.geometry.Util3D;
import melvotra.geometry.manip.APlaneHandle;
import melvotra.geometry.manip.IHandle;
import melvotra.geometry.manip.ManipException;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.geometry.objs.transform.TransformUtil;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.navtools.SnapMode;
import melvotra.scene3d.picking.GeomType;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.scene3d.picking.PlanarConstraint;
import melvotra.util.CancelledException;
import melvotra.util.Pair;

public class PolyUtil {
    
    /**
     * Passes copyPoints as false, so an NGon result keeps the caller's array itself.
     */
    public static IPolygon newPoly(Point3d... points) {
        return newPoly(false, points);
    }
    
    public static IPolygon newPoly(boolean copyPoints, Point3d... points) {
        if(points.length == 3) {
            return new Triangle(points[0], points[1], points[2]);
        } else if(points.length == 4 && Util3D.isConvex(1e-9, points)) {
            return new Quad(points[0], points[1], points[2], points[3]);
        } else {
            return new NGon(copyPoints ? Arrays.copyOf(points, points.length) : points);
        }
    }
    
    /**
     * Same choice as above, except that the caller supplies convexity instead of it being tested.
     */
    public static IPolygon newPoly(boolean copyPoints, boolean isConvex, Point3d... points) {
        if(points.length == 3) {
            return new Triangle(points[0], points[1], points[2]);
        } else if(points.length == 4 && isConvex) {
            return new Quad(points[0], points[1], points[2], points[3]);
        } else {
            return new NGon(copyPoints ? Arrays.copyOf(points, points.length) : points);
        }
    }
    
    
    public static IPolygon newPoly(Point3d[] points, int[] loopOffsets) {
        // With zero or one offset there is a single loop, so the flat array goes through the
        // single-loop path and the offsets are ignored.
        if(loopOffsets.length <= 1) {
            return newPoly(points);
        } else {
            return new GeneralPoly(points, loopOffsets);
        }
    }
    
    public static IPolygon newPoly(Point3d[][] points) {
        if(points.length == 0) {
            // An empty loop array gives an NGon from its no-argument constructor.
            return new NGon();
        } else if(points.length == 1) {
            return newPoly(points[0]);
        } else {
            return new GeneralPoly(points);
        }
    }
    
    /**
     * @param poly1
     * @param poly2
     * @return true if both polygons consist of the same vertices in the same cyclic order, loop by loop.
     * 
     * This function first tests that both polys have the same number of loops and points.
     * Then, for each loop, it finds the first point of poly1 in poly2, and then proceeds to check the rest of the vertices from poly1 against poly2.
     */
    public static boolean polysEqual(IPolygon poly1, IPolygon poly2) {
        final int loopCount = poly1.getNumLoops();
        if(loopCount != poly2.getNumLoops())
            return false;
        
        for(int loopix=0; loopix<loopCount; loopix++) {
            final int count = poly1.getNumPoints(loopix);
            if(count != poly2.getNumPoints(loopix))
                return false;
            if(count == 0)
                return true;
            
            int startIx2;
            {
                int tmpIx = -1;
                final Point3d p1 = poly1.getPoint(loopix, 0);
                for(int searchIx=0; searchIx<count; searchIx++) {
                    // Point3d.equals compares exact coordinates with no tolerance. Only the first
                    // match is used, so a loop that repeats its first point is aligned at the
                    // earliest copy.
                    if(p1.equals(poly2.getPoint(loopix, searchIx))) {
                        tmpIx = searchIx;
                        break;
                    }
                }
                if(tmpIx == -1)
                    return false;
                startIx2 = tmpIx;
            }
            
            // Walks poly2 cyclically from the match. For example, with count 4 and startIx2 2, j
            // takes 3, 0, 1 while poly1 supplies indices 1, 2, 3.
            int j = (startIx2+1) % count;
            for(int ix=1; ix<count; ix++) {
                final Point3d ppoly1 = poly1.getPoint(loopix, ix);
                final Point3d ppoly2 = poly2.getPoint(loopix, j);
                
                if(!ppoly1.equals(ppoly2))
                    return false;
                j = (j+1) % count;
            }
        }
        
        return true;
    }
    
    public static void getBoundary(List<ICurve> boundary, IPolygon poly) {
        for(int loop=0; loop<poly.getNumLoops(); loop++) {
            // One extra slot repeats the first vertex so that each PolyLine is closed; a
            // three-vertex loop gives four entries with the last equal to the first. The lines are
            // appended to the caller's list.
            final Point3d[] verts = new Point3d[poly.getNumPoints(loop)+1];
            for(int vert=0; vert<verts.length-1; vert++) {
                verts[vert] = poly.getPoint(loop, vert);
            }
            verts[verts.length-1] = verts[0];
            boundary.add(new PolyLine(verts));
        }
    }
    
    public static Point3d[] getAllVerts(IPolygon poly, boolean copy) {
        // Without copy, NGon and GeneralPoly hand back their own point arrays. Every other case
        // builds a new array holding the loops one after another, in the same order that
        // getLoopOffsets indexes.
        if(!copy && poly instanceof NGon) {
            return ((NGon)poly).points;
        } else if(!copy && poly instanceof GeneralPoly) {
            return (((GeneralPoly)poly).points);
        } else {
            final int numPoints =getNumVerts(poly);
            int ix = 0;
            final Point3d[] points = new Point3d[numPoints];
            for(int loop=0; loop<poly.getNumLoops(); loop++) {
                final int numVerts = poly.getNumPoints(loop);
                for(int vert=0; vert<numVerts; vert++) {
                    points[ix++] = poly.getPoint(loop, vert);
                }
            }
            return points; 
        }
    }
    
    public static int getNumVerts(IPolygon poly) {
        int count = 0;
        final int numLoops = poly.getNumLoops();
        for(int loop=0; loop<numLoops; loop++) {
            count += poly.getNumPoints(loop);
        }
        return count;
    }
    
    public static Point3d[][] getLoops(IPolygon poly, boolean copy) {
        // An NGon's single loop is wrapped without copying. A GeneralPoly is not special-cased
        // here, so each of its loops is gathered into a new array by getLoop.
        if(!copy && poly instanceof NGon) {
            return new Point3d[][] { ((NGon)poly).points };
        } else {
            final Point3d[][] loops = new Point3d[poly.getNumLoops()][];
            for(int loop=0; loop<loops.length; loop++) {
                loops[loop] = getLoop(poly, loop, copy);
            }
            
            return loops;
        }
    }
    
    public static int[] getLoopOffsets(IPolygon poly, boolean copy) {
        if(!copy && poly instanceof GeneralPoly) {
            return ((GeneralPoly)poly).loopOffsets;
        } else {
            // Each entry is the index where that loop starts in the flattened vertex order; loops
            // of 4 and 3 points give {0, 4}.
            int[] offsets = new int[poly.getNumLoops()];
            int offset = 0;
            for(int loop=0; loop<offsets.length; loop++) {
                offsets[loop] = offset;
                offset += poly.getNumPoints(loop);
            }
            
            return offsets;
        }
    }
    
    public static Point3d[] getLoop(IPolygon poly, int loop, boolean copy) {
        if(!copy && poly instanceof NGon) {
            // An NGon always has exactly one loop, so only loop 0 is valid here.
            assert (loop == 0);
            return ((NGon)poly).points;
        } else {
            final int numVerts = poly.getNumPoints(loop);
            final Point3d[] verts = new Point3d[numVerts];
            for(int vert=0; vert<numVerts; vert++) {
                verts[vert] = poly.getPoint(loop, vert);
            }
            return verts;
        }
    }
    
    public static boolean isConvex(IPolygon poly) {
        // A polygon with holes or with no loops is never reported as convex.
        if(poly.getNumLoops() != 1)
            return false;
        if(poly instanceof Triangle || poly.getNumPoints(0) == 3)
            return true;
        
        Point3d[] verts = getLoop(poly, 0, false);
        
        // Uses tolerance 1e-6, which is looser than the 1e-9 used by newPoly.
        return Util3D.isConvex(1e-6, verts);
    }
    
    public static void pickBox(Object source, int primIx, IPolygon poly, IIsectFilter filter, final ConvexHull box, IBoxCollector isects) throws CancelledException {
        // The branches form an else-if chain, so only the first geometry type the filter accepts
        // is tested.
        if(filter.acceptGeomType(source, GeomType.FACE)) {
            if(isConvex(poly)) {
                assert(poly.getNumLoops() == 1);
                final int numVerts = poly.getNumPoints(0);
                final Point3d[] verts = new Point3d[numVerts];
                for(int vert=0; vert<numVerts; vert++) {
                    verts[vert] = poly.getPoint(0, vert);
                }
                
                // Convex faces are tested whole. A null plane means the vertices are degenerate,
                // and then nothing is reported.
                Plane3d plane = Util3D.simplePolygonPlane(Arrays.asList(verts), true);
                
                if(plane != null) {
                    if(box.intersectsConvexPoly(1e-6, plane, verts)) {
                        // The centroid and normal are wrapped in a supplier, so they are only
                        // computed if the collector asks for them.
                        isects.addFace(source, primIx, () -> new Pair<>(Util3D.simplePolygonCentroid(verts), plane.getNormal()));
                    }
                }
            } else {
                // A non-convex face or a face with holes is triangulated, and each triangle is
                // tested on its own, so one face can add several hits under the same primIx.
                Mesh tris = poly.triangulate(1e-6);
                
                Point3d[] tri = new Point3d[3];
                Plane3d plane = new Plane3d();
                
                // The mesh indices come in threes, one triangle per step; triangles with an
                // invalid (degenerate) plane are skipped.
                for(int ix=0; ix<tris.indices.length; ) {
                    tri[0] = tris.vertices[tris.indices[ix++]];
                    tri[1] = tris.vertices[tris.indices[ix++]];
                    tri[2] = tris.vertices[tris.indices[ix++]];
                    plane.set(true, tri);
                    if(plane.isValid()) {
                        if(box.intersectsConvexPoly(1e-6, plane, tri)) {
                            final Vector3d normal = plane.getNormal();
                            isects.addFace(source, primIx, () -> new Pair<>(Util3D.simplePolygonCentroid(tri), normal));
                        }
                    }
                }
            }
        } else if(filter.acceptGeomType(source, GeomType.FACE_EDGE)) {
            final int numLoops = poly.getNumLoops();
            for(int loop=0; loop<numLoops; loop++) {
                final int numVerts = poly.getNumPoints(loop);
                for(int vert=0; vert<numVerts; vert++) {
                    final Point3d p1 = poly.getPoint(loop, vert);
                    // The modulo wraps the last vertex back to the first so that the closing edge
                    // of each loop is tested.
                    final Point3d p2 = poly.getPoint(loop, (vert+1) % numVerts);
                    
                    if(box.intersectsLineSeg(p1, p2, 1e-6)) {
                        // A call is made for each edge that hits, so the same source may be added
                        // more than once.
                        isects.addNonFace(source);
                    }
                }
            }
        } else if(filter.acceptGeomType(source, GeomType.FACE_VERTEX)) {
            final int numLoops = poly.getNumLoops();
            for(int loop=0; loop<numLoops; loop++) {
                final int numVerts = poly.getNumPoints(loop);
                for(int vert=0; vert<numVerts; vert++) {
                    if(box.contains(poly.getPoint(loop, vert), 1e-6)) {
                        isects.addNonFace(source);
                    }
                }
            }
        }
    }
        
    public static void pickPoints(IPolygon poly, IIsectCollector isects, IIsectFilter filter, Object source, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN,
            ITest<AABox> tester) {
        // Unlike pickBox, these are independent checks, so a filter that accepts several types
        // gets face, vertex and edge results together.
        if(filter.acceptGeomType(source, GeomType.FACE)) {
            final Plane3d plane = poly.getPlane(true);
            // A degenerate face returns here before the vertex and edge tests run.
            if(!plane.isValid()) {
                return;
            }
            
            final Point3d isect = getFaceIsect(poly, plane, source, rayBegin, rayEnd, rayDirN);
            
            if(isect != null) {
                // The polygon and its normal are supplied lazily, and the hit is recorded with
                // index 0.
                isects.addFace(source, isect, 0, () -> poly, plane::getNormal);
            }
        }
        
        if(filter.acceptGeomType(source, GeomType.FACE_VERTEX)) {
            getFaceVertices(poly, source, isects);
        }
        
        if(filter.acceptGeomType(source, GeomType.FACE_EDGE)) {
            getClosestToEdges(poly, source, isects, rayBegin, rayEnd, rayDirN);
        }
    }
    
    private static void getFaceVertices(IPolygon poly, Object source, IIsectCollector isects) {
        final int numLoops = poly.getNumLoops();
        for(int loop=0; loop<numLoops; loop++) {
            final int numVerts = poly.getNumPoints(loop);
            for(int vert=0; vert<numVerts; vert++) {
                final Point3d p = poly.getPoint(loop, vert);
                // Every vertex is reported without any distance test against the ray.
                isects.addNonFace(source, p, GeomType.FACE_VERTEX);
            }
        }
    }

    private static void getClosestToEdges(IPolygon poly, Object source, IIsectCollector isects, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN) {
        Point3d isect = new Point3d();
        final int numLoops = poly.getNumLoops();
        for(int loop=0; loop<numLoops; loop++) {
            final int numVerts = poly.getNumPoints(loop);
            if(numVerts == 0)
                continue;
            
            Point3d p1 = poly.getPoint(loop, 0);
            // i runs up to numVerts inclusive, so i % numVerts closes the loop; for 3 vertices the
            // edges are (0,1), (1,2), (2,0).
            for(int i=1; i<=numVerts; i++) {
                final Point3d p2 = poly.getPoint(loop, i % numVerts);
                // isect is a reused output buffer, which is why a copy is passed to the collector;
                // edges parallel to the ray are skipped.
                boolean nonParallel = Inter3D.lineLineSegProximity(null, isect, rayBegin, rayDirN, p1, p2);
                if(nonParallel) {
                    isects.addNonFace(source, new Point3d(isect), GeomType.FACE_EDGE);
                }
                p1 = p2;
            }
        }
    }
    
    private static Point3d getFaceIsect(IPolygon poly, Plane3d plane, Object source, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN) {
        // The segment from rayBegin to rayEnd is cut against the plane, and the crossing point is
        // kept only if classify marks it positive.
        Point3d isect = Inter3D.lineSegPlaneIntersection(rayBegin, rayEnd, plane, 1e-6);
        if(isect == null) {
            return null;
        } else {
            return poly.classify(isect, 1e-6).positive ? isect : null;
        }
    }
    
    public static IPolygon reverse(IPolygon poly) {
        final int numLoops = poly.getNumLoops();
        final Point3d[][] loops = new Point3d[numLoops][];
        for(int loop=0; loop<numLoops; loop++) {
            final int numVerts = poly.getNumPoints(loop);
            final Point3d[] reversed = new Point3d[numVerts];
            for(int vert=0; vert<numVerts; vert++) {
                // Reverses the vertex order within each loop and keeps the loop order; for
                // example, a, b, c becomes c, b, a. Rebuilding through newPoly can change the
                // polygon's type.
                reversed[numVerts-1-vert] = poly.getPoint(loop, vert);
            }
            loops[loop] = reversed;
        }
        return newPoly(loops);
    }
    
    protected static IFace.PointClassify classify(IPolygon poly, Point3d p, double tol) {
        // A polygon with no loops, or with an empty first loop, classifies every point as outside.
        if(poly.getNumLoops() == 0 || poly.getNumPoints(0) == 0) {
            return IFace.PointClassify.OUTSIDE;
        } else if(poly.getNumLoops() == 1) {
            final int numVerts = poly.getNumPoints(0);
            // Single-loop triangles use the convex test with the caller's tolerance.
            if(numVerts == 3) {
                return convert(Inter3D.classifyConvexPolyPoint(tol, p, poly.getPoint(0, 0), poly.getPoint(0, 1), poly.getPoint(0, 2)));
            }
        }
        
        // All other polygons are tested against the plane through the first vertex, with every
        // loop passed uncopied.
        final Plane3d plane = new Plane3d(poly.getNormal(true), poly.getPoint(0, 0));
        final Point3d[][] loops = getLoops(poly, false);
        
        return convert(Inter3D.classifySimplePolyPoint(1e-6, p, plane, loops));
    }
    
    private static IFace.PointClassify convert(Inter3D.PointClassify pc) {
        switch(pc) {
        case INSIDE: return IFace.PointClassify.INSIDE;
        case ON_BOUNDARY: return IFace.PointClassify.ON_BOUNDARY;
        // Any other Inter3D result, including outside, maps to OUTSIDE.
        default: return IFace.PointClassify.OUTSIDE;
        }
    }
    
    public static Collection<? extends IHandle> generateManipHandles(IPolygon poly) {
        // The list gets one VertHandle for each vertex of each loop, followed by a single
        // OffsetHandle last.
        List<IHandle> handles = new ArrayList<>();
        
        int numLoops = poly.getNumLoops();
        for(int loop=0; loop<numLoops; ++loop) {
            final int numVerts = poly.getNumPoints(loop);
            for(int vert=0; vert<numVerts; ++vert) {
                handles.add(new VertHandle(poly, loop, vert));
            }
        }
        
        handles.add(new OffsetHandle(poly));
        
        return handles;
    }
    
    /**
     * Drags one vertex, identified by loop and index. begin snapshots copied loops, each modify
     * writes into that snapshot and rebuilds geom, and end drops the snapshot. modify must only be
     * called between begin and end.
     */
    private static class VertHandle implements IHandle {
        private IPolygon geom;
        private final int loop;
        private final int vert;
        /**
         * Null outside a begin/end pair.
         */
        private Point3d d_loops[][];
        
        public VertHandle(IPolygon geom, int loop, int vert) {
            this.geom = geom;
            this.loop = loop;
            this.vert = vert;
        }
        
        @Override
        public boolean equals(Object obj) {
            if(obj == this) {
                return true;
            }
            if(!(obj instanceof VertHandle))
                return false;
            final VertHandle handle = (VertHandle)obj;
            // Equality depends only on the loop and vertex indices, not on which polygon the
            // handle edits.
            return handle.loop == loop && handle.vert == vert;
        }

        @Override
        public Pair<SnapMode, IIsectFilter> getPickFilter() {
            // Null means this handle supplies no pick filter.
            return null;
        }

        @Override
        public IGeomNode getGeom() {
            return GeomNodeUtil.newNode(new Point(getLocation()));
        }

        protected Point3d getLocation() {
            return geom.getPoint(loop, vert);
        }
        
        @Override
        public ISnapConstraint getConstraint(Point3d handleLoc) {
            // Constrains dragging to the polygon's current plane so that the moved vertex stays
            // coplanar.
            Plane3d editPlane = geom.getPlane(true);
            return new PlanarConstraint(editPlane);
        }

        @Override
        public void begin(Point3d handleLoc, ISnapConstraint constraint) {
            d_loops = PolyUtil.getLoops(geom, true);
        }

        @Override
        public IPolygon modify(Point3d newLoc) throws ManipException {
            // Repeated calls overwrite the same slot. Rebuilding through newPoly can change the
            // type; for example, a Quad dragged into a non-convex shape comes back as an NGon.
            d_loops[loop][vert] = newLoc;
            geom = PolyUtil.newPoly(d_loops);
            return geom;
        }

        @Override
        public Object end() {
            d_loops = null; // Free up some memory
            return geom;
        }
    }
    
    /**
     * Moves the whole polygon along its normal, with the offset supplied by APlaneHandle.
     */
    private static class OffsetHandle extends APlaneHandle<IPolygon> {
        public OffsetHandle(IPolygon geom) {
            super(geom);
        }

        @Override
        public boolean equals(Object obj) {
            // Adds a type check to the base equality so that it does not match other plane
            // handles.
            return super.equals(obj) && obj instanceof OffsetHandle;
        }

        @Override
        public IGeomNode getGeom() {
            return GeomNodeUtil.newNode(getManipGeom());
        }

        @Override
        protected Vector3d getPlaneNormal(IPolygon geom) {
            return geom.getNormal(true);
        }

        @Override
        protected IPolygon modify(IPolygon origGeom, double offset) {
            // The translation is the offset times the normal; a normal of (0,0,1) with offset 2
            // shifts the polygon by 2 in z.
            final Vector3d normal = origGeom.getNormal(true);
            ITransform xform = TransformUtil.translate(normal.x*offset, normal.y*offset, normal.z*offset);
            return origGeom.transform(xform.getInfo(), 1);
        }
    }
}

package melvotra.geometry;

import java.io.Serializable;

import javax.vecmath.Point3d;

import melvotra.geometry.search.Containment;
import melvotra.geometry.search.ITest;

/** Axis-aligned bounding box. A new box is empty (invalid) until a point is added.
 *  As a search test it classifies other boxes against itself. */
public class AABox implements ITest<AABox>, ARTree.IBounds<AABox>, Serializable, Cloneable {
    static final long serialVersionUID = 1l;
    
    private double d_minx, d_miny, d_minz;
    private double d_maxx, d_maxy, d_maxz;
    
    public AABox() {
        reset();
    }
    
    public AABox(final Point3d p) {
        this(p.x, p.y, p.z, p.x, p.y, p.z);
    }
    
    public AABox(final Point3d p1, final Point3d p2) {
        reset();
        add(p1, p2);
    }
    
    public AABox(final Point3d... points) {
        reset();
        add(points);
    }
    
    public AABox(final double minx, final double miny, final double minz, final double maxx, final double maxy, final double maxz) {
        d_minx = minx; d_miny = miny; d_minz = minz;
        d_maxx = maxx; d_maxy = maxy; d_maxz = maxz;
    }
    
    public AABox(final AABox b) {
        this(b.d_minx, b.d_miny, b.d_minz, b.d_maxx, b.d_maxy, b.d_maxz);
    }
    
    /** Empties the box */
    public AABox reset() {
        d_minx = d_miny = d_minz = Double.POSITIVE_INFINITY;
        d_maxx = d_maxy = d_maxz = Double.NEGATIVE_INFINITY;
        return this;
    }
    
    /** True if the box holds at least one point */
    public boolean isValid() {
        return d_minx <= d_maxx && d_miny <= d_maxy && d_minz <= d_maxz;
    }
    
    public AABox addPoint(final double x, final double y, final double z) {
        if (x < d_minx) d_minx = x;
        if (x > d_maxx) d_maxx = x;
        if (y < d_miny) d_miny = y;
        if (y > d_maxy) d_maxy = y;
        if (z < d_minz) d_minz = z;
        if (z > d_maxz) d_maxz = z;
        return this;
    }
    
    public AABox add(final Point3d p) {
        return addPoint(p.x, p.y, p.z);
    }
    
    public AABox add(final Point3d... points) {
        for (final Point3d p : points) {
            addPoint(p.x, p.y, p.z);
        }
        return this;
    }
    
    public AABox add(final AABox b) {
        if (b.isValid()) {
            addPoint(b.d_minx, b.d_miny, b.d_minz);
            addPoint(b.d_maxx, b.d_maxy, b.d_maxz);
        }
        return this;
    }
    
    /** Makes an empty box a cube of the given size about the origin and grows every extent
     *  smaller than minSize to minSize.
     *  @return this box */
    public AABox ensureValidSize(final double size, final double minSize) {
        if (!isValid()) {
            d_minx = d_miny = d_minz = -size / 2;
            d_maxx = d_maxy = d_maxz = size / 2;
        }
        if (d_maxx - d_minx < minSize) {final double c = (d_maxx + d_minx) / 2; d_minx = c - minSize / 2; d_maxx = c + minSize / 2;}
        if (d_maxy - d_miny < minSize) {final double c = (d_maxy + d_miny) / 2; d_miny = c - minSize / 2; d_maxy = c + minSize / 2;}
        if (d_maxz - d_minz < minSize) {final double c = (d_maxz + d_minz) / 2; d_minz = c - minSize / 2; d_maxz = c + minSize / 2;}
        return this;
    }
    
    public double getMinX() {return d_minx;}
    public double getMinY() {return d_miny;}
    public double getMinZ() {return d_minz;}
    public double getMaxX() {return d_maxx;}
    public double getMaxY() {return d_maxy;}
    public double getMaxZ() {return d_maxz;}
    
    public Point3d getMin() {return new Point3d(d_minx, d_miny, d_minz);}
    public Point3d getMax() {return new Point3d(d_maxx, d_maxy, d_maxz);}
    
    @Override
    public double volume() {
        return isValid() ? (d_maxx - d_minx) * (d_maxy - d_miny) * (d_maxz - d_minz) : 0;
    }
    
    @Override
    public double margin() {
        return isValid() ? (d_maxx - d_minx) + (d_maxy - d_miny) + (d_maxz - d_minz) : 0;
    }
    
    public Point3d getCenter() {
        return new Point3d((d_minx + d_maxx) / 2, (d_miny + d_maxy) / 2, (d_minz + d_maxz) / 2);
    }
    
    // corners: m = min, M = max, in x, y, z order
    public Point3d mmm() {return new Point3d(d_minx, d_miny, d_minz);}
    public Point3d mmM() {return new Point3d(d_minx, d_miny, d_maxz);}
    public Point3d mMm() {return new Point3d(d_minx, d_maxy, d_minz);}
    public Point3d mMM() {return new Point3d(d_minx, d_maxy, d_maxz);}
    public Point3d Mmm() {return new Point3d(d_maxx, d_miny, d_minz);}
    public Point3d MmM() {return new Point3d(d_maxx, d_miny, d_maxz);}
    public Point3d MMm() {return new Point3d(d_maxx, d_maxy, d_minz);}
    public Point3d MMM() {return new Point3d(d_maxx, d_maxy, d_maxz);}
    
    /** Returns the corners of the box.
     *  @param unique If false all eight corners are returned even when the box is flat */
    public Point3d[] getVerts(final boolean unique) {
        final Point3d[] all = {mmm(), Mmm(), MMm(), mMm(), mmM(), MmM(), MMM(), mMM()};
        if (!unique) return all;
        final java.util.LinkedHashSet<Point3d> set = new java.util.LinkedHashSet<>(java.util.Arrays.asList(all));
        return set.toArray(new Point3d[set.size()]);
    }
    
    /** True if p lies in the box grown by tol */
    public boolean contains(final Point3d p, final double tol) {
        return p.x >= d_minx - tol && p.x <= d_maxx + tol
            && p.y >= d_miny - tol && p.y <= d_maxy + tol
            && p.z >= d_minz - tol && p.z <= d_maxz + tol;
    }
    
    /** True if the boxes overlap within tol */
    public boolean intersects(final AABox b, final double tol) {
        return isValid() && b.isValid()
            && b.d_minx <= d_maxx + tol && b.d_maxx >= d_minx - tol
            && b.d_miny <= d_maxy + tol && b.d_maxy >= d_miny - tol
            && b.d_minz <= d_maxz + tol && b.d_maxz >= d_minz - tol;
    }
    
    /** Classifies the given box against this box */
    @Override
    public Containment test(final AABox b) {
        if (!intersects(b, 0)) return Containment.OUTSIDE;
        if (b.d_minx >= d_minx && b.d_maxx <= d_maxx && b.d_miny >= d_miny && b.d_maxy <= d_maxy
            && b.d_minz >= d_minz && b.d_maxz <= d_maxz) {
            return Containment.INSIDE;
        }
        return Containment.INTERSECTS;
    }
    
    @Override
    public AABox clone() {
        return new AABox(this);
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof AABox)) return false;
        final AABox b = (AABox) obj;
        return d_minx == b.d_minx && d_miny == b.d_miny && d_minz == b.d_minz
            && d_maxx == b.d_maxx && d_maxy == b.d_maxy && d_maxz == b.d_maxz;
    }
    
    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new double[] {d_minx, d_miny, d_minz, d_maxx, d_maxy, d_maxz});
    }
    
    @Override
    public String toString() {
        return "AABox[" + getMin() + " - " + getMax() + "]";
    }
}

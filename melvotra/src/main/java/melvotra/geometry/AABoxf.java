package melvotra.geometry;

import java.io.Serializable;

/** Axis-aligned bounding box in float precision, the bounds of {@link RTreef} */
public class AABoxf implements ARTree.IBounds<AABoxf>, Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    
    public float minx = Float.POSITIVE_INFINITY, miny = Float.POSITIVE_INFINITY, minz = Float.POSITIVE_INFINITY;
    public float maxx = Float.NEGATIVE_INFINITY, maxy = Float.NEGATIVE_INFINITY, maxz = Float.NEGATIVE_INFINITY;
    
    @Override
    public AABoxf add(AABoxf b) {
        if (b.isValid()) {
            minx = Math.min(minx, b.minx); miny = Math.min(miny, b.miny); minz = Math.min(minz, b.minz);
            maxx = Math.max(maxx, b.maxx); maxy = Math.max(maxy, b.maxy); maxz = Math.max(maxz, b.maxz);
        }
        return this;
    }
    
    @Override
    public AABoxf clone() {
        return new AABoxf().add(this);
    }
    
    @Override
    public boolean isValid() {
        return minx <= maxx && miny <= maxy && minz <= maxz;
    }
    
    @Override
    public double volume() {
        return isValid() ? (double) (maxx - minx) * (maxy - miny) * (maxz - minz) : 0;
    }
    
    @Override
    public double margin() {
        return isValid() ? (double) (maxx - minx) + (maxy - miny) + (maxz - minz) : 0;
    }
}

package melvotra.geometry.objs;

import java.io.Serializable;
import java.util.Collection;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.search.IResult;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.util.CancelledException;

/** Serializable geometry object. */
public interface IGeom extends Serializable {
    /** Transform option: constructed geometry should retain original type */
    public static final int XOPT_RETAIN_TYPE = 0x01;
    
    /** Returns an optimized version of object */
    public IGeom optimize(IPointOptimizer pool);
    
    
    /**
     * Must grow the given box rather than replace it. GeomGroup passes one box through all its
     * children and expects the union. It returns the same box.
     */
    public AABox getBoundingBox(AABox aabb);
    
    
    /** Returns rules for allowable future transformations */
    public IDOF getDOF();
    /** Returns rules a transformation must follow for the object to retain its integrity. */
    public IDOF getRetainingDOF();
    
    
    /** Transforms geometry
     *  @param options Options flags, e.g. XOPT_RETAIN_TYPE */
    public IGeom transform(TransformInfo ti, int options);
    
    /** Returns whether the object is an axis-aligned block.
     *  @param parentXform Parent transformation */
    public boolean isAxisAlignedBlock(TransformInfo parentXform);
    
    /** Returns whether the geometry is a shell */
    public boolean isShell();
    
    
    /** Returns how many primitives are present in a hierarchy
     *  @param types Mask of types to count
     *  @return Number of IPrimitive items */
    public int getNumPrims(int types);
    
    /** Returns TRUE if object can be exploded */
    public boolean canExplode();
    /** Explodes geometry into the provided collection.
     *  @return The provided collection */
    public Collection<IGeom> explode(Collection<IGeom> prims);
    
    
    /** Collects intersections of a pick ray with this geometry.
     *  @param isects Container for results
     *  @param filter Filters the intersections
     *  @param tester Box test used to skip geometry */
    public void pickPoints(IIsectCollector isects, IIsectFilter filter, Object source, Point3d pickPoint, Point3d rayBase, Vector3d rayDirN, ITest<AABox> tester);
    
    /**
     * Always false unless overridden. pickBox reports region hits through a collector instead,
     * with primitive indices.
     */
    @Deprecated
    public default boolean intersectsBox(Object source, IIsectFilter filter, ConvexHull region) {return false;}
    
    /** Collects intersections of this geometry with the region. */
    public void pickBox(Object source, IIsectFilter filter, ConvexHull region, IBoxCollector isects) throws CancelledException;
    
    /** Collects all primitives whose bounding box passes the tester. */
    public void find(ITest<AABox> tester, IResult<? super IPrimitive> result);
    /** Collects every primitive. */
    public void getAll(IResult<? super IPrimitive> result);
    
    
    /** Returns TRUE if the transform for this object should be baked into the geometry. */
    public default boolean getBakeTransform() {return false;}
}

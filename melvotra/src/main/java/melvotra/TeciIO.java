/*
 * Maps serialized data written at an older format version onto the current classes. The
 * constructor stores the stream's version and fills a LegacyDictionary with class names as they
 * may appear in a stream. Each name is paired with the class to load for it and tagged with a
 * version constant. resolveClass and resolveObject have the shape of ObjectInputStream's hooks.
 * resolveClass patches a few specific name and serialVersionUID combinations and then defers to
 * the dictionary. resolveObject swaps in converted objects depending on how old the stream's
 * version is.
 */
package melvotra;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

import melvotra.geometry.objs.GeneralPoly;
import melvotra.geometry.objs.IPolygon;
import melvotra.geometry.objs.NGon;
import melvotra.geometry.objs.PolyUtil;
import melvotra.geometry.objs.Quad;
import melvotra.io.LegacyDictionary;
import melvotra.legacy.v1.util.LinkedIdentityHashMap;
import melvotra.legacy.v1.util.LinkedIdentityHashSet;
import melvotra.legacy.v1.util.ListSet;
import melvotra.legacy.v1.util.theHashMap;
import melvotra.legacy.v1.util.theHashSet;
import melvotra.legacy.v1.util.theLinkedHashMap;
import melvotra.legacy.v1.util.theLinkedHashSet;
import melvotra.legacy.v10.scene3d.geom.DefMaterial;
import melvotra.legacy.v11.scene3d.nativebuffered.CameraRecord;
import melvotra.legacy.v12.util.AcceptAllFilter;
import melvotra.legacy.v12.util.AcceptNoneFilter;
import melvotra.legacy.v12.util.Filters;
import melvotra.legacy.v13.geometry.objs.AProxyGeom;
import melvotra.legacy.v13.geometry.objs.GeomGroup;
import melvotra.legacy.v13.geometry.objs.ShapeGeom;
import melvotra.legacy.v13.geometry.objs.SolidGeom;
import melvotra.legacy.v13.geometry.objs.TransformedGeom;
import melvotra.legacy.v13.scene3d.geom.IUVPrim;
import melvotra.legacy.v13.scene3d.geom.UVEmpty;
import melvotra.legacy.v13.scene3d.geom.UVFlattened;
import melvotra.legacy.v13.scene3d.geom.UVGroup;
import melvotra.legacy.v13.scene3d.geom.UVMesh;
import melvotra.legacy.v13.scene3d.geom.UVPoly;
import melvotra.legacy.v13.scene3d.geom.UVUniform;
import melvotra.legacy.v16.cad.BIMType;
import melvotra.legacy.v4.geometry.objs.Mesh;
import melvotra.legacy.v5.geometry.objs.WallGeom;
import melvotra.legacy.v7.scene3d.geom.IPrimProps;
import melvotra.legacy.v8.io.StreamSources;
import melvotra.legacy.v9.image.Image;
import melvotra.scene3d.geom.IMatAttrs;
import melvotra.scene3d.geom.MatAttrs;
import melvotra.util.TriConsumer;
import melvotra.util.theUtil;

/**
 * IO helper
 * 
 */
public class TeciIO {
    /**
     * Stream format versions in ascending order; resolveObject compares the stream version against
     * these with strict less-than, so a stream written at exactly a given version skips that
     * version's conversion.
     */
    public static final int VERSION_001 = 1;
    public static final int VERSION_002 = 2;
    public static final int VERSION_003 = 3;
    public static final int VERSION_004 = 4;
    public static final int VERSION_005 = 5;
    public static final int VERSION_006 = 6;
    public static final int VERSION_007 = 7;
    public static final int VERSION_008 = 8;
    public static final int VERSION_009 = 9;
    public static final int VERSION_010 = 10;
    public static final int VERSION_011 = 11;
    public static final int VERSION_012 = 12;
    public static final int VERSION_013 = 13;
    public static final int VERSION_014 = 14;
    public static final int VERSION_015 = 15;
    public static final int VERSION_016 = 16;
    public static final int VERSION_017 = 17; // new BIMType class
    /**
     * With this version none of the conversions in resolveObject apply, since every check there
     * needs d_version below 17 or lower.
     */
    public static final int CURR_VERSION = VERSION_017;

    /**
     * Format version of the stream being read, fixed at construction; it seeds the dictionary and
     * gates each conversion in resolveObject.
     */
    private final int d_version;
    private final LegacyDictionary d_legDictionary;
    private final List<MatAttrs> d_pre16MatAttrs = new ArrayList<>();

    public TeciIO(int version) {
        d_version = version;
        // The dictionary is built for this stream's version before any mapping is added, so every
        // map call below goes into it.
        d_legDictionary = new LegacyDictionary(version);

        // Each entry pairs a class name as it may appear in a stream descriptor with the class to
        // load for it, tagged with the version constant it belongs to.
        map(VERSION_002, "melvotra.util.LinkedIdentityHashMap", LinkedIdentityHashMap.class);
        map(VERSION_002, "melvotra.util.LinkedIdentityHashSet", LinkedIdentityHashSet.class);
        map(VERSION_002, "melvotra.util.ListSet", ListSet.class);
        map(VERSION_002, "melvotra.util.theHashMap", theHashMap.class);
        map(VERSION_002, "melvotra.util.theHashSet", theHashSet.class);
        map(VERSION_002, "melvotra.util.theLinkedHashMap", theLinkedHashMap.class);
        map(VERSION_002, "melvotra.util.theLinkedHashSet", theLinkedHashSet.class);

        // This name and the one under VERSION_010 are different, yet both resolve to the same
        // Image class.
        map(VERSION_003, "melvotra.scene3d.nativebuffered.Image", Image.class);

        map(VERSION_005, "melvotra.geometry.objs.Mesh", Mesh.class);

        map(VERSION_006, "melvotra.geometry.objs.WallGeom", WallGeom.class);

        map(VERSION_008, "melvotra.scene3d.geom.IPrimProps$AProps", IPrimProps.AProps.class);
        map(VERSION_008, "melvotra.scene3d.geom.IPrimProps$GenericProps", IPrimProps.GenericProps.class);
        map(VERSION_008, "melvotra.scene3d.geom.IPrimProps$Face", IPrimProps.Face.class);
        map(VERSION_008, "melvotra.scene3d.geom.IPrimProps$Edge", IPrimProps.Edge.class);
        map(VERSION_008, "melvotra.scene3d.geom.IPrimProps$Vertex", IPrimProps.Vertex.class);

        map(VERSION_009, "melvotra.io.StreamSources$FileSrc", StreamSources.FileSrc.class);
        map(VERSION_009, "melvotra.io.StreamSources$ByteArraySrc", StreamSources.ByteArraySrc.class);
        map(VERSION_009, "melvotra.io.StreamSources$ByteBufferSrc", StreamSources.ByteBufferSrc.class);
        map(VERSION_009, "melvotra.io.StreamSources$DecryptSrc", StreamSources.DecryptSrc.class);

        map(VERSION_010, "melvotra.image.Image", Image.class);

        map(VERSION_011, "melvotra.scene3d.geom.DefMaterial", DefMaterial.class);

        map(VERSION_012, "melvotra.scene3d.nativebuffered.CameraRecord", CameraRecord.class);

        map(VERSION_013, "melvotra.util.Filters$Logic", Filters.Logic.class);
        map(VERSION_013, "melvotra.util.Filters$InvertFilter", Filters.InvertFilter.class);
        map(VERSION_013, "melvotra.util.Filters$CompoundFilter", Filters.CompoundFilter.class);
        map(VERSION_013, "melvotra.util.Filters$MultiCompoundFilter", Filters.MultiCompoundFilter.class);
        map(VERSION_013, "melvotra.util.Filters$CachedFilter", Filters.CachedFilter.class);
        map(VERSION_013, "melvotra.util.AcceptAllFilter", AcceptAllFilter.class);
        map(VERSION_013, "melvotra.util.AcceptNoneFilter", AcceptNoneFilter.class);

        map(VERSION_014, "melvotra.scene3d.geom.IUVPrim", IUVPrim.class);
        map(VERSION_014, "melvotra.scene3d.geom.MatAttrs", melvotra.legacy.v13.scene3d.geom.MatAttrs.class);
        map(VERSION_014, "melvotra.scene3d.geom.UVEmpty", UVEmpty.class);
        // An anonymous class has no class literal, so its Class is taken from the runtime class of
        // the UVEmpty.UV_OBJ instance.
        map(VERSION_014, "melvotra.scene3d.geom.UVEmpty$1", UVEmpty.UV_OBJ.getClass());
        map(VERSION_014, "melvotra.scene3d.geom.UVFlattened", UVFlattened.class);
        map(VERSION_014, "melvotra.scene3d.geom.UVGroup", UVGroup.class);
        map(VERSION_014, "melvotra.scene3d.geom.UVGroup$Entry", UVGroup.Entry.class);
        map(VERSION_014, "melvotra.scene3d.geom.UVMesh", UVMesh.class);
        map(VERSION_014, "melvotra.scene3d.geom.UVMesh$Prim", UVMesh.Prim.class);
        map(VERSION_014, "melvotra.scene3d.geom.UVPoly", UVPoly.class);
        map(VERSION_014, "melvotra.scene3d.geom.UVUniform", UVUniform.class);
        map(VERSION_014, "melvotra.geometry.objs.AProxyGeom", AProxyGeom.class);
        map(VERSION_014, "melvotra.geometry.objs.GeomGroup", GeomGroup.class);
        map(VERSION_014, "melvotra.geometry.objs.SolidGeom", SolidGeom.class);
        map(VERSION_014, "melvotra.geometry.objs.TransformedGeom", TransformedGeom.class);

        // The WallGeom name was already registered under VERSION_006 with another target; both
        // entries reach the dictionary with their version tags, so resolution depends on how it
        // uses those tags.
        map(VERSION_015, "melvotra.geometry.objs.WallGeom", melvotra.legacy.v14.geometry.objs.WallGeom.class);

        map(VERSION_017, "melvotra.cad.BIMType", BIMType.class);
    }

    /**
     * Thin wrapper that keeps the constructor's table compact; adds one version-tagged
     * name-to-class entry.
     */
    private void map(final int version, final String name, final Class clazz) {
        d_legDictionary.addLegClass(version, name, clazz);
    }

    /**
     * Returns the local class to use for a stream descriptor. Both ShapeGeom nested classes are
     * matched by name and serialVersionUID together, so a descriptor with the same name but
     * another UID falls through to the dictionary.
     */
    public Class resolveClass(ObjectStreamClass osc) throws IOException, ClassNotFoundException {
        final String name = osc.getName();

        // change "shadow" classes to the ones expected by serialization:
        if (name.equals("melvotra.geometry.objs.ShapeGeom$ShapePrimitive")
            && osc.getSerialVersionUID() == 1106115886445448015L) {
            return ShapeGeom.ShapePrimitive.class;
        }
        if (name.equals("melvotra.geometry.objs.ShapeGeom$ShapeCurve")
            && osc.getSerialVersionUID() == 5421416398197187057L) {
            return ShapeGeom.ShapeCurve.class;
        }

        // Reflectively overwrites the descriptor's suid field from oldId to newId when both the
        // name and the current UID match; a failure is printed and not rethrown, so resolution
        // goes on regardless.
        TriConsumer<String, Long, Long> fixSUID = (cname, oldId, newId) -> {
            if (name.equals(cname) && osc.getSerialVersionUID() == oldId) try {
                theUtil.assignFinalField(osc, ObjectStreamClass.class, "suid", newId);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        };
        // Only a ClosedLinearCurve descriptor with exactly the first UID is rewritten; its class
        // is still looked up through the dictionary below.
        fixSUID.accept("melvotra.geometry.objs.ClosedLinearCurve", 8783959934722819851L, 4032153402700153011L);

        // Every name not returned above, including the patched one, is resolved here.
        return d_legDictionary.resolveClass(name);
    }

    /**
     * The checks run in order and the first match returns, so an object gets at most one
     * conversion. Other types, and streams at or past the relevant version, pass through
     * unchanged. For example, with d_version 5 an NGon is returned as is while a Quad becomes a
     * polygon.
     */
    public Object resolveObject(final Object obj) throws IOException {
        if (d_version < VERSION_004 && obj instanceof NGon) {
            return resolvePre4NGon((NGon) obj);
        }

        if (d_version < VERSION_007 && obj instanceof Quad) {
            final Quad q = (Quad) obj;
            // The four corners are passed to PolyUtil.newPoly in the order p1 to p4, which builds
            // the replacement.
            return PolyUtil.newPoly(new Point3d[] { q.p1, q.p2, q.p3, q.p4 });
        }

        if (d_version < VERSION_016 && obj instanceof MatAttrs) {
            return resolvePre16MatAttrs((MatAttrs) obj);
        }

        if (d_version < VERSION_017 && obj instanceof BIMType) {
            // BIMType's own convert() supplies the replacement object.
            return((BIMType) obj).convert();
        }

        return obj;
    }

    /**
     * Splits the point array into loops: a loop starts at a point and ends at the next point equal
     * to it, and the following loop starts right after. E.g. points A,B,C,A,D,E,F,D give loop
     * starts [0, 4] and a GeneralPoly over the same array; the closing repeats stay in the array.
     */
    private static IPolygon resolvePre4NGon(final NGon poly) {
        Point3d[] points = poly.points;

        // check for multiple loops of points, each loop is closed by
        // a repeat of its first point and the next loop follows it
        final List<Integer> loops = new ArrayList<>();
        int ix = 0;
        while (ix < points.length) {
            final Point3d first = points[ix];
            // The start index is recorded before the scan; ix then ends just past the closing
            // repeat, or at the array end if the loop never closes.
            loops.add(ix++);
            while (ix < points.length) {
                final Point3d next = points[ix++];
                if (first.equals(next)) {
                    break;
                }
            }
        }

        // A single loop, or an empty array with no loops at all, keeps the original NGon.
        if (loops.size() <= 1) {
            return poly;
        }
        else {
            return new GeneralPoly(points, theUtil.toIntArray(loops));
        }
    }

    /**
     * A diffuse alpha below 255 is moved into a gray opacity color and the diffuse is made opaque.
     * E.g. diffuse (200,100,50, alpha 128) becomes diffuse (200,100,50, alpha 255) with opacity
     * (128,128,128); a fully opaque diffuse returns attrs as given.
     */
    public static MatAttrs resolvePre16MatAttrs(MatAttrs attrs) {
        Color diffColor = attrs.get(IMatAttrs.DIFFUSE_COLOR);
        if (diffColor.getAlpha() < 255) { // transparency used previous way i.e. alpha of diffuse color
            final int alpha = diffColor.getAlpha();
            Color newDiffuse = new Color(diffColor.getRed(), diffColor.getGreen(), diffColor.getBlue(), 255);
            Color newOpac = new Color(alpha, alpha, alpha);
            // The result of apply replaces the local reference and is what gets returned.
            attrs = attrs.apply(IMatAttrs.DIFFUSE_COLOR, newDiffuse, IMatAttrs.OPACITY_COLOR, newOpac);
        }
        return attrs;
    }
}

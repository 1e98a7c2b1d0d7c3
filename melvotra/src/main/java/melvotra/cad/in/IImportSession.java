/*
 * Declares the callbacks an importer drives to hand a CAD scene over. These cover material
 * definitions with per-channel colors, maps and parameters; nested nodes and geometry blocks;
 * model transforms; and primitives from polygons and shells to arcs, polylines and text. Begin/end
 * and push/pop callbacks come in pairs, and beginNode and beginGeom return long ids. Three default
 * methods turn BIM type names into enum ordinals, the int form that NodeProps stores in bimType,
 * coveringType and transportType and turns back into enums.
 */
package melvotra.cad.in;

import javax.vecmath.Vector3d;

import melvotra.cad.bim.BIMCoveringType;
import melvotra.cad.bim.BIMTransportType;
import melvotra.cad.bim.BIMType;
import melvotra.util.theUtil;

public interface IImportSession {

    enum MatlChannel {
        AMBIENT, DIFFUSE, NORMAL, BUMP, SPECULAR, REFLECTION, REFRACTION, TRANSPARENCY, ILLUMINATION
    };

    enum MeshElementMapping {
        NONE,
        ALL_SAME,
        PER_FACE,
        PER_INDEX,
    }

    enum FaceOrient {
        CCW,
        CW,
    }

    /**
     * The Ifc prefix is checked with theUtil.startsWithIgnoreCase, then the first three characters
     * are cut and the rest must equal a BIMType constant name exactly, since valueOf is
     * case-sensitive; e.g. IfcX looks up X. No prefix, or no such constant, gives the UNKNOWN
     * ordinal.
     */
    default int findBIMType(String name) {
        if (theUtil.startsWithIgnoreCase(name, "Ifc")) {
            StringBuilder buffer = new StringBuilder(name.substring(3));
            try {
                return BIMType.valueOf(buffer.toString()).ordinal();
            } catch (IllegalArgumentException e) {
            }
        }
        return BIMType.UNKNOWN.ordinal();
    }

    /**
     * The whole name must match a constant, with no prefix stripped; catching Throwable also turns
     * a null name, for which valueOf throws NullPointerException, into the UNKNOWN ordinal.
     */
    default int findBIMCoveringType(String name) {
        try {
            return BIMCoveringType.valueOf(name).ordinal();
        } catch (Throwable t) {
            return BIMCoveringType.UNKNOWN.ordinal();
        }
    }

    /**
     * Same lookup as findBIMCoveringType, against BIMTransportType.
     */
    default int findBIMTransportType(String name) {
        try {
            return BIMTransportType.valueOf(name).ordinal();
        } catch (Throwable t) {
            return BIMTransportType.UNKNOWN.ordinal();
        }
    }

    void beginMaterial(int id, String name, boolean twoSided);

    void endMaterial();

    void setMatlChnlColor(int chnl, int r, int g, int b);

    void setMatlChnlMap(int chnl, double blendFactor, int uTiling, int vTiling, String filename, String uvSet);

    void setMatlChnlParams(int chnl, double... params);

    void pushModelTransform(double[] xform);

    void popModelTransform();

    long beginNode(String name, NodeProps props);

    void endNode();

    long beginGeom();

    void endGeom();

    void endSession();

    void setCurrentColor(int r, int g, int b, int a);

    void setCurrentMatl(int id);

    void insertReference(long id);

    void polygonOut(double[] flatverts, double[] uvs, double[] normal);

    void polylineOut(double[] flatverts);

    void shellProc(int faceOrient, double[] flatverts,
            int[] faceList,
            double[] uvs, String[] uvSetNames, int[] uvSets,
            int normalMapping, double[] flatNormals, int[] normalFaceList,
            int creaseMapping, boolean[] creases, int[] creaseFaceList,
            int[] materials);

    void meshProc(int faceOrient, int rows, int cols, double[] flatverts, boolean[] creases);

    boolean circleProc(double[] center, double radius, double[] normal, double[] extrusion);

    void metafileProc(double[] origin, double[] u, double[] v);

    boolean circularArcProc(double[] center, double radius, double[] normal, double[] startVector, double sweepAngle, int arcType, double[] extrusion);

    boolean circularArcProc(double[] firstPoint, double[] secondPoint, double[] thirdpoint, int arcType, double[] extrusion);

    boolean ellipticalArcProc(double[] center, double[] majorAxis, double majorRadius, double[] minorAxis, double minorRadius, double[] normal, double startAngle, double endAngle, double[] endPointOverrides, int arcType, double[] extrusion);

    boolean plineProc(double elevation, double[] verts2d, double[] bulges,double[] widths, int[] segTypes, double thickness, double[] normal, boolean isClosed, double[] planeXform, int segStart, int numSegs);

    boolean textProc(double[] position, double[] direction, double[] upVector, String msg, boolean raw, int style, double[] extrusion);

    /**
     * Per-node attributes held as public mutable fields; the three BIM fields hold enum ordinals,
     * as returned by the find methods above, and each starts at its UNKNOWN ordinal.
     */
    public static class NodeProps implements Cloneable {

        public String layer = "";
        public String nodeType = "";
        public boolean solid = false;
        public int bimType = BIMType.UNKNOWN.ordinal();
        /**
         * Door sizes default to NaN and doorOpening to -1 until an importer fills them.
         */
        public double doorWidth = Double.NaN;
        public double doorHeight = Double.NaN;
        public long doorOpening = -1;
        public double doorDirX = 0, doorDirY = 0, doorDirZ = 0;
        public int coveringType = BIMCoveringType.UNKNOWN.ordinal();
        public int transportType = BIMTransportType.UNKNOWN.ordinal();

        @Override
        public NodeProps clone() {
            try {
                return (NodeProps) super.clone();
            } catch (CloneNotSupportedException e) {
            }
            return null;
        }

        public BIMType getBIMType() {
            return getType(BIMType.values(), bimType, BIMType.UNKNOWN);
        }

        public BIMCoveringType getBIMCoveringType() {
            return getType(BIMCoveringType.values(), coveringType, BIMCoveringType.UNKNOWN);
        }

        public BIMTransportType getBIMTransportType() {
            return getType(BIMTransportType.values(), transportType, BIMTransportType.UNKNOWN);
        }

        /**
         * With assertions enabled an out-of-range index fails the assert; without them it falls
         * back to defVal, e.g. an index of -1 yields UNKNOWN.
         */
        private static<T extends Enum> T getType(T[] values, int ix, T defVal) {
            assert ix >= 0 && ix < values.length;
            return ix >= 0 && ix < values.length ? values[ix] : defVal;
        }

        /**
         * Builds a new vector on each call, so changing the result does not alter the door fields.
         */
        public Vector3d getDoorDir() {
            return new Vector3d(doorDirX, doorDirY, doorDirZ);
        }
    }

}

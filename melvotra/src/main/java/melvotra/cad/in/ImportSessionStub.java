/*
 * No-op implementation of IImportSession: every callback ignores its arguments, beginNode and
 * beginGeom return 0, and each boolean primitive callback returns true. Being concrete, it can
 * stand in wherever a session is required or be subclassed to override only the callbacks of
 * interest. It inherits the BIM name lookups unchanged.
 */
package melvotra.cad.in;

public class ImportSessionStub
        implements IImportSession {

    public void beginMaterial(int id, String name, boolean twoSided) {
    }

    public void endMaterial() {
    }

    public void setMatlChnlColor(int chnl, int r, int g, int b) {
    }

    public void setMatlChnlMap(int chnl, double blendFactor, int uTiling, int vTiling, String filename, String uvSet) {
    }

    public void setMatlChnlParams(int chnl, double... params) {
    }

    public void pushModelTransform(double[] xform) {
    }

    public void popModelTransform() {
    }

    public void insertReference(long id) {
    }

    /**
     * Always 0, so successive geometry blocks, and likewise nodes from beginNode, all get the same
     * id.
     */
    public long beginGeom() {
        return 0L;
    }

    public void endGeom() {
    }

    public long beginNode(String name, NodeProps props) {
        return 0L;
    }

    public void endNode() {
    }

    public void endSession() {
    }

    /**
     * Not declared by IImportSession, so it is reachable only through a reference typed as this
     * class or a subclass.
     */
    public void setEntityInfo(String layerName, String name) {
    }

    public void setCurrentColor(int r, int g, int b, int a) {
    }

    public void setCurrentMatl(int id) {
    }

    public void polygonOut(double[] flatverts, double[] texuv, double[] normal) {
    }

    public void polylineOut(double[] flatverts) {
    }

   /**
    * Every array is ignored, so lengths and face-list contents are never checked here.
    */
   public void shellProc(int faceOrient, double[] flatverts, int[] faceList,
           double[] uvs, String[] uvSetNames, int[] uvSets, int normalMapping, double[] flatNormals, int[] normalFaceList,
           int creaseMapping, boolean[] creases, int[] creaseFaceList, int[] materials) {
   }

    public void meshProc(int faceOrient, int rows, int cols, double[] flatverts, boolean[] creases) {
    }

    /**
     * The boolean callbacks in this class all return true whatever their input.
     */
    public boolean circleProc(double[] center, double radius, double[] normal, double[] extrusion) {
        return true;
    }

   public boolean ellipticalArcProc(double[] center, double[] majorAxis, double majorRadius, double[] minorAxis, double minorRadius, double[] normal, double startAngle, double endAngle, double[] endPointOverrides, int arcType, double[] extrusion) {
        return true;
    }

    public void metafileProc(double[] origin, double[] u, double[] v) {
    }

    public boolean circularArcProc(double[] center, double radius, double[] normal, double[] startVector, double sweepAngle, int arcType, double[] extrusion) {
        return true;
    }

    public boolean circularArcProc(double[] firstPoint, double[] secondPoint, double[] thirdpoint,int arcType,double[]  extrusion) {
        return true;
    }

    public boolean plineProc( double   elevation,double[]  verts2d,double[]  bulges,double[]  widths,int[]  segTypes,double   thickness,
    double[]  normal,boolean  isClosed,double[]  planeXform,int      segStart,int      numSegs) {
        return true;
    }
    
    public boolean textProc(double[] position, double[] direction, double[] upVector, String msg, boolean raw, int style, double[] extrusion) {
        return true;
    }

}

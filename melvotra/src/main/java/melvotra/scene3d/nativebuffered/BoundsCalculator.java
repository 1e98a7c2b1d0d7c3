/*
 * Bounds accumulator whose points, boxes and objects are sent through Native.manager under fixed
 * method ids 0 to 5. Its minimum and maximum corners are read back as three doubles each. Each
 * read locks the write buffer, sends the request, flushes, reads and unlocks, so getBounds and
 * toString each make two such exchanges.
 */
package melvotra.scene3d.nativebuffered;

import javax.vecmath.Point3d;

import melvotra.geometry.AABox;
import melvotra.io.nativexfer.ANativeObject;
import melvotra.io.nativexfer.Native;

public class BoundsCalculator extends ANativeObject {

    /**
     * These ids are passed as the method number, so changing one changes which call is sent.
     */
    private static final int method_getMin = 0;
    private static final int method_getMax = 1;
    private static final int method_reset = 2;

    private static final int method_addPoint3d = 3;
    private static final int method_addBoundingAABox = 4;
    private static final int method_addObject3D = 5;


    public BoundsCalculator() {
    }


    protected BoundsCalculator(Integer key, long cptr){
        super(key, cptr);
    }

    @Override
    public Class resolveNativeClass(){
        return BoundsCalculator.class;
    }

    public Point3d getMin() {
        Native.manager.lockWriteBuffer();
        Native.manager.execMethod(BoundsCalculator.class, this, method_getMin);
        Native.manager.flush();

        // Three doubles in x, y, z order become the point.
        double[] vals = Native.manager.readDoubles(3);
        Native.manager.unlockWriteBuffer();
        return new Point3d(vals[0], vals[1], vals[2]);
    }

    public Point3d getMax() {
        Native.manager.lockWriteBuffer();
        Native.manager.execMethod(BoundsCalculator.class, this, method_getMax);
        Native.manager.flush();

        double[] vals = Native.manager.readDoubles(3);
        Native.manager.unlockWriteBuffer();
        return new Point3d(vals[0], vals[1], vals[2]);
    }

    public AABox getBounds() {
        return new AABox(getMin(), getMax());
    }

    @Override
    public String toString() {
        return getBounds().toString();
    }


    public void add(Point3d p) {
        Native.manager.execMethod(BoundsCalculator.class, this, method_addPoint3d, p.x, p.y, p.z);
    }

    public void add(AABox bb) {
        Point3d min = bb.getMin();
        Point3d max = bb.getMax();
        // Sent as six doubles, minimum corner then maximum. A box from (0,0,0) to (1,2,3) goes as
        // 0,0,0,1,2,3.
        Native.manager.execMethod(BoundsCalculator.class, this, method_addBoundingAABox,
                min.x, min.y, min.z,
                max.x, max.y, max.z
        );
    }


    public void add(Object3D ... objs) {
        // The count goes ahead of the array. Called with no arguments, this sends 0 and an empty
        // array.
        Native.manager.execMethod(BoundsCalculator.class, this, method_addObject3D, objs.length, (Object)objs);
    }
}

/*
 * A Java handle for a 3D object whose work is done natively. Each method queues a call on
 * Native.manager, keyed by Object3D.class and a Methods constant. getBounds hands its
 * BoundsCalculator to the native side and returns that same instance. isVisible waits for a
 * boolean reply.
 */
package melvotra.scene3d.nativebuffered;

import melvotra.geometry.AABox;
import melvotra.io.nativexfer.ABufferedNativeStream;
import melvotra.io.nativexfer.ANativeObject;
import melvotra.io.nativexfer.Native;

/**
 * a 3d object whose methods are implemented in native code<br><br>
 */
public class Object3D extends ANativeObject implements IObject {
    
    private static enum Methods {
        getBounds,
        setVisible,
        isVisible
    }
    
    public Object3D() {
    }
    
    protected Object3D(Integer key, long cptr) {
        super(key, cptr);
    }
    
    @Override
    public Class resolveNativeClass() { return Object3D.class; }
    
    public AABox getBoundingBox() {
        // A fresh calculator is used on each call, so earlier bounds never carry over into the
        // result.
        return getBounds(new BoundsCalculator()).getBounds();
    }
    
    public BoundsCalculator getBounds(final BoundsCalculator bc) {
        Native.manager.execMethod(Object3D.class, this, Methods.getBounds, new Object[]{ bc });
        return bc;
    }
    
    public void setVisible(boolean visible) {
        Native.manager.execMethod(Object3D.class, this, Methods.setVisible, visible);
    }
    
    public boolean isVisible() {
        // Reads the reply as a single boolean from the native stream.
        return Native.manager.exec(Object3D.class, this, Methods.isVisible,
                ABufferedNativeStream::readBoolean);
    }
}

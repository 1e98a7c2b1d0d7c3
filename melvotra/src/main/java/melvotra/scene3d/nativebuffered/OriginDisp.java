/*
 * A renderable marker for a coordinate origin, driven natively. Calls are dispatched under
 * OriginDisp.class with its own Methods enum. The main constructor sets visibility, colour and
 * transform in that order. Getters block on a reply that is decoded as the requested class.
 */
package melvotra.scene3d.nativebuffered;

import java.awt.Color;

import javax.vecmath.Matrix4d;

import melvotra.geometry.GeomConstants;
import melvotra.io.nativexfer.Native;

public class OriginDisp extends Object3D implements IRenderable {
    
    static {
        nb3dUtil.registerTypes();
    }
    
    private static enum Methods {
        setTransform,
        getTransform,
        setColor,
        getColor,
        setVisible,
        isVisible
    }
    
    
    public OriginDisp() {
        // The default marker sits at the identity transform.
        this(GeomConstants.IDENTITY4d);
    }
    
    public OriginDisp(Matrix4d xform) {
        super();
        setVisible(true);
        setColor(Color.BLACK);
        setTransform(xform);
    }
    
    protected OriginDisp(Integer key, long cptr) { 
        super(key, cptr); 
    }
    
    private void exec(Methods method, Object... args) {
        Native.manager.execMethod(OriginDisp.class, this, method, args);
    }
    
    /**
     * Unlike exec, this waits for the native reply and reads it back as returnType.
     */
    private <T> T execGet(Methods method, Class<T> returnType, Object... args) {
        return Native.manager.execGet(OriginDisp.class, this, method, returnType, args);
    }
    
    @Override
    public Class resolveNativeClass() { return OriginDisp.class; }
    
    public void setTransform(Matrix4d xform) {
        // Null is replaced by the identity, so the native side always receives a matrix.
        if (xform == null) { xform = GeomConstants.IDENTITY4d; }
        exec(Methods.setTransform, xform);
    }
    
    public Matrix4d getTransform() {
        return execGet(Methods.getTransform, Matrix4d.class);
    }
    
    public void setColor(Color color) {
        exec(Methods.setColor, color);
    }
    
    public Color getColor() {
        return execGet(Methods.getColor, Color.class);
    }
}

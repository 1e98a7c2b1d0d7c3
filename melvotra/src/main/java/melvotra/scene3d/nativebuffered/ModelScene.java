package melvotra.scene3d.nativebuffered;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.vecmath.Matrix4d;

import melvotra.geometry.ConvexHull;
import melvotra.geometry.Plane3d;
import melvotra.io.nativexfer.Native;
import melvotra.util.Keyable;
import melvotra.util.theUtil;

/** model 3D scene in native memory */
public class ModelScene extends Scene {
    static {
        // Runs once when the class loads, so the native types are registered before any ModelScene
        // sends commands.
        nb3dUtil.registerTypes();
    }
    
    /**
     * Largest number of objects sent in one native call; larger collections are split into chunks
     * of this size.
     */
    private static final int MAX_ARR_SIZE = 10000;//assumes <= max array length of Java!
    
    /**
     * Each constant is passed to Native.manager as the native ModelScene method to run.
     */
    private static enum Methods {
        addRenderableObjects,
        removeRenderableObjects,
        addSceneObjects,
        removeSceneObjects,
        removeAllObjects,
        forceImmediate,
        addCullBox,
        removeCullBox,
        removeAllCullBoxes,
        setRenderProps,
        getRenderProps,
        setTransform,
        getTransform,
    }
    
    /** create a new model scene in native memory */
    public ModelScene(){
        // Only the public constructor sends default render options, so a scene created from Java
        // always has render props set.
        setDrawProps(new SceneRenderOptions());
    }
    
    protected ModelScene(Integer key, long cptr) {
        super(key, cptr);
    }
    
    private void exec(Methods method, Object... args) {
        Native.manager.execMethod(ModelScene.class, this, method, args);
    }
    
    public void setTransform(Matrix4d xform) {
        // With null only false is sent, meaning no transform. Otherwise the flag is followed by
        // the matrix and its inverse, computed here in Java. A singular matrix makes
        // Matrix4d.invert throw before anything is sent.
        Object[] args = xform == null ? new Object[]{ false } : new Object[]{ true, xform, invert(xform) };
        exec(Methods.setTransform, args);
    }
    
    private static Matrix4d invert(Matrix4d xform) {
        // Copies first because invert works in place and must not change the caller's matrix.
        Matrix4d inverse = new Matrix4d(xform);
        inverse.invert();
        return inverse;
    }
    
    public Matrix4d getTransform() {
        return Native.manager.exec(ModelScene.class, this, Methods.getTransform, (m) -> {
            // The leading boolean matches setTransform: false means no transform is set, so null
            // is returned.
            if (!m.readBoolean()) {
                return null;
            }
            return nb3dUtil.readMatrix(m);
        });
    }
    
    @Override
    public Class resolveNativeClass() {
        return ModelScene.class;
    }
    
    /** set draw properties of scene */
    public void setDrawProps(SceneRenderOptions pdp) {
        exec(Methods.setRenderProps, pdp);
    }
    
    /** get draw properties of scene */
    public SceneRenderOptions getDrawProps() {
        return Native.manager.execGet(ModelScene.class, this, 
                Methods.getRenderProps, SceneRenderOptions.class);
    }
    
    /** set whether render commands are executed immediately */
    public void forceImmediate(boolean force) {
        Native.manager.execMethod(ModelScene.class, this, 
                Methods.forceImmediate, force);
        
        // Flushes so the mode change reaches the native side now instead of waiting in the buffer.
        Native.manager.flush(); //do flush immediately
    }
    
    /** add objects to the ModelScene's render or scene queues */
    public void addObjects(IDisplayable... objs) {
        addObjects(Arrays.asList(objs));
    }
    
    /** add objects to the ModelScene's render or scene queues */
    public void addObjects(Collection<? extends IDisplayable> objs) {
        // Each call gets only the objects of its own interface. Renderables are sent before scene
        // objects.
        addRenderableObjects(theUtil.filter(objs, IRenderable.class));
        addSceneObjects(theUtil.filter(objs, ISceneObject.class));
    }
    
    /** remove objects from the ModelScene's render or scene queues */
    public void removeObjects(IDisplayable... objs) {
        removeObjects(Arrays.asList(objs));
    }
    
    /** remove objects from the ModelScene's render or scene queues */
    public void removeObjects(Collection<? extends IDisplayable> objs) {
        removeRenderableObjects(theUtil.filter(objs, IRenderable.class));
        removeSceneObjects(theUtil.filter(objs, ISceneObject.class));
    }
    
    /** add renderable objects */
    public void addRenderableObjects(IRenderable... objs) {
        addRenderableObjects(Arrays.asList(objs));
    }
    
    /** add renderable objects */
    public void addRenderableObjects(Collection<? extends IRenderable> objs) {
        execArrayMethod(Methods.addRenderableObjects, objs);
    }
    
    /** remove renderable objects */
    public void removeRenderableObjects(IRenderable... objs) {
        removeRenderableObjects(Arrays.asList(objs));
    }
    
    /** remove renderable objects */
    public void removeRenderableObjects(Collection<? extends IRenderable> objs) {
        execArrayMethod(Methods.removeRenderableObjects, objs);
    }
    
    /** add scene objects */
    public void addSceneObjects(ISceneObject... objs) {
        addSceneObjects(Arrays.asList(objs));
    }
    
    /** add scene objects */
    public void addSceneObjects(Collection<? extends ISceneObject> objs) {
        execArrayMethod(Methods.addSceneObjects, objs);
    }
    
    /** remove scene objects */
    public void removeSceneObjects(ISceneObject... objs) {
        removeSceneObjects(Arrays.asList(objs));
    }
    
    /** remove scene objects */
    public void removeSceneObjects(Collection<? extends ISceneObject> objs) {
        execArrayMethod(Methods.removeSceneObjects, objs);
    }
    
    /** remove all scene and renderable objects from scene */
    public void removeAllObjects() {
        Native.manager.execMethod(ModelScene.class, this, Methods.removeAllObjects);
    }
    
    //break everything into sub-arrays to avoid max java size restrictions
    private final void execArrayMethod(Methods method, Collection<? extends Keyable> objs) {
        int numArrs = objs.size() / MAX_ARR_SIZE;
        if (objs.size() % MAX_ARR_SIZE != 0) { //spill
            numArrs++;
        }

        //send arrays of objects for processing: count, obj0, obj1, ...
        Iterator<? extends Keyable> it = objs.iterator();
        int remaining = objs.size();
        Object[] arr = new Object[Math.min(MAX_ARR_SIZE, remaining)];
        for (int m=0; m < numArrs; m++) {
            int count = Math.min(remaining, MAX_ARR_SIZE);
            // Only the last chunk of a multi-chunk send gets a new array, sized exactly to its
            // count. A single chunk already has that size from the first allocation.
            if (m==numArrs-1 && m>0) {
                arr = new Object[count];
            }

            for (int n=0; n < count; n++) { //store objects
                arr[n] = it.next();
            }
            remaining -= count;

            //pass objects to native method
            Native.manager.execMethod(ModelScene.class, this, method, count, arr);
        }
    }
    
    private final Object[] getKeyableArray(Collection<?> objs) {
        Collection<? extends Keyable> nativeObjs = theUtil.filter(objs, Keyable.class);
        Keyable[] nativeObjsA = nativeObjs.toArray(new Keyable[nativeObjs.size()]);
        return nativeObjsA;
    }
    
    /** extract parameters from a convex hull, suitable for passing to native ModelScene methods */
    private static Object[] extractCHParams(ConvexHull ch) {
        Object[] params = new Object[1+ch.getPlanes().length*4];
        params[0]= ch.getPlanes().length;
        for (int m=0; m < ch.getPlanes().length; m++) {
            Plane3d plane = ch.getPlanes()[m];
            // Same as m*4+1: skips the count slot, then four slots per plane.
            int offset = (m<<2)+1;
            params[offset]= plane.x;
            params[offset+1]= plane.y;
            params[offset+2]= plane.z;
            params[offset+3]= plane.w;
        }
        return params;
    }
    
    /** add a cull box (convex visibility set) for optimizing displaying transformable objects */
    public void addCullBox(ConvexHull hull) {
        Object[] vals = extractCHParams(hull);
        Native.manager.execMethod(ModelScene.class, this, Methods.addCullBox, vals);
    }
    
    /** remove a cull box (convex visibility set) for optimizing displaying transformable objects */
    public void removeCullBox(ConvexHull hull) {
        // Encodes the hull exactly as addCullBox does.
        Object[] vals = extractCHParams(hull);
        Native.manager.execMethod(ModelScene.class, this, Methods.removeCullBox, vals);
    }
    
    /** remove all cull boxes (convex visibility sets) */
    public void removeAllCullBoxes() {
        Native.manager.execMethod(ModelScene.class, this, Methods.removeAllCullBoxes);
    }
}

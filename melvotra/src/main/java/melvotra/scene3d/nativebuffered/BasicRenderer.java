/*
 * Renderer component holding a camera, a mode and a set of renderables, all set through
 * Native.manager calls keyed by ordinals of a private Methods enum. The public constructors set
 * the camera, set the mode to RENDER and add any given objects in order.
 */
package melvotra.scene3d.nativebuffered;

import melvotra.io.nativexfer.Native;

public class BasicRenderer extends ARenderComponent implements IRenderComponent{

    /**
     * Sent as its ordinal, so RENDER is 0 and Z_FIT_ONLY is 1. Reordering changes the values sent.
     */
    public enum Mode {
        RENDER,
        Z_FIT_ONLY;
    }

    private enum Methods{
        add,
        remove,
        clear,
        setAutoZFit,
        setCamera,
        setMode
    }

    /**
     * Starts with a null camera and no objects.
     */
    public BasicRenderer() {
        this((Camera)null);
    }

    /**
     * The scene supplies the camera and is itself added as the single renderable. A null scene
     * throws NullPointerException.
     */
    public BasicRenderer(Scene scene) {
        this(scene.getCamera(), (IRenderable)scene);
    }

    public BasicRenderer(Camera cam, IRenderable ... objs) {
        setCamera(cam);
        setMode(Mode.RENDER);
        for(IRenderable obj: objs){
            add(obj);
        }
    }

    protected BasicRenderer(Integer key, long cptr){
        super(key, cptr);
    }

    @Override
    public Class resolveNativeClass(){
        return BasicRenderer.class;
    }

    public void add(IRenderable obj) {
        Native.manager.execMethod(BasicRenderer.class, this, Methods.add.ordinal(), obj);
    }

    public void remove(IRenderable obj) {
        Native.manager.execMethod(BasicRenderer.class, this, Methods.remove.ordinal(), obj);
    }

    public void clear() {
        Native.manager.execMethod(BasicRenderer.class, this, Methods.clear.ordinal());
    }

    public void setAutoZFit(boolean enabled) {
        Native.manager.execMethod(BasicRenderer.class, this, Methods.setAutoZFit.ordinal(), enabled);
    }

    public void setCamera(Camera camera) {
        Native.manager.execMethod(BasicRenderer.class, this, Methods.setCamera.ordinal(), camera);
    }

    public void setMode(Mode mode) {
        Native.manager.execMethod(BasicRenderer.class, this, Methods.setMode.ordinal(), mode.ordinal());
    }
}

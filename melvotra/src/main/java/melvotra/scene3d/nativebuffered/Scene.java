package melvotra.scene3d.nativebuffered;

import melvotra.io.nativexfer.Native;

/**
 * A scene with a camera view, and some objects in an object tree which are rendered from it.
 * 
 */
public class Scene extends Object3D implements IRenderable {

    private enum Methods {
        setCamera,
        getCamera
    }

    /**
     * A new scene has no camera set from Java until setCamera is called.
     */
    public Scene() {}

    protected Scene(Integer key, long cptr) {
        super(key, cptr);
    }

    @Override
    public Class resolveNativeClass() {
        return Scene.class;
    }

    /**
     * Returns a handle to the currently attached camera.
     */
    public Camera getCamera() {
        // The native side resolves the attached camera and returns it as a Camera handle.
        return Native.manager.execGet(Scene.class, this, Methods.getCamera, Camera.class);
    }

    /**
     * Sets a new camera.
     */
    public void setCamera(Camera camera) {
        Native.manager.execMethod(Scene.class, this, Methods.setCamera, camera);
    }
}

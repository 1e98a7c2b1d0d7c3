package melvotra.scene3d.nativebuffered;

/**
 * A generic object in a 3D scene.
 */
public class ISceneObject extends Object3D implements IDisplayable {
    
    /**
     * This does nothing itself; subclasses such as GeomDisplay create their native peer.
     */
    public ISceneObject() {
     
    }
    
    /**
     * The key and native pointer are passed straight to Object3D.
     */
    protected ISceneObject(Integer key, long cptr) {
        super(key, cptr);
    }
}

/*
 * A property bag for scene rendering whose values are stored by a native peer. get, set, remove
 * and isDefined each send the property's Integer key to Native.manager, and the typed accessors
 * below are thin wrappers over get and set. set and remove then notify registered Observers
 * through a private Observable subclass. clone copies every property in ALL_PROPS into the copy
 * and gives it its own empty observer list.
 */
package melvotra.scene3d.nativebuffered;

import java.lang.reflect.Array;
import java.util.Observable;
import java.util.Observer;

import melvotra.io.nativexfer.ABufferedNativeStream;
import melvotra.io.nativexfer.ANativeObject;
import melvotra.io.nativexfer.Native;
import melvotra.util.IPropertySet;

/**
 * A "bag of properties" as required to describe scene rendering properly.
 *
 */
public final class SceneRenderOptions extends ANativeObject implements ISceneRenderOptions {

    private enum Methods {
        setProp,
        getProp,
        removeProp,
        isDefined
    }

    /**
     * Not final because clone replaces it on the copy.
     */
    private ObservableHelper d_observableHelper = new ObservableHelper();

    /**
     * Observable.setChanged is protected; making it public lets markDirty call it, and
     * notifyObservers does nothing unless it was called first.
     */
    private static class ObservableHelper extends Observable {
        @Override
        public void setChanged() {super.setChanged();}
    }

    public SceneRenderOptions() {}

    protected SceneRenderOptions(Integer key, long cptr) {
        super(key,cptr);
    }

    @Override
    public Class resolveNativeClass() {return SceneRenderOptions.class;}

    public void addObserver(Observer observer) {
        d_observableHelper.addObserver(observer);
    }

    public void deleteObserver(Observer observer) {
        d_observableHelper.deleteObserver(observer);
    }

    public void deleteObservers() {
        d_observableHelper.deleteObservers();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public SceneRenderOptions clone() {
        SceneRenderOptions props = (SceneRenderOptions)super.clone();
        // Replaced before the copying loop, so the set calls below notify only the copy's new,
        // empty observer list and never this object's observers.
        props.d_observableHelper = new ObservableHelper();
        // Copies value by value through the native side, with one get on this and one set on the
        // copy for each property in ALL_PROPS.
        for (IPropertySet.Prop prop : ALL_PROPS) {
            props.set(prop, get(prop));
        }
        return props;
    }

    /**
     * The notification happens from the same thread that does the set/remove action, before control returns to that
     * thread.
     */
    protected void markDirty(IPropertySet.Prop<?> prop) {
        d_observableHelper.setChanged();
        // The Prop itself is the argument each Observer receives, so observers can tell which
        // property changed.
        d_observableHelper.notifyObservers(prop);
    }

    private static Integer key(IPropertySet.Prop<?> prop) {
        // Keys must be Integers; a Prop with any other key type throws ClassCastException here.
        return (Integer)prop.key;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(IPropertySet.Prop<T> prop) {
        // The type to read is taken from the default value's class, so defVal must not be null.
        // Arrays are read with the default's length; for example, a property whose default is a
        // float[2] is read back as exactly two floats.
        if (prop.defVal.getClass().isArray()) {
            // read the array from a stream
            int len = Array.getLength(prop.defVal);
            return Native.manager.exec(SceneRenderOptions.class, this, Methods.getProp, m -> {
                return (T)m.readArray((Class<? extends T>)prop.defVal.getClass(), len);
            }, key(prop));
        }
        return Native.manager.execGet(SceneRenderOptions.class, this, Methods.getProp, (Class<? extends T>)prop.defVal.getClass(), key(prop));
    }
    @Override
    public <T> void set(IPropertySet.Prop<T> prop, T val) {
        // Values must be non-null, but this is checked only when assertions are enabled.
        assert val != null;
        Native.manager.execMethod(SceneRenderOptions.class, this, Methods.setProp, key(prop), val);
        markDirty(prop);
    }

    @Override
    public <T> void remove(IPropertySet.Prop<T> prop) {
        // Observers are notified even when the property was not defined before the removal.
        Native.manager.execMethod(SceneRenderOptions.class, this, Methods.removeProp, key(prop));
        markDirty(prop);
    }

    @Override
    public <T> boolean isDefined(IPropertySet.Prop<T> prop) {
        return Native.manager.exec(SceneRenderOptions.class, this, Methods.isDefined,
                ABufferedNativeStream::readBoolean, key(prop));
    }

    /**
     * For all PropDefs in src, if src has it defined, then copy it.
     * 
     */
    public void merge(SceneRenderOptions src) {
        // Delegates to the stream overload, here over every property in ALL_PROPS.
        merge(src, ALL_PROPS.stream());
    }

    public void setDepthTestEnabled(boolean enabled) {
        set(DEPTHTEST_ENABLED, enabled);
    }
    public boolean isDepthTestEnabled() {
        return get(DEPTHTEST_ENABLED);
    }

    /**
     * Sets the solid polygon offset, with arguments as for glPolygonOffset(factor, units).
     */
    public void setPolygonOffset(float factor, float units) {
        set(SOLID_POLYGON_OFFSET, new float[]{factor,units});
    }
    public float[] getPolygonOffset() {
        // The pair comes back in the order setPolygonOffset stored it: factor, then units.
        return get(SOLID_POLYGON_OFFSET);
    }

    /** Enables lighting. */
    public void setLightingEnabled(boolean enabled) {
        set(LIGHTING_ENABLED, enabled);
    }
    /**
     * Returns true iff lighting is enabled.
     */
    public boolean isLightingEnabled() {
        return get(LIGHTING_ENABLED);
    }

    /**
     * Enables the use of smooth lighting.
     */
    public void setSmoothLightingEnabled(boolean use) {
        set(SMOOTH_LIGHTING, use);
    }
    public boolean useSmoothLighting() {
        return get(SMOOTH_LIGHTING);
    }

    /**
     * Whether to draw outlines.
     */
    public void setDrawOutlines(boolean drawOutlines) {
        set(DRAW_OUTLINES, drawOutlines);
    }
    public boolean drawOutlines() {
        return get(DRAW_OUTLINES);
    }

    /**
     * Whether to show textures.
     */
    public void setShowTextures(boolean drawTextures) {
        set(DRAW_TEXTURES, drawTextures);
    }
    public boolean showTextures() {
        return get(DRAW_TEXTURES);
    }

    /**
     * Whether to show materials.
     */
    public void setShowMaterials(boolean drawMaterials) {
        set(DRAW_MATERIALS, drawMaterials);
    }
    public boolean showMaterials() {
        return get(DRAW_MATERIALS);
    }

    /**
     * Wireframe rendering mode.
     */
    public void setDrawWireframe(boolean drawWireframe) {
        set(DRAW_WIREFRAME, drawWireframe);
    }
    public boolean drawWireframe() {
        return get(DRAW_WIREFRAME);
    }

    /** Whether to draw the outline for the selected faces. */
    public boolean drawSelectedFaceOutlines() {
        return get(DRAW_SELECTED_FACES_OUTLINE);
    }
    public void setDrawSelectedFaceOutlines(boolean enabled) {
        set(DRAW_SELECTED_FACES_OUTLINE, enabled);
    }

    /** Whether to automatically clip dynamic objects to the camera clip box. */
    public boolean getAutoClip() {
        return get(AUTO_CLIP);
    }
    public void setAutoClip(boolean autoClip) {
        set(AUTO_CLIP, autoClip);
    }
}

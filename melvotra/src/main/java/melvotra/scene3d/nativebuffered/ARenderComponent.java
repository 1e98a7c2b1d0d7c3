/*
 * Base for render components whose visibility lives behind Native.manager. setVisible and
 * isVisible send the ordinal of a private Methods constant, with ARenderComponent.class as the
 * call's class, so subclasses inherit both calls unchanged.
 */
package melvotra.scene3d.nativebuffered;

import melvotra.io.nativexfer.ANativeObject;
import melvotra.io.nativexfer.Native;

public abstract class ARenderComponent extends ANativeObject implements IRenderComponent {

    /**
     * Ordinals serve as call ids, so reordering these constants changes which call is sent.
     */
    private enum Methods{
        setVisible,
        isVisible
    }

    public ARenderComponent(){

    }

    protected ARenderComponent(Integer key, long cptr){
        super(key, cptr);
    }

    @Override
    public Class resolveNativeClass(){
        return ARenderComponent.class;
    }

    @Override
    public void setVisible(boolean visible) {
        Native.manager.execMethod(ARenderComponent.class, this, Methods.setVisible.ordinal(), visible);
    }

    @Override
    public boolean isVisible() {
        return Native.manager.execGet(ARenderComponent.class, this, Methods.isVisible.ordinal(), Boolean.class).booleanValue();
    }
}

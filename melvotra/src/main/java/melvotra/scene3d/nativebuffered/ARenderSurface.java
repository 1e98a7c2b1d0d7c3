/*
 * Render surface whose layout, size, root panel, properties and driver queries are calls through
 * Native.manager, keyed by constants of a private Methods enum. Render requests go to an inner
 * ARenderCounter, which builds its full viewport from the current width and height and hands off
 * to this class's abstract forceRender. Queries with structured replies lock the write buffer,
 * send, flush, read the fields in a fixed order, then unlock.
 */
package melvotra.scene3d.nativebuffered;

import java.awt.Dimension;
import java.util.function.Supplier;

import melvotra.io.nativexfer.ANativeObject;
import melvotra.io.nativexfer.Native;
import melvotra.scene3d.FPSTimer;
import melvotra.util.IPropertySet;

public abstract class ARenderSurface extends ANativeObject implements IRenderSurface {

    private enum Methods{
        updateLayout,
        setRootPanel,
        getRootPanel,
        setSize,
        getSize,
        setProp,
        getOpenGLInfo,
        getAdapter,
        testCapabilities,
    }

    private FPSTimer d_fpsTimer = new FPSTimer();
    private Thread d_animatingThread = null;
    /**
     * Lets the shared counter logic call back into this surface. getFullVP reads width and height
     * separately, so each full-viewport request makes two getSize calls.
     */
    private ARenderCounter d_renderCounter = new ARenderCounter() {
        @Override
        protected void forceRender(Viewport vp) {
            ARenderSurface.this.forceRender(vp);
        }

        @Override
        protected Viewport getFullVP() {
            return new Viewport(0,0, getWidth(), getHeight());
        }
    };

    protected abstract void forceRender(Viewport vp);

    /**
     * Only this constructor installs a fresh RenderPanel as root. The key/pointer constructor
     * below sets none.
     */
    public ARenderSurface() {
            setRootPanel(new RenderPanel());
    }

    protected ARenderSurface(Integer key, long cptr){
        super(key, cptr);
    }

    @Override
    public Class resolveNativeClass(){
        return ARenderSurface.class;
    }

    private void exec(Methods method, Object... args) {
        Native.manager.execMethod(ARenderSurface.class, this, method, args);
    }

    @Override
    public void setRootPanel(RenderPanel rootPanel) {
        exec(Methods.setRootPanel, rootPanel);
    }

    @Override
    public RenderPanel getRootPanel() {
        return Native.manager.execGet(ARenderSurface.class, this, Methods.getRootPanel, RenderPanel.class);
    }

    @Override
    public void updateLayout() {
        exec(Methods.updateLayout);
    }

    @Override
    public void setSize(int width, int height) {
        exec(Methods.setSize, width, height);
    }

    @Override
    public int getWidth() {
        return getSize().width;
    }

    @Override
    public int getHeight() {
        return getSize().height;
    }

    public Dimension getSize() {
        return Native.manager.exec(ARenderSurface.class, this, Methods.getSize, nb3dUtil::readDimension);
    }

    public FPSTimer getFPSTimer() {
        return d_fpsTimer;
    }

    @Override
    public void pauseRender() {
        d_renderCounter.pauseRender();
    }

    @Override
    public void render() {
        d_renderCounter.render();
    }

    @Override
    public void render(Viewport clippingVP) {
        d_renderCounter.render(clippingVP);
    }

    @Override
    public void resumeRender() {
        d_renderCounter.resumeRender();
    }

    @Override
    public void resumeRender(boolean render) {
        d_renderCounter.resumeRender(render);
    }


    @Override
    public <T> void setProp(IPropertySet.Prop<T> prop, T value) {
        // Properties whose key is not an Integer are dropped without any call.
        if(!(prop.key instanceof Integer)) return;

        Object v = value;

        // The compression property is matched by identity, and its value is sent as a YesNoAuto
        // ordinal. Any other value type for it makes the cast throw.
        if(prop == PROP_COMPRESS_SIZE4) {
            v = ((YesNoAuto)value).ordinal();
        }

        exec(Methods.setProp, prop.key, v);
    }

    @Override
    public OpenGLInfo getOpenGLInfo() {
        // The lock holds from the send through the last read. The reads must follow the reply's
        // order: vendor, renderer, two version blocks, build.
        Native.manager.lockWriteBuffer();
        Native.manager.execMethod(ARenderSurface.class, this, Methods.getOpenGLInfo);
        Native.manager.flush();

        String vendor = Native.manager.readString();
        String renderer = Native.manager.readString();

        // Each version block is a string, three ints for major, minor and release, then a vendor
        // string. It is read twice in a row.
        Supplier<VersionInfo> readVersion = () -> {
            String vstr = Native.manager.readString();
            int major = Native.manager.readInt();
            int minor = Native.manager.readInt();
            int release = Native.manager.readInt();
            String vendorVer = Native.manager.readString();
            return new VersionInfo(vstr, new Version(major, minor, release), vendorVer);
        };

        VersionInfo version = readVersion.get();
        VersionInfo glslVersion = readVersion.get();
        int build = Native.manager.readInt();

        OpenGLInfo di = new OpenGLInfo(vendor, renderer, version, glslVersion, build);

        Native.manager.unlockWriteBuffer();
        return di;
    }

    @Override
    public Adapter getAdapter() {
        int ival = Native.manager.execGet(ARenderSurface.class, this, Methods.getAdapter, Integer.class).intValue();
        // The reply indexes Adapter.values(), so it must match the constant order. An out-of-range
        // value throws ArrayIndexOutOfBoundsException.
        return IRenderSurface.Adapter.values()[ival];
    }

    @Override
    public int testRenderCapabilities(int tests) {
        return Native.manager.execGet(ARenderSurface.class, this, Methods.testCapabilities, Integer.class, tests).intValue();
    }
}

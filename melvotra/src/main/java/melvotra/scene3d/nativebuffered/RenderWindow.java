package melvotra.scene3d.nativebuffered;

import melvotra.io.nativexfer.Native;

/**
 * Allows the user to create a {@link IConcreteRenderSurface} object that is detached from a GUI system.
 *  
 */
public class RenderWindow extends ConcreteRenderSurface {

    private enum Methods {
        getFirstGoodIntelBuild
    }

    /**
     * Kept only in this Java field. Setting or reading it makes no native call.
     */
    private IRenderSurface d_sharingSurface = null;

    /**
     * Creates a new renderer
     */
    public RenderWindow() {this((IRenderSurface)null);}
    public RenderWindow(IRenderSurface sharingSurf) {
        d_sharingSurface = sharingSurf;
    }

    /**
     * A wrapped native window starts with no sharing surface on the Java side.
     */
    protected RenderWindow(Integer key, long cptr) {
        super(key,cptr);
    }

    @Override
    public Class resolveNativeClass() {return RenderWindow.class;}

    public IRenderSurface getSharingSurface() {return d_sharingSurface;}

    /**
     * Changes the render surface which this one will share with.
     */
    public void setSharingSurface(IRenderSurface sharingSurf) {
        d_sharingSurface = sharingSurf;
    }
    
    /**
     * Returns the first Intel driver build number the native library considers good.
     */
    public static int getFirstGoodIntelBuild() {
        // The write buffer stays locked across the call, the flush and the read. This keeps the
        // reply paired with this request. The flush must come before readInt so the request is
        // sent before its result is read.
        Native.manager.lockWriteBuffer();
        Native.manager.execStaticMethod(RenderWindow.class, Methods.getFirstGoodIntelBuild);
        Native.manager.flush();
        int result = Native.manager.readInt();
        Native.manager.unlockWriteBuffer();
        return result;
    }
}

/*
 * Render surface whose drawing goes through a backing concrete surface given at construction.
 * Rendering, backing-surface access and the maximum-size query are forwarded by name to the native
 * peer, and repaint renders at once.
 */
package melvotra.scene3d.nativebuffered;

import java.awt.Dimension;

import melvotra.io.nativexfer.Native;

public class VirtualRenderSurface extends ARenderSurface {
    static {
        // Registers the package's transferable types once, when the class loads, before instances
        // are built.
        nb3dUtil.registerTypes();
    }

    private enum Methods {
        render, getMaximumSize, setBackingSurface, getBackingSurface
    }

    public VirtualRenderSurface(IConcreteRenderSurface backingSurface) {
        this.setBackingSurface(backingSurface);
    }

    protected VirtualRenderSurface(Integer key, long cptr) {
        super(key, cptr);
    }

    // binding to native
    @Override
    public Class resolveNativeClass() {
        return VirtualRenderSurface.class;
    }

    public IConcreteRenderSurface getBackingSurface() {
        return Native.manager.execGet(VirtualRenderSurface.class, this, Methods.getBackingSurface, IConcreteRenderSurface.class);
    }

    public void setBackingSurface(IConcreteRenderSurface backingSurface) {
        Native.manager.execMethod(VirtualRenderSurface.class, this, Methods.setBackingSurface, backingSurface);
    }

    @Override
    protected void forceRender(Viewport clippingVP) {
        // Flushing the manager sends the queued render call right away instead of leaving it for a
        // later batch.
        Native.manager.execMethod(VirtualRenderSurface.class, this, Methods.render, clippingVP);
        Native.manager.flush();
    }

    public Dimension getMaximumSize() {
        // The reply is decoded into a Dimension by nb3dUtil.readDimension.
        return Native.manager.exec(VirtualRenderSurface.class, this, Methods.getMaximumSize, nb3dUtil::readDimension);
    }

    @Override
    public void repaint() {
        // Repaint renders at once rather than scheduling a later paint.
        this.render();
    }

}

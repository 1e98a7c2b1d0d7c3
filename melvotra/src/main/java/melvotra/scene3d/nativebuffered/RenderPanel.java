/*
 * A Java handle for a native panel. Each method forwards to the native object through
 * Native.manager with a Methods constant, so visibility, layout manager and viewport are all held
 * natively. The public constructor starts the panel with a new BoxLayout. The protected (key,
 * cptr) constructor wraps an existing native object and sets no layout.
 */
package melvotra.scene3d.nativebuffered;

import melvotra.io.nativexfer.ABufferedNativeStream;
import melvotra.io.nativexfer.ANativeObject;
import melvotra.io.nativexfer.Native;

/**
 * A native container panel whose child components are arranged by a layout manager. A new panel uses a
 * {@link BoxLayout}.
 * 
 */
public class RenderPanel extends ANativeObject implements IRenderContainer {

    private enum Methods {
        setLayoutManager,
        getLayoutManager,
        setVisible,
        isVisible,
        setViewport,
        layoutComponents
    }
    
    public RenderPanel() {
        setLayoutManager(new BoxLayout());
    }    
    
    protected RenderPanel(Integer key, long cptr) {
        super(key, cptr);
    }

    @Override
    public Class resolveNativeClass() {return RenderPanel.class;}

    @Override
    public void setVisible(boolean visible) {
        Native.manager.execMethod(RenderPanel.class, this, Methods.setVisible, visible);
    }

    @Override
    public boolean isVisible() {
        return Native.manager.exec(RenderPanel.class, this, Methods.isVisible,
                ABufferedNativeStream::readBoolean);
    }

    @Override
    public void setLayoutManager(ILayoutManager layout) {
        Native.manager.execMethod(RenderPanel.class, this, Methods.setLayoutManager, layout);
    }

    @Override
    public ILayoutManager getLayoutManager() {
        // The layout manager is fetched from the native side on each call as an ILayoutManager
        // handle, not cached in a Java field.
        return Native.manager.execGet(RenderPanel.class, this, Methods.getLayoutManager, ILayoutManager.class);
    }

    public void setViewport(int x, int y, int w, int h) {
        // The four values are sent in x, y, w, h order.
        Native.manager.execMethod(RenderPanel.class, this, Methods.setViewport, x,y,w,h);
    }

    public void layoutComponents() {
        Native.manager.execMethod(RenderPanel.class, this, Methods.layoutComponents);
    }
}

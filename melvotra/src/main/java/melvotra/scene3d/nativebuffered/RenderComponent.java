package melvotra.scene3d.nativebuffered;

import java.awt.Canvas;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import melvotra.io.nativexfer.Native;
import melvotra.util.IPropertySet;

/**
 * A Canvas implementation of {@link IConcreteRenderSurface}, using a
 * {@link melvotra.scene3d.nativebuffered.RenderWindow} (helper surface) to render into. This class implements
 * {@link #setSize(int, int)}, but it does not define a layout manager. The helper surface is always the same size as
 * the component.
 * 
 */
public class RenderComponent extends Canvas implements IConcreteRenderSurface {

    /**
     * Native lock held around rendering into the surface with the given key.
     */
    private native void lock(int surface_key);

    private native void unlock(int surface_key);

    private native boolean initResources(int surface_key, int sharing_surface_key);

    private native void freeResources(int surface_key);

    private void lock() { Native.invokeAndWait(new Runnable() { @Override public void run() {lock(getKey());} });}
    private void unlock() {Native.invokeAndWait(new Runnable() {@Override public void run() {unlock(getKey());}});}
    private void freeResources() {Native.invokeAndWait(new Runnable() {@Override public void run() {freeResources(getKey());}});}
    private boolean initResources(final IRenderSurface sharingSurface) {
        return Native.invokeAndWait(new Callable<Boolean>() {
            @Override public Boolean call() {
                int shareKey = sharingSurface == null ? 0 : sharingSurface.getKey();
                return initResources(getKey(), shareKey);
            }
        });
    }

    /** True iff we have initialized native resources */
    private boolean d_nativeSurfaceCreated = false;

    /** True iff the canvas may render, i.e. it has been added to a displayable parent and is not already painting */
    private boolean d_canRender = false;
    
    /** True iff the native resources are in an explicitly valid state, i.e. not broken */
    private boolean d_resourcesValid = false;

    /** The renderer which handles requests to draw graphics */
    private BiConsumer<RenderWindow, Viewport> d_renderer;

    /**
     * The surface that we are rendering into. This object actually does all the heavy lifting.
     */
    private final RenderWindow d_helperSurface;

    private final Painter d_painter;
    
    /** Clients who want to know when the resources are ready */
    private final List<Consumer<RenderComponent>> d_resourceInitListeners;
    
    private final ARenderCounter d_renderCounter = new ARenderCounter() {
        @Override
        protected void forceRender(Viewport vp) {
            RenderComponent.this.forceRender(vp);
        }
        @Override
        protected Viewport getFullVP() {
            return new Viewport(0, 0, RenderComponent.this.getWidth(), RenderComponent.this.getHeight());
        }
    };

    /**
     * Creates a new render component
     */
    public RenderComponent() {this(null);}
    public RenderComponent(IRenderSurface sharingSurface) {
        d_helperSurface = new RenderWindow(sharingSurface);
        d_renderer = ARenderSurface::render;
        d_painter = new Painter();
        setMinimumSize(new Dimension(0,0));
        d_resourceInitListeners = new ArrayList<>();
    }
    
    public void addResourceInitListener(Consumer<RenderComponent> listener) {
        if (d_resourcesValid) {
            listener.accept(this);
        } else {
            d_resourceInitListeners.add(listener);
        }
    }

    /**
     * Sets the renderer to be used by this surface.
     */
    public void setRenderer(BiConsumer<RenderWindow, Viewport> renderer) {
        d_renderer = renderer;
    }
    
    public void setToDefaultRenderer() {
        d_renderer = ARenderSurface::render;
    }

    public RenderWindow getRenderSurface() {return d_helperSurface;}

    public boolean isInitialized() {return d_nativeSurfaceCreated;}

    public void setSharingSurface(IRenderSurface sharingSurface) {
        assert !d_nativeSurfaceCreated;
        d_helperSurface.setSharingSurface(sharingSurface);
    }
    
    @Override
    public Cursor getCursor() {
        Container parent = getParent();
        if (parent != null) {
            Cursor pcursor = parent.getCursor();
            if (pcursor.equals(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))) {
                return pcursor;
            }
        }
        return super.getCursor();
    }

    /**
     * Creates the native resources if they have not been created yet, and returns whether they are valid.
     */
    public boolean  initResources() {
        if (!d_nativeSurfaceCreated) {
            IRenderSurface sharingSurf = d_helperSurface.getSharingSurface();
            if (sharingSurf instanceof RenderComponent) {
                RenderComponent shareComp = (RenderComponent)sharingSurf;
                if (!shareComp.isInitialized()) {
                    // the uninitialized component shares with this one instead
                    shareComp.setSharingSurface(this);
                    sharingSurf = null;
                }
            }
            d_resourcesValid = initResources(sharingSurf);
            d_nativeSurfaceCreated = true;
            if (d_resourcesValid) {
                for (Consumer<RenderComponent> listener : d_resourceInitListeners) {
                    listener.accept(this);
                }
                d_resourceInitListeners.clear();                            
            }
        }
        return d_resourcesValid;
    }

    @Override
    public float getZValue(final int sx, final int sy) {
        return d_helperSurface.getZValue(sx, sy);
    }

    /**
     * Resizes both this component and the helper surface.
     * {@inheritDoc}
     */
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        d_helperSurface.setSize(width, height);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        d_helperSurface.setSize(width, height);
    }

    @Override
    public void setRootPanel(RenderPanel root) {
        d_helperSurface.setRootPanel(root);
    }

    @Override
    public RenderPanel getRootPanel() {
        return d_helperSurface.getRootPanel();
    }

    @Override
    public void updateLayout() {
        d_helperSurface.updateLayout();
    }

    @Override
    public <T> void setProp(IPropertySet.Prop<T> prop, T value) {
        d_helperSurface.setProp(prop,value);
    }

    /**
     * Un-map and re-map this object so that it repaints itself.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        d_canRender = true;
        setVisible(false);
        setVisible(true);
    }

    @Override
    public void removeNotify() {
        d_canRender = false;
        Native.manager.flush();
        freeResources();
        d_nativeSurfaceCreated = false;
        d_resourcesValid = false;
        super.removeNotify();
    }

    public void redraw() {
        render();
    }

    /** {@inheritDoc} */
    @Override
    public void update(Graphics g) {
        paint(g);
    }
    
    @Override
    public void repaint() {
        super.repaint();
    }

    @Override
    public void paint(Graphics g) {
        render(new Viewport(0, 0, getWidth(), getHeight()));
    }

    protected synchronized void forceRender(Viewport clippingVP) {
        d_painter.d_clippingVP = clippingVP;
        if (EventQueue.isDispatchThread()) {
            d_painter.run();
        } else {
            try {
                // paint later on the event dispatch thread
                EventQueue.invokeLater(d_painter);
            } catch (Exception e) {
                System.err.println("Render thread interrupted.");
            }
            // in this case, we do not wait for a result before returning
        }
    }

    /**
     * Can be run by the AWT thread or later in the event loop
     */
    private class Painter implements Runnable {
        private volatile Viewport d_clippingVP;
        @Override
        public void run() {
            if (!d_canRender) {
                return; // don't re-enter
            }
            d_canRender = false; // don't recursively paint the same thing in between repaints

            // broadcast all existing changes
            Native.manager.flush();
            // setup a surface if there isn't one already
            initResources();
            // render
            d_helperSurface.getFPSTimer().start();
            lock();
            try {
                d_renderer.accept(d_helperSurface, d_clippingVP);
            } finally {
                unlock();
                d_helperSurface.getFPSTimer().stop();

                // permit the next paint
                d_canRender = true;
            }
        }
    };

    @Override
    public Integer getKey() {
        return d_helperSurface.getKey();
    }
    
    private final Viewport rectToVp(Rectangle r) {
        if (r == null) {
            return new Viewport(0,0,getWidth(),getHeight());
        }
        int width = r.width;
        int height = r.height;
        int x = r.x;
        int y = getHeight()-(r.y + r.height) -1; // lower left
        return new Viewport(x,y,width,height);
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
    public IRenderSurface.OpenGLInfo getOpenGLInfo() {
        return d_helperSurface.getOpenGLInfo();
    }

    @Override
    public IRenderSurface.Adapter getAdapter() {
        return d_helperSurface.getAdapter();
    }

    @Override
    public int testRenderCapabilities(int tests) {
        return d_helperSurface.testRenderCapabilities(tests);
    }
}

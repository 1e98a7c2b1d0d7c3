/*
 * Batches render requests. pauseRender and resumeRender nest through a counter, and render sets a
 * pending flag. The subclass's forceRender runs only when the counter is zero and a request is
 * pending.
 */
package melvotra.scene3d.nativebuffered;

public abstract class ARenderCounter {
    private int d_renderPauseCounter = 0;
    private boolean d_render = false;
    private Viewport d_renderVP = null;

    protected abstract void forceRender(Viewport vp);
    protected abstract Viewport getFullVP();

    public void pauseRender() {
        d_renderPauseCounter++;
    }

    public void resumeRender() {
        resumeRender(false);
    }

    /**
     * With render true, the request is set before the decrement. Resuming from one paused level
     * therefore ends in a forced render of getFullVP().
     */
    public void resumeRender(boolean render) {
        if(render) {
            render();
        }

        d_renderPauseCounter--;
        tryRender(getFullVP());
    }

    public void render() {
        d_render = true;
        tryRender(getFullVP());
    }


    public void render(Viewport vp) {
        d_render = true;
        tryRender(vp);
    }

    /**
     * Example: pause, pause, render leaves the counter at 2 with nothing drawn. A first resume
     * brings it to 1, still nothing. A second brings it to 0 and forces a render.
     */
    private void tryRender(Viewport vp) {
        if(d_renderPauseCounter == 0 && d_render) {
            forceRender(vp);

            d_render = false;
            d_renderVP = null;
        } else if(d_renderVP == null) {
            d_renderVP = vp;
        } else {
            d_renderVP.add(vp);
        }
    }

}

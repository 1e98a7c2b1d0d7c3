/*
 * Render surface whose drawing and depth queries are sent to native code through Native.manager,
 * each identified by one of the integer method codes.
 */
package melvotra.scene3d.nativebuffered;

import melvotra.io.nativexfer.Native;

public class ConcreteRenderSurface extends ARenderSurface {
	static {
		nb3dUtil.registerTypes();
	}

	private static final int method_render = 0;
	private static final int method_getZValue = 1;

	public ConcreteRenderSurface() {

	}

	protected ConcreteRenderSurface(Integer key, long cptr) {
		super(key, cptr);
	}

	@Override
	public Class resolveNativeClass() {
		return ConcreteRenderSurface.class;
	}

	@Override
	protected void forceRender(final Viewport clippingVP) {
		Native.manager.execMethod(ConcreteRenderSurface.class, this, method_render, clippingVP);
		// Flushing right after queuing sends the render now rather than leaving it behind later
		// calls.
		Native.manager.flush();
	}

	@Override
	public void repaint() {
		render();
	}

	public float getZValue(final int sx, final int sy) {
		// The write buffer stays locked from queuing the query until its float reply is read, so
		// no other call can slip between request and answer.
		Native.manager.lockWriteBuffer();
		Native.manager.execMethod(ConcreteRenderSurface.class, this, method_getZValue, sx, sy);
		Native.manager.flush();

		final float result = Native.manager.readFloat();

		Native.manager.unlockWriteBuffer();
		return result;
	}
}

/*
 * Configures how the render target is cleared before 3D geometry is drawn. Each setter forwards
 * one value to the native side through exec, which tags the call with a Methods constant and this
 * object; nothing is kept on the Java side.
 */
package melvotra.scene3d.nativebuffered;

import java.awt.Color;

import melvotra.io.nativexfer.Native;

/**
 * The background of the 3D geometry rendered by a RenderPanel
 *
 */
public class ClearableBackground extends ARenderComponent implements IRenderComponent {
	private enum Methods {
		setColorClearEnabled, setDepthClearEnabled, setStencilClearEnabled, setClearColor, setClearDepth, setClearStencil
	}

	/**
	 * Enables color and depth clearing as requested, clearing to white and depth 1.0; no stencil
	 * call is sent.
	 */
	public ClearableBackground(boolean clearColor, boolean clearDepth) {
		setColorClearEnabled(clearColor);
		setClearColor(Color.WHITE);
		setDepthClearEnabled(clearDepth);
		setClearDepth(1.0);
	}

	/**
	 * Wraps an existing keyed native object and sends none of the initial settings the public
	 * constructor sends.
	 */
	protected ClearableBackground(Integer key, long cptr) {
		super(key, cptr);
	}

	@Override
	public Class resolveNativeClass() {
		return ClearableBackground.class;
	}

	public void setColorClearEnabled(boolean enabled) {
		exec(Methods.setColorClearEnabled, enabled);
	}

	public void setDepthClearEnabled(boolean enabled) {
		exec(Methods.setDepthClearEnabled, enabled);
	}

	public void setStencilClearEnabled(boolean enabled) {
		exec(Methods.setStencilClearEnabled, enabled);
	}

	public void setColor(final Color c) {
		setClearColor(c);
	}

	public void setClearColor(final Color color) {
		// Color.getComponents fills red, green, blue and alpha, so opaque white is sent as 1, 1,
		// 1, 1.
		final float[] c = new float[4];
		color.getComponents(c);
		exec(Methods.setClearColor, c[0], c[1], c[2], c[3]);
	}

	public void setClearDepth(final double depth) {
		exec(Methods.setClearDepth, depth);
	}

	public void setClearStencil(final int stencil) {
		exec(Methods.setClearStencil, stencil);
	}

	private void exec(Methods method, Object... args) {
		Native.manager.execMethod(ClearableBackground.class, this, method, args);
	}
}

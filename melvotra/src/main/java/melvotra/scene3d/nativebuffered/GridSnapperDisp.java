/*
 * Grid display whose spacing, line and point colors and visibility live on the native side; each
 * setter sends one call, and getSpacing waits for a reply read as a double.
 */
package melvotra.scene3d.nativebuffered;

import java.awt.Color;

import melvotra.io.nativexfer.ABufferedNativeStream;
import melvotra.io.nativexfer.Native;

public class GridSnapperDisp extends Object3D implements IRenderable {
	static {
		nb3dUtil.registerTypes();
	}

	private enum Methods {
		setColors, setVisibility, setSpacing, getSpacing
	}

	/**
	 * Starts with black lines, white points and both kinds visible.
	 */
	public GridSnapperDisp(double spacing) {
		setSpacing(spacing);
		setColors(Color.BLACK, Color.WHITE);
		setVisibility(true, true);
	}

	protected GridSnapperDisp(Integer key, long cptr) {
		super(key, cptr);
	}

	@Override
	public Class resolveNativeClass() {
		return GridSnapperDisp.class;
	}

	private void exec(Methods method, Object... args) {
		Native.manager.execMethod(GridSnapperDisp.class, this, method, args);
	}

	public void setColors(Color lineColor, Color pointColor) {
		exec(Methods.setColors, lineColor, pointColor);
	}

	public void setVisibility(boolean linesVisible, boolean pointsVisible) {
		exec(Methods.setVisibility, linesVisible, pointsVisible);
	}

	public void setSpacing(double spacing) {
		exec(Methods.setSpacing, spacing);
	}

	public double getSpacing() {
		// Unlike the setters, this call returns a value, read from the reply stream with
		// readDouble.
		return Native.manager.exec(GridSnapperDisp.class, this, Methods.getSpacing, ABufferedNativeStream::readDouble);
	}
}

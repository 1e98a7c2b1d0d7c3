/*
 * Two-color gradient background forwarded to native code; orientation and stripe location take the
 * GBORIENT and GBLOC constants. When only one color is given, the second is derived from it using
 * the variation.
 */
package melvotra.scene3d.nativebuffered;

import java.awt.Color;

import melvotra.io.nativexfer.Native;

public class GradientBG extends ARenderComponent {
	public static final int GBORIENT_HORIZONTAL = 0;
	public static final int GBORIENT_VERTICAL = 1;
	public static final int GBLOC_SIDE = 0;
	public static final int GBLOC_MIDDLE = 1;

	static {
		nb3dUtil.registerTypes();
	}

	private enum Methods {
		setColors, setParams
	}

	private float d_variation;

	public GradientBG(float variation) {
		this(GBORIENT_VERTICAL, GBLOC_MIDDLE, variation);
	}

	/**
	 * Both colors start as white; the variation is stored but only used by later setColor calls.
	 */
	public GradientBG(int orientation, int stripeLoc, float variation) {
		this(Color.WHITE, Color.WHITE, orientation, stripeLoc);
		d_variation = variation;
	}

	public GradientBG(Color c1, Color c2, int orientation, int stripeLoc) {
		d_variation = 0;
		setColors(c1, c2);
		setParams(orientation, stripeLoc);
	}

	protected GradientBG(Integer key, long cptr) {
		super(key, cptr);
	}

	@Override
	public Class resolveNativeClass() {
		return GradientBG.class;
	}

	private static float getBGComp(float color, float variation) {
		// Each channel moves by the variation and stays non-negative: 1.0 with variation 0.2 gives
		// 0.8, and 0.1 with variation 0.3 gives 0.2. getColor2 copies alpha unchanged.
		return Math.abs(color - variation);
	}

	public static Color getColor2(Color color1, float variation) {
		final float[] c = new float[4];
		color1.getComponents(c);
		return new Color(getBGComp(c[0], variation), getBGComp(c[1], variation), getBGComp(c[2], variation), c[3]);
	}

	public void setColor(final Color c) {
		setColors(c, getColor2(c, d_variation));
	}

	public void setColors(Color c1, Color c2) {
		Native.manager.execMethod(GradientBG.class, this, Methods.setColors, c1, c2);
	}

	public void setParams(int orientation, int stripeLoc) {
		Native.manager.execMethod(GradientBG.class, this, Methods.setParams, orientation, stripeLoc);
	}
}

/*
 * Contract for a surface that displays a RenderPanel's scenes: size and layout, rendering that can
 * be paused and resumed, per-surface properties, capability tests and graphics driver details. The
 * nested value classes carry OpenGL vendor, renderer and version data. Their no-argument
 * constructors give defaults such as version 1.1.0, empty strings and build -1.
 */
package melvotra.scene3d.nativebuffered;

import melvotra.util.IPropertySet;
import melvotra.util.Keyable;

/**
 * The surface where scenes are displayed.
 *
 */
public interface IRenderSurface extends Keyable {
	public enum YesNoAuto {
		NO, YES, AUTO
	}

	public enum Adapter {
		AMD, NVIDIA, INTEL, UNKNOWN
	}

	public static class Version {
		public final int major;
		public final int minor;
		public final int release;

		public Version(int major, int minor, int release) {
			this.major = major;
			this.minor = minor;
			this.release = release;
		}

		public Version() {
			this(1, 1, 0);
		}
	}

	public static class VersionInfo {
		public final String versionStr;
		public final Version version;
		public final String vendorVer;

		public VersionInfo(String versionStr, Version version, String vendorVer) {
			this.versionStr = versionStr;
			this.version = version;
			this.vendorVer = vendorVer;
		}

		public VersionInfo() {
			this("", new Version(), "");
		}
	}

	public static class OpenGLInfo {
		public final String vendor;
		public final String renderer;
		public final VersionInfo version;
		public final VersionInfo glslVersion;
		public final int build;

		public OpenGLInfo(String vendor, String renderer, VersionInfo version, VersionInfo glslVersion, int build) {
			this.vendor = vendor;
			this.renderer = renderer;
			this.version = version;
			this.glslVersion = glslVersion;
			this.build = build;
		}

		public OpenGLInfo() {
			this("", "", new VersionInfo(), new VersionInfo(), -1);
		}
	}

	void setSize(int width, int height);

	int getWidth();

	int getHeight();

	void setRootPanel(RenderPanel rootPanel);

	RenderPanel getRootPanel();

	void updateLayout();

	void repaint();

	void pauseRender();

	void render();

	void render(Viewport clippingVP);

	void resumeRender();

	void resumeRender(boolean render);

	<T> void setProp(IPropertySet.Prop<T> prop, T value);

	/**
	 * Each capability is a distinct bit, so several can be combined with bitwise OR, e.g.
	 * CAP_FAST_DEPTH_READS | CAP_FAST_SHADERS = 9; ALL_CAPS is 1 + 2 + 4 + 8 + 16 = 31.
	 */
	public static final int CAP_FAST_DEPTH_READS = 1; // fast depth buffer reading
	public static final int CAP_FAST_COLOR_READS = 2; // fast color buffer reading
	public static final int CAP_FAST_VERTEX_BUFFERS = 4; // fast vertex buffers
	public static final int CAP_FAST_SHADERS = 8; // fast shaders
	public static final int CAP_CONTEXT_SHARING = 16; // context sharing
	public static final int ALL_CAPS = 31; // all of the capabilities above

	/**
	 * Checks for rendering capabilities at runtime.
	 */
	int testRenderCapabilities(int capabilities);

	public static final IPropertySet.Prop<YesNoAuto> PROP_COMPRESS_SIZE4 = new IPropertySet.Prop<>(633075,
			YesNoAuto.AUTO);

	OpenGLInfo getOpenGLInfo();

	/**
	 * Joins the vendor and renderer reported by getOpenGLInfo with a single space.
	 */
	public default String getRenderID() {
		final OpenGLInfo info = getOpenGLInfo();
		return info.vendor + " " + info.renderer;
	}

	Adapter getAdapter();
}

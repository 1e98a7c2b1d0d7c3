/*
 * Stand-in for melvotra's Windows native library (the Win32 calls behind melvotra.util.Win32Native:
 * the system's internet proxy settings and the window handle of a Swing component). Windows is a
 * host these machines lack: this stand-in reports no proxy configured and no window handle.
 */
package melvotra.util;

import java.awt.Component;

public final class Win32Native {

	/** The system's proxy settings: none here. */
	public static final class ProxyConfig {
	}

	private Win32Native() {
	}

	/** No proxy is configured here. */
	public static ProxyConfig getProxyConfig() {
		return new ProxyConfig();
	}

	/** Sets the JVM's default proxy properties from the config: with no proxy configured, nothing is set. */
	public static void setJVMDefaultProxyProps(ProxyConfig cfg) {
	}

	/** The native window handle of the component's window: none here (0). */
	public static long findHwnd(Component c) {
		return 0L;
	}
}

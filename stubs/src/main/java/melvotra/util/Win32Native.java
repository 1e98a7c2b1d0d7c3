/*
 * Stand-in for melvotra's Windows native library (the Win32 calls behind melvotra.util.Win32Native:
 * the system's internet proxy settings and the window handle of a Swing component). Windows is a
 * host these machines lack: this stand-in reports no proxy configured and no window handle.
 */
package melvotra.util;

import java.awt.Component;

public final class Win32Native {

	/** The system's proxy settings: null fields when no proxy is configured. */
	public static final class ProxyConfig {
		public final String proxy;
		public final String bypass;

		public ProxyConfig(String proxy, String bypass) {
			this.proxy = proxy;
			this.bypass = bypass;
		}
	}

	private Win32Native() {
	}

	/** No proxy is configured here. */
	public static ProxyConfig getProxyConfig() {
		return new ProxyConfig(null, null);
	}

	/** Sets the JVM's default proxy properties from the config; without a proxy, nothing is set. */
	public static void setJVMDefaultProxyProps(ProxyConfig cfg) {
		if (cfg == null || cfg.proxy == null) {
			return;
		}
		String host = cfg.proxy;
		String port = "80";
		int colon = host.lastIndexOf(':');
		if (colon > 0) {
			port = host.substring(colon + 1);
			host = host.substring(0, colon);
		}
		for (String scheme : new String[] {"http", "https"}) {
			System.setProperty(scheme + ".proxyHost", host);
			System.setProperty(scheme + ".proxyPort", port);
		}
		if (cfg.bypass != null) {
			System.setProperty("http.nonProxyHosts", cfg.bypass.replace(';', '|'));
		}
	}

	/** The native window handle of the component's window: none here (0). */
	public static long findHwnd(Component c) {
		return 0L;
	}
}

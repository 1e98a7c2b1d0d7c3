/*
 * Stand-in for the RLM licence client (Reprise License Manager, com.reprisesoftware.rlm), which cannot be had here:
 * the handle on a licence location (a licence folder or a port@server). This stand-in serves no product: every
 * checkout through it is refused (see RlmLicense), and so is a licence return, whatever the location, key, setting
 * or date.
 */
package com.reprisesoftware.rlm;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class RlmHandle {

	private final String d_location;

	public RlmHandle(String licenseLoc, String appPath, String license) throws RlmException {
		d_location = licenseLoc;
	}

	public String getLocation() {
		return d_location;
	}

	/** The machine's host ids of the given type; here the hardware (ethernet) addresses of its interfaces. */
	public String[] getAllHostIDs(int type) {
		List<String> ids = new ArrayList<String>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0)
					continue;
				StringBuilder sb = new StringBuilder();
				for (byte b : mac)
					sb.append(String.format("%02x", b));
				ids.add(sb.toString());
			}
		} catch (Exception e) {
			// no interfaces readable
		}
		if (ids.isEmpty())
			ids.add("unknown");
		return ids.toArray(new String[0]);
	}

	/** The products this location serves: none. */
	public Vector<RlmAvailableProduct> getAvailableProducts(String product, String version) {
		return null;
	}

	/** Gives a product's licence on this computer back to the licence server, whose confirmation it answers: this
	 *  stand-in holds no licence and refuses. */
	public String actRevoke(String product) throws RlmException {
		throw new RlmException("No authorization for product " + product + " at " + d_location, RlmException.RLM_EL_NO_AUTH);
	}

	public void close() {
	}
}

/*
 * Stand-in for the RLM licence client (Reprise License Manager, com.reprisesoftware.rlm), which cannot be had here:
 * a checked-out licence. The stand-in always refuses the checkout with RLM's "no authorization" code, so no instance
 * is ever made and no licence check passes.
 */
package com.reprisesoftware.rlm;

public class RlmLicense {


	public RlmLicense(RlmHandle handle, String product, String version, int count) throws RlmException {
		throw new RlmException("No authorization for product " + product + " " + version + " at "
				+ handle.getLocation(), RlmException.RLM_EL_NO_AUTH);
	}

	public String getProduct() { return ""; }
	public String getVersion() { return "0"; }
	public String getHostID() { return ""; }
	public String getIssuer() { return ""; }
	public String getLFPath() { return ""; }
	public int getShare() { return 0; }
	public int daysToExpiration() { return 0; }
	public boolean goodOnce() { return false; }
	public boolean isRoaming() { return false; }

	public int status() throws RlmException {
		return RlmException.RLM_EL_NO_AUTH;
	}

	public int getAttrHealth() throws RlmException {
		return RlmException.RLM_EL_NO_AUTH;
	}

	public void checkin() {
	}
}

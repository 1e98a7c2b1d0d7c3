/*
 * Wraps an RLM licence client for one product. A caller first starts it, either through
 * startFromPrefs, which tries a server address and then a licence folder as the stored location
 * preference allows, or directly through startLM, which opens the handle and checks out the main
 * product licence. The handle and product licence then held in fields back the status, host-ID and
 * description queries, while extra per-product licences can be checked out and released through a
 * map of acquired licences. When the product licence has an empty host ID, a daemon timer polls
 * its health every minute and re-checks it out after repeated failures. closeLM cancels the timer,
 * checks licences in and closes the handle.
 */
package melvotra.license3;

import com.reprisesoftware.rlm.RlmAvailableProduct;
import com.reprisesoftware.rlm.RlmException;
import com.reprisesoftware.rlm.RlmHandle;
import com.reprisesoftware.rlm.RlmLicense;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import melvotra.Intl;
import melvotra.gui.Application;
import melvotra.util.TeciProps;
import melvotra.util.TypedProp;

public class LicenseManager {
	/**
	 * Result of getAvailableProduct; getDescription lists only options that come back AVAILABLE or
	 * IN_USE.
	 */
	public static enum LicenseStatus { AVAILABLE, NOT_FOUND, IN_USE };
	private static final Logger LOGGER = Logger.getLogger(LicenseManager.class.getName());

	private final String d_productName;
	private final String d_license;
	private final String d_lmVersion;
	/**
	 * Option product names that getDescription queries one by one when building its options line.
	 */
	private final Collection<String> d_possibleOptions;
	
	
	/**
	 * Null until startLM creates it and again after closeLM; if the product checkout fails,
	 * startLM still leaves the handle set.
	 */
	private RlmHandle d_rlm = null;
	/**
	 * Main product licence, nulled by checkin and replaced by the health timer after three failed
	 * checks.
	 */
	private RlmLicense d_product = null;
	/**
	 * Checked in and cleared together with the product licence by checkin.
	 */
	private Map<String,RlmLicense> d_options = new HashMap<String,RlmLicense>();

	private String d_licLoc = ".";
	/**
	 * Reason for the last failed start or re-checkout; getDescription returns it while no handle
	 * or product is held.
	 */
	private String d_lastError = "";
	private Timer d_timer;
	/**
	 * Count of consecutive unhealthy timer checks; reset to zero by a healthy check and by each
	 * startLM that starts a timer.
	 */
	private int d_strikes = 0;
	
	/**
	 * Licences taken by acquireLicense, keyed by licence with the product name as value; the
	 * linked map keeps acquisition order for getAcquiredLicenses.
	 */
	private Map<RlmLicense, String> d_acquired;

	
	public LicenseManager(String productName, String license, String lmVersion, 
			Collection<String> possibleOptions) {
		d_productName = productName;
		d_lmVersion = lmVersion;
		d_license = license;
		d_possibleOptions = possibleOptions;
		d_acquired = new LinkedHashMap<RlmLicense,String>();
	}

	/* returns true if license manager was started */
	public synchronized boolean startFromPrefs(TeciProps prefs,
			TypedProp<String> dirPref, TypedProp<String> serverPref) {
		// The location preference chooses the source: "server" tries only the server, "file" only
		// the folder, "not_set" tries both with the server first, and any other value tries
		// neither and returns false.
		String location = prefs.getString(ActivationDlg.PROP_LOCATION);
		boolean useServerPref = "not_set".equals(location) || "server".equals(location);
        boolean useFilePref = "not_set".equals(location) || "file".equals(location);
        
        String server = prefs.getString(serverPref);
        // An empty server string skips the server attempt even when allowed, falling through to
        // the folder.
        if (useServerPref && !server.isEmpty()) {
            if (startLM(server))
                return true;
        }
        String licFolder = prefs.getString(dirPref);
        if (useFilePref && startLM(licFolder))
            return true;
        return false;
	}
	
	/**
	 * Two specific RLM error codes map to one fixed message; every other code keeps the
	 * exception's own message.
	 */
	private String toString(RlmException e) {
		switch (e.getCode()) {
		case -170:
		case -171:
			return "No authorization for product (-1)";

			default:
				return e.getMessage();
		}
	}

	public synchronized boolean startLM(String licenseLoc) {
		// A null location is passed to RLM as an empty string; on any failure below d_lastError
		// holds the reason and false is returned.
		if (licenseLoc == null)
			licenseLoc = "";
		try {
			LOGGER.log(Level.CONFIG,"*** Using " + licenseLoc);
			d_rlm = new RlmHandle(licenseLoc, ".", d_license);
		} catch (RlmException e) {
			LOGGER.log(Level.SEVERE,"RLM Handle Exception...");
			LOGGER.log(Level.SEVERE,e.toString(),e);
			d_lastError = toString(e);
			return false;
		} catch(UnsatisfiedLinkError e) {
			LOGGER.log(Level.SEVERE,"RLM Handle Exception...");
			LOGGER.log(Level.SEVERE,e.toString(),e);
			d_lastError = e.getMessage();
			return false;
		}

		try {
			// Checks out one unit of the main product at the configured version.
			d_product = new RlmLicense(d_rlm, d_productName, d_lmVersion, 1);
		} catch (RlmException e) {
			LOGGER.log(Level.SEVERE,"RLM License Exception...");
			LOGGER.log(Level.SEVERE,e.toString(),e);
			d_lastError = toString(e);
			return false;
		}
		
		RlmAvailableProduct prod;
		// A failed product lookup leaves prod null, which only drops the count test below.
		try {
			prod = getProduct();
		} catch (NoAvailableProductsException e1) {
			prod = null;
		}
			
		// Both versions must parse as decimal numbers such as "2013.05"; a non-numeric value
		// throws NumberFormatException out of this method.
		double maxver = Double.parseDouble(d_product.getVersion());
		double curver = Double.parseDouble(d_lmVersion);
		
		final boolean abusivePremium = d_product.getHostID().equals("") && 
			( d_product.getHostID().equalsIgnoreCase("ANY") ||
				d_product.getShare()!=3 || 
				(prod != null && prod.getCount()==0));

		// Example: a licence version of 2019.05 against a configured 2013.05 gives a difference of
		// 6, above the limit of 5.
		final boolean abusiveExpire = maxver - curver > 5.;
		final boolean abusiveIssuer = d_product.getIssuer().toLowerCase().contains("lz0");
		
		final boolean abusive = abusivePremium || abusiveExpire || abusiveIssuer;
		
		// When any check trips, a report is sent: with event firstrun if the runlog preference is
		// not yet set, which is then stored as true, and with event run afterwards; without a
		// running application nothing is sent.
		if (abusive) {
			if (Application.getApp()!=null) {
				TeciProps props = Application.getApp().getPrefs();
				boolean logged = props.getBoolean("runlog", false);
				if (!logged) {
					reportAbuse(d_productName, d_lmVersion, "firstrun");
					props.set("runlog", true);
				} else {
					reportAbuse(d_productName, d_lmVersion, "run");
				}
			}
		}
		
		// Only licences with an empty host ID get the health timer; the daemon flag keeps its
		// thread from holding the JVM open.
		if (d_product.getHostID().equals("")) {
			LOGGER.log(Level.FINER,"Starting timer");
			d_strikes = 0;
			d_timer = new Timer(true);
			d_timer.schedule(new TimerTask() {
				@Override
				public void run() {
					checkServerStatus();
				}
			}, 60000, 60000);//60 seconds
		}
		return true;
	}

	/**
	 * Every so often, the timer checks to make sure the fl server is still up.
	 * After three failed checks it tries to check out the license again and
	 * shuts the application down if that fails.
	 */
	private synchronized void checkServerStatus() {
		// Starting at -1 makes a missing product licence or a failed health query count as a
		// strike.
		int status = -1;
		
		if (d_product != null) {
			try {
				status = d_product.getAttrHealth();
			} catch (RlmException ex) {
				LOGGER.log(Level.SEVERE,"RLM License Exception...");
				LOGGER.log(Level.SEVERE,ex.toString(),ex);
			}
		}
		
		// Only 0 and the -25 status that inQueue also tests count as healthy.
		if (status != 0 && status != -25) {
			LOGGER.log(Level.INFO,"License Server Down -- status: " + status);
			d_strikes++;
			// On the third consecutive strike every licence is checked in and one fresh product
			// checkout is tried; a success leaves the strike count as it is, so the next unhealthy
			// check retries at once.
			if (d_strikes >= 3) {
				checkin();
				try {
					d_product = new RlmLicense(d_rlm, d_productName, d_lmVersion, 1);
				} catch (RlmException e) {
					LOGGER.log(Level.SEVERE,"RLM License Exception...");
					LOGGER.log(Level.SEVERE,e.toString(),e);
					d_lastError =  e.getMessage();
					// The modal dialog runs on the timer thread and blocks it until dismissed; the
					// quit is then queued onto the Swing event thread, or the JVM exits when no
					// application is running.
					JOptionPane
					.showMessageDialog(
							null,
							Intl.intl("Lost floating license -- closing program."),
							String.format(
									Intl.intl("%s (Unlicensed)"),
									d_productName),
									JOptionPane.ERROR_MESSAGE);
					LOGGER.log(Level.INFO,"Licensing failure. Shutting down.");
					
					if (Application.getApp() != null) {
						SwingUtilities.invokeLater(() -> Application.getApp().quit(false));
					} else {
						System.exit(0);
					}
				}
			}
		} else {
			d_strikes = 0;
		}
	}

	/**
	 * Sends one HTTP GET on a new thread so the caller never waits; reading the response code
	 * makes the request happen, and any failure is only printed.
	 */
	private static void reportAbuse(final String prod, final String vers, final String event) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String strUrl = "http://www.licensing-vendor.example/runlog.php?prod=" + prod + "&vers=" + vers + "&event="+event;
				    URL url = new URL(strUrl);
				    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				    conn.getResponseCode();
				} catch (Exception e) {
	                e.printStackTrace();
				} 
			}
		});
		t.start();
	}
	
	/**
	 * Trimmed first host ID RLM reports for the given type; needs a started handle and at least
	 * one entry.
	 */
	public String getHostID(int type) {
		return d_rlm.getAllHostIDs(type)[0].trim();
	}

	/**
	 * Builds three lines: the type-1 host ID, every type-3 ID trimmed and joined by single spaces,
	 * and the type-6 ID with no label. Example: type-3 IDs "a " and "b" give ether=a b.
	 */
	public String getHostIDs() {
		if (d_rlm==null)
			return Intl.intl("unavailable");

		String[] ethers = d_rlm.getAllHostIDs(3);
		String ether = "";
		for (int i=0; i<ethers.length; i++) {
			if (i>0)
				ether += " ";
			ether += ethers[i].trim();
		}
		return "hostid=" + getHostID(1) + "\n" +
			   "ether=" + ether + "\n" +
			   getHostID(6);
	}
	
	/**
	 * Returns the first type-3 host ID untrimmed, or def when RLM reports none.
	 */
	public String getEth0(String def) {
		String[] ether = d_rlm.getAllHostIDs(3);
		if (ether!=null && 0<ether.length)
			return ether[0];
		return def;
	}
	
	public String getLicenseLocation() {
		return d_product==null ? "" : d_product.getLFPath();
	}

	/**
	 * Delegates to goodOnce on the held product licence; false before a start or after checkin.
	 */
	public boolean isAuthorized() {
		return (d_product!=null && d_product.goodOnce());
	}

	public boolean isRoaming() {
		return (d_product!=null && d_product.isRoaming());
	}
	
	/**
	 * True only when a product licence is held and its status is -25; a status error is logged and
	 * treated as false.
	 */
	public boolean inQueue() {
		if (d_product==null)
			return false;

		try {
			if (d_product.status()!=-25)
				return false;
		} catch (RlmException e) {
			LOGGER.log(Level.SEVERE,"RLM License Exception...");
			LOGGER.log(Level.SEVERE,e.toString(),e);
			return false;
		}
		return true;
	}
	
	/**
	 * Needs a held product licence; getDescription and LicensePrompt both read 0 from here as no
	 * expiry.
	 */
	public int getDaysRemaining() {
		return d_product.daysToExpiration();
	}

	/**
	 * Non-static inner class, so each instance belongs to a LicenseManager; getProduct throws it
	 * when RLM returns no product list.
	 */
	@SuppressWarnings("serial")
	public class NoAvailableProductsException extends Exception {
	}

	/**
	 * Returns the first available-product entry RLM lists for the main product and version.
	 */
	private RlmAvailableProduct getProduct()
	throws NoAvailableProductsException {
		Vector prod = d_rlm.getAvailableProducts(d_productName, d_lmVersion);

		if (prod==null)
			throw new NoAvailableProductsException();

		return (RlmAvailableProduct)prod.get(0);

	}

	/**
	 * With no handle or product the last error is returned; otherwise text is built only when
	 * authorized or queued, else the unknown-error text comes back. The text holds a usage line,
	 * days remaining, the licence version shown as maintenance expiry and any options available or
	 * in use.
	 */
	public String getDescription() {
		String desc = Intl.intl("unknown error");
		if (d_rlm==null || d_product==null)
			return d_lastError;

		if (isAuthorized() || inQueue()) {
			try {
				RlmAvailableProduct psProd = getProduct();
			
				desc = "";
				int maxcount = psProd.getCount();
				LOGGER.log(Level.FINER,"Host ID: " + d_product.getHostID());
				// An empty host ID means floating, the same test that starts the health timer.
				String type = d_product.getHostID().equals("") ? Intl.intl("Floating") : Intl.intl("Node-Locked");
				String usageCount = "";
	
				// Roaming overrides the count; a count of 0 reads as unlimited, otherwise 3 in use
				// of 10 shows as "3 of 10".
				if (d_product.isRoaming())
					usageCount = Intl.intl("Roaming");
				else
					usageCount = maxcount==0 ? Intl.intl("Unlimited") :
						String.format(
								Intl.intl("%1$d of %2$d"),
								psProd.getCurrentInUse(),
								maxcount); 
				desc += String.format(
						Intl.intl("Usage: %1$s, %2$s\n"), 
						type, usageCount);
				int days =d_product.daysToExpiration();
				String daysText = days==0 ? Intl.intl("Unlimited") : Integer.toString(days );
				desc += String.format(
						Intl.intl("Days Remaining: %s\n"), daysText);
				desc += String.format(
						Intl.intl("Maintenance Expires: %s\n"), d_product.getVersion());

				String options = "";
				// Each option costs one RLM availability query; NOT_FOUND options are left out.
				for (String option : d_possibleOptions) {
					LicenseStatus status = getAvailableProduct(option);
					if (status!=LicenseStatus.AVAILABLE && status != LicenseStatus.IN_USE)
						continue;
					if (!options.isEmpty())
						options+= ", ";
					options += option;
				}

				if (!options.isEmpty())
					desc += "\n" + String.format(Intl.intl("Options: %s\n"), options);
				LOGGER.log(Level.FINER,"ROAM: "+ d_product.isRoaming());
			} catch (NoAvailableProductsException e) {
				// A missing product list replaces any partly built text with the communication
				// message.
				desc = Intl.intl("Unable to communicate with license server.");
			}
		}
		return desc;
	}

	public String getLastError() {
		return d_lastError;
	}

	/**
	 * Returns the product and every option licence and clears both; synchronized since both
	 * closeLM and the timer thread call it.
	 */
	private synchronized void checkin() {
		if (d_product != null) {
			d_product.checkin();
			d_product =null;
		}
		for (RlmLicense lic : d_options.values()) {
			lic.checkin();
		}
		d_options.clear();
	}

	/**
	 * Cancelling the timer stops further health checks, so none can re-check out the product after
	 * the handle is closed.
	 */
	public synchronized void closeLM() {
		if (d_timer != null)
			d_timer.cancel();
		checkin();
		if (d_rlm != null) {
			d_rlm.close();
			d_rlm = null;
		}
		
		d_acquired.clear();
	}

	/** Gives the product's licence on this computer back; the licence client's answer is the confirmation code. */
	public synchronized String revokeLicense() throws RlmException {
		// Needs a started handle; RLM errors propagate to the caller.
		return d_rlm.actRevoke(d_productName);
	}

	/**
	 * Looks only at the first entry RLM reports: AVAILABLE when in-use is below the count, IN_USE
	 * otherwise. Example: count 5 with 5 in use gives IN_USE, as does count 0 with 0 in use.
	 */
	public LicenseStatus getAvailableProduct(String product) {
		if (d_rlm==null)
			return LicenseStatus.NOT_FOUND;
		Vector<RlmAvailableProduct> available = d_rlm.getAvailableProducts(product, d_lmVersion);
		if (available==null)
			return LicenseStatus.NOT_FOUND;

		Iterator iterator = available.iterator();
		   
		if (iterator.hasNext()) {
			RlmAvailableProduct productInfo = (RlmAvailableProduct)iterator.next();
			int count = productInfo.getCount();
			int inUse = productInfo.getCurrentInUse();
			return inUse<count ? LicenseStatus.AVAILABLE : LicenseStatus.IN_USE;
		}
		return LicenseStatus.NOT_FOUND;
	}

	/**
	 * Returns true without a new checkout when a licence for this product name, compared ignoring
	 * case, is already held. A checkout with nonzero status is checked back in and false returned;
	 * on success the licence is recorded for later release.
	 */
	public boolean acquireLicense(String product) {
		RlmLicense already = findAcquiredLicenseByProduct(product);
		if (already!=null) {
			LOGGER.log(Level.FINER, String.format("acquireLicese(%s): %s%n", product, "License already acquired."));
			return true;
		}
			
		try {
			RlmLicense license = new RlmLicense(d_rlm, product, d_lmVersion, 1);
			if (license.status()!=0) {
				LOGGER.log(Level.WARNING,String.format("aquireLicense(product=%s) - failed with status code %s%n", product, license.status()));
				license.checkin();
				return false;
			}
			
			LOGGER.log(Level.FINER, String.format("acquireLicese(%s): %s%n", product, "success"));
			
			d_acquired.put(license, product);
			return true;
		} catch (RlmException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Linear search by product name ignoring case; null when none is held.
	 */
	public RlmLicense findAcquiredLicenseByProduct(String product) {
		for (Map.Entry<RlmLicense,String> entry : d_acquired.entrySet()) {
			if (entry.getValue().equalsIgnoreCase(product))
				return entry.getKey();
		}
		return null;
	}
	
	/**
	 * Checks the licence in whether or not it was acquired here; the result only says if it was in
	 * the acquired map.
	 */
	public boolean releaseAcquiredLicense(RlmLicense license) {
		String product = license.getProduct();
		license.checkin();

		boolean success = d_acquired.remove(license)!=null;
		
		LOGGER.log(Level.FINER, String.format("releaseAcquiredLicense(%s): %s%n", product, success ? "success" : "failed"));
		return success;
	}

	public Collection<RlmLicense> getAcquiredLicenses() {
		// Live key view of the acquired map, so it reflects later acquires and releases.
		return d_acquired.keySet();
	}
	
	protected RlmLicense getProductLicense() {
		return d_product;
	}

	public String getLicenseVersion() {
		// Needs a held product licence.
		return getProductLicense().getVersion();
	}

	public boolean isOptionAvailable(String option) throws Exception {
		throw new Exception();
		
	}
}

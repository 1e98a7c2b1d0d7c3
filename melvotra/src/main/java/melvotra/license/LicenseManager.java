package melvotra.license;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import com.reprisesoftware.rlm.RlmException;

import melvotra.Intl;

/** @short The site-key licence the older dialogs (AuthFailedDlg, RegisterDlg,
 *         KillLicenseDlg) talk to. The licence itself is held by the RLM licence
 *         manager (melvotra.license3.LicenseManager): authorized only when it holds one.
 **/
public class LicenseManager {
    /** Error: no authorization for this product on this computer. */
    public static final int ERR_NOT_AUTHORIZED = -171;
    /** Error: no trial period is offered. */
    public static final int ERR_NO_TRIAL = -172;

    private final melvotra.license3.LicenseManager d_lm;
    private final String d_licenseDir;

    /** @param lm - the RLM licence manager holding the licence
     *  @param licenseDir - the folder a registered site key is installed in
     **/
    public LicenseManager(melvotra.license3.LicenseManager lm, String licenseDir) {
        d_lm = lm;
        d_licenseDir = licenseDir;
    }

    /** 0 if authorized, else an error code. */
    public int getAuthorization(int option) {
        return d_lm.isAuthorized() ? 0 : ERR_NOT_AUTHORIZED;
    }

    /** Asks for a trial period; none is offered, whatever the dates asked. */
    public int readyToTryDays(int key, short days, short runs, short option) {
        return ERR_NO_TRIAL;
    }

    /** The licensed version (0 = current), -1 if unlicensed. */
    public int getVersion() {
        return d_lm.isAuthorized() ? 0 : -1;
    }

    /** The licence level (0 = full), -1 if unlicensed. */
    public int getLevel() {
        return d_lm.isAuthorized() ? 0 : -1;
    }

    public String getLicenseDesc() {
        return d_lm.getDescription();
    }

    /** The code identifying this computer, to register it with. */
    public String getSiteCode() {
        return d_lm.getHostIDs();
    }

    public String explainErr(int kind, int err) {
        switch (err) {
        case 0:
            return Intl.intl("No error.");
        case ERR_NO_TRIAL:
            return Intl.intl("No trial period is available.");
        default:
            String last = d_lm.getLastError();
            return last.isEmpty() ? Intl.intl("No authorization for this product.") : last;
        }
    }

    /** Installs a site key as a licence file in the licence folder and
     *  restarts the licence from there.
     *  @return true if the licence now holds
     **/
    public boolean register(String siteKey) throws IOException {
        File dir = new File(d_licenseDir);
        dir.mkdirs();
        try (Writer w = new FileWriter(new File(dir, "sitekey.lic"))) {
            w.write(siteKey);
            w.write('\n');
        }
        d_lm.closeLM();
        d_lm.startLM(d_licenseDir);
        return d_lm.isAuthorized();
    }

    /** Gives up the licence on this computer; the message of a success is the confirmation code. */
    public LMReturn killLicense() {
        try {
            String code = d_lm.revokeLicense();
            d_lm.closeLM();
            return LMReturn.createSuccess(0, code);
        } catch (RlmException e) {
            return LMReturn.createFail(e.getCode(), e.getMessage());
        }
    }
}

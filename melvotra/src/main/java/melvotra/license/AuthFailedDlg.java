package melvotra.license;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import melvotra.Intl;
import melvotra.gui.AbstractCommand;
import melvotra.gui.CmdButton;
import melvotra.gui.MultiLineLabel;
import melvotra.gui.guiDialog;

/** @short AuthFailedDlg is used from LicenseManager when the user doesn't
 *         have an authorized license.
 **/
public class AuthFailedDlg extends guiDialog {
    // Single public interface-- amounts to an enum
    public static final int QUIT = 10;

    //--- Data
    private LicenseManager  d_ck;
    private CmdButton       d_registerBtn;
    private CmdButton       d_quitBtn;
    /**
     * Value returned by doModal: QUIT unless registration succeeded, in which case it is 1.
     */
    private int             d_status;

    //--- Construction/Destruction---------------------------------------
    
    /** @short Construct-- once constructed, the AuthFailedDlg provides
     *         options to either "Quit" the app, or register the current machine.
     *  @param ck - ref to the common check object responsible for dealing
     *         with the current application's licensing, registering, etc.
     **/
    public AuthFailedDlg(JFrame hostFrame, LicenseManager ck) { 
        super(hostFrame, "Access Denied");
        d_ck        = ck;
        // Starts as QUIT, so closing the dialog any other way than a successful registration tells
        // the caller to quit.
        d_status    = QUIT;

        setHelpIDString("site_key");

        // Add default options: quit and register
        d_registerBtn        = new CmdButton(this.new RegisterCmd());
        d_quitBtn            = new CmdButton(this.new QuitCmd());
        JComponent[] btns = {
            d_registerBtn,
            new CmdButton(this.new DetailsCmd()),
            d_quitBtn
        };
        setButtons(btns);

        // Add static text to the dialog pane
        MultiLineLabel l;
        l = new MultiLineLabel("To continue using PetraSim you must register your Site Code with Brightfield.  Click 'Register' to register now.");
        l.setPreferredSize(new Dimension(200,50));
        getDialogPane().add(l);
    }


    //--- Public Interface

    @Override
    public int doModal() {
        // The result of super.doModal is ignored; callers only see d_status.
        super.doModal();
        return d_status;
    }

    //-------------------------------------------------------------------
    // Inner classes
    //-------------------------------------------------------------------

    class RegisterCmd extends AbstractCommand {
        public RegisterCmd () {
            super(Intl.intl("Register"), "");
        }

        public boolean isEnabled () {
            return true;
        }

        public void execute() {
            RegisterDlg dlg = new RegisterDlg(d_ck);
            int res = dlg.doModal();
            // Only result 1 from RegisterDlg counts as success. Any other result leaves this
            // dialog open and d_status unchanged.
            if (res == 1) {
                // Successfully registered.  Hide myself so that we can come back.
                // Set d_status so that when the user hits ok -- our caller presumes
                // authentication succeeded.
                d_status = 1;
                // Hiding the dialog ends doModal, which then returns the new status.
                setVisible(false);
            }
        }
    }

    class DetailsCmd extends AbstractCommand {
        public DetailsCmd () {
            super("Details", "");
        }

        @Override
        public boolean isEnabled () {
            return true;
        }

        public void execute() {
            int err = d_ck.getAuthorization(0);
            int trialErr = 0;

            if (err != 0) {
                // Try to enable trial, if possible
                trialErr = d_ck.readyToTryDays(-125829120, (short) 5, (short) 2, (short) 1);
            }

            int version;
            int level;
            String autMsg;
            String errMsg;
            String trialMsg;

            // Don't care about errors
            version = d_ck.getVersion();
            level   = d_ck.getLevel();

            autMsg = "Unknown Software Licensing Error.";

            // License description is shown only with no trial error, version 0 or 1, and level 0
            // or 3. Otherwise the first matching branch below picks the message; if none matches,
            // the "Unknown" text is kept.
            if (trialErr == 0 && 
                    version <= 1 &&
                    version >= 0 && 
                    (level == 0 || level == 3)) 
            {
                autMsg = d_ck.getLicenseDesc();
            } else if (err != 0) {
                errMsg = d_ck.explainErr(1, err);
                trialMsg = d_ck.explainErr(9, trialErr);
                autMsg = "Software Licensing Error (" + err + ").\n" +
                    errMsg + "\n\nCouldn't establish trial license (" +
                    trialErr + ")\n" + trialMsg;
            } else if (level == 1 || level == 2) {
                autMsg = "Software Licensing Error.\n\nThis license is for " +
                    "an Educational or Research version of PetraSim.\nPlease " +
                    "install the correct version and run again.";
            } else if (version > 1) {
                autMsg = "Software Licensing Error.\n\nThis license is for " +
                    "a newer version of PetraSim.\nPlease install the " +
                    "latest version and run again.";
            } else if (version < 0) {
                autMsg = "Software Licensing Error.\n\nThis license is for " +
                    "an older version of PetraSim. Please contact\n" +
                    "Brightfield Systems for a new Site Key and run again.";
            }
    
            // With a null parent, Swing uses a default frame for the message box.
            JOptionPane.showMessageDialog(null, autMsg, "License Details", 
                    JOptionPane.INFORMATION_MESSAGE);

        }
    }


    class QuitCmd extends AbstractCommand {
        public QuitCmd () {
            super("Quit", "");
        }

        public boolean isEnabled () {
            return true;
        }

        public void execute() {
            // Set d_status so that when the user hits ok -- our caller quits/exits the app
            d_status = QUIT;
            setVisible(false);
        }
    }

}
/* end class AuthFailedDlg */

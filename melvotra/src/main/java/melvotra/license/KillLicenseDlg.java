/*
 * Shows the current license description, a warning, a Remove Now button and a read-only
 * Confirmation Code field with a copy button. The dialog builds its widgets in doModal, so
 * d_killButton and d_confCode are null until it runs. KillNowCmd asks for confirmation and calls
 * LicenseManager.killLicense. On success it shows the returned message as the confirmation code,
 * appends it to a file and sets d_killed, which disables the button. When the dialog closes with
 * 16 after a removal, the application quits.
 */
package melvotra.license;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import melvotra.Intl;
import melvotra.gui.AbstractCommand;
import melvotra.gui.Application;
import melvotra.gui.CmdButton;
import melvotra.gui.GridBagUtil;
import melvotra.gui.MultiLineLabel;
import melvotra.gui.guiDialog;
import melvotra.gui.guiLabel;
import melvotra.gui.guiTFWithButton;

/** @short This is the dialog that you put up when you want the user 
 *         to be given the option to destroy the license
 *  @note This DOESN'T do the actual killing -- LicenseManager is the
 *        thing responsible for that. This just talks to the user and
 *        provides good feedback.
 **/
public class KillLicenseDlg extends guiDialog {
    private guiTFWithButton    d_confCode;
    private CmdButton          d_killButton;
    private LicenseManager     d_ck;
    /**
     * Set only after a successful removal; it drives KillNowCmd.isEnabled and the quit decision in
     * doModal.
     */
    private boolean            d_killed;

    public KillLicenseDlg (LicenseManager ck) {
        // Bit 32 is added to the 0x10 flags only while the application has an open document.
        super((JFrame)null, Intl.intl("Remove License"), 
                   0x10 | (Application.getApp().getDocument() == null ? 0 : 32) );
        setHelpIDString("kill_license");

        d_ck         = ck;
        d_killed     = false;
    }

    public int doModal () {
        Container c = getDialogPane();
        c.setLayout(new GridBagLayout()); 
        int row = 0;

        // Setup widgets: d_killButton, d_confCode
        GridBagUtil.add(c, new MultiLineLabel(d_ck.getLicenseDesc()), 0,row++,2,1, 6,0,0,0);
        MultiLineLabel msg = new MultiLineLabel(Intl.intl("ATTENTION! Clicking 'Remove Now' will " +
                    "destroy the license on this computer.  You will not be able to run the program again until " +
                    "you obtain a new license from Thunderhead Engineering Consultants. You MUST provide " +
                    "Thunderhead with the Confirmation Code (shown after removing the license) " +
                    "to receive a new Site Key."));
        GridBagUtil.add(c, msg, 0,row++,2,1, 12,0,0,0);

        // Kill now button
        d_killButton = new CmdButton(this.new KillNowCmd());
        GridBagUtil.add(c, d_killButton, 0, row++, 3, 1, 18,0,0,0, 0, 0.0,0.0, 10);

        // Confirmation code
        GridBagUtil.add(c, new guiLabel(Intl.intl("Confirmation Code")),0,row,1,1, 18,0,0,0, 3, 0.0,1.0, 17);
        d_confCode = new guiTFWithButton(new ClipboardTextArea());
        // The code is shown only for reading, and copying is done through the attached CopyCmd
        // button.
        d_confCode.getTextField().setEditable(false);
        d_confCode.setButtonCommand(new guiTFWithButton.CopyCmd(d_confCode.getTextField()));
        // This keeps the field's natural height but fixes its width at 250.
        int h = (int)d_confCode.getPreferredSize().getHeight();
        d_confCode.setPreferredSize(new Dimension(250,h));
        GridBagUtil.add(c, d_confCode, 1,row,1,1, 18,12,0,0, 2, 1.0,0.0, 17);

        pack();

        int ret = super.doModal();

        // 16 equals the 0x10 flag passed to the super constructor. The app quits only if a removal
        // actually succeeded in this dialog.
        if (ret == 16 && d_killed) {
            // The license is gone, so the application can't keep running.
            Application.getApp().quit(false);
        }
        return ret;
    }
    
    //----------------------------------------------------------------------------------------
    // Inner Classes
    //----------------------------------------------------------------------------------------
    
    class KillNowCmd extends AbstractCommand {
        public KillNowCmd() { super(Intl.intl("Remove Now"), ""); }
        @Override public String helpText() {
            return Intl.intl("Destroy authorization to run the software on this computer");
        }
        @Override public boolean isEnabled() { return !d_killed; }
        @Override public void execute() {
            boolean really = JOptionPane.showConfirmDialog(KillLicenseDlg.this, 
                    Intl.intl("Permenantly Terminate this Installation of Petrasim?"),
                    Intl.intl("Remove License"),
                    JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;

            // Cancel or closing the confirm box leaves the license untouched and the button
            // enabled.
            if (!really) {
                return;
            }

            LMReturn ret = d_ck.killLicense();
            // Called after the removal for its effect on the manager; the returned value is
            // ignored.
            d_ck.getAuthorization(0);

            String conf = null;
            if (ret.success()) {
                // On success, LMReturn's message carries the confirmation code.
                conf = ret.getMessage();
                d_confCode.getTextField().setText(conf);
                d_killed = true;
            } else {
                JOptionPane.showMessageDialog(KillLicenseDlg.this, 
                        Intl.intl("Error removing license") + " (" + ret.getError() + ")\n" +
                        ret.getMessage(),
                        Intl.intl("Couldn't Remove License"),
                        JOptionPane.ERROR_MESSAGE);
            }

            if (conf != null) {
                // Try to write that confirmation number to a file
                try {
                    // Opens in append mode, so codes from earlier removals stay in the file; the
                    // relative name resolves against the working directory.
                    FileWriter w = new FileWriter("KillConf.txt", true);
                    w.write(conf);
                    w.close();
                } catch (IOException e) {
                    // If the file can't be written, the code is shown in the warning itself so the
                    // user can still record it.
                    JOptionPane.showMessageDialog(KillLicenseDlg.this,
                            Intl.intl("WARNING: Failed to write Confirmation Code to a file, so BE\n" +
                                "SURE TO WRITE IT DOWN. Thunderhead Engineering cannot issue\n"+
                                "you a replacement Site Key if you don't provide the correct\n" +
                                "Confirmation Number.\n\nConfirmation Code:") + conf,
                                Intl.intl("Important"),
                                JOptionPane.WARNING_MESSAGE);

                }

            }
            // This re-reads isEnabled, so the button turns off after a success and stays on after
            // a failure.
            d_killButton.updateEnabled();
        }
    }
}

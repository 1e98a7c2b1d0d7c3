package melvotra.license;

import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.IOException;

import javax.swing.JOptionPane;

import melvotra.Intl;
import melvotra.gui.GridBagUtil;
import melvotra.gui.MultiLineLabel;
import melvotra.gui.guiDialog;
import melvotra.gui.guiLabel;
import melvotra.gui.guiPanel;
import melvotra.gui.guiTextField;

/** @short RegisterDlg shows this computer's site code and takes the site key
 *         that registers it; doModal returns OK only when the licence then holds.
 **/
public class RegisterDlg extends guiDialog {
    private final LicenseManager d_ck;
    private final guiTextField   d_siteKey = new guiTextField();

    public RegisterDlg(LicenseManager ck) {
        super((Window) null, Intl.intl("Register"), OK | CANCEL);
        d_ck = ck;

        guiPanel c = getDialogPane();
        c.setLayout(new GridBagLayout());
        int row = 0;
        GridBagUtil.add(c, new guiLabel(Intl.intl("Site Code:")), 0, row++, 2, 1, 0, 0, 0, 0);
        guiTextField code = new guiTextField();
        code.setText(d_ck.getSiteCode());
        code.setEditable(false);
        GridBagUtil.add(c, code, 0, row++, 2, 1, 6, 0, 0, 0);
        GridBagUtil.add(c, new guiLabel(Intl.intl("Site Key:")), 0, row++, 2, 1, 12, 0, 0, 0);
        d_siteKey.setColumns(30);
        GridBagUtil.add(c, d_siteKey, 0, row++, 2, 1, 6, 0, 0, 0);
        GridBagUtil.add(c, new MultiLineLabel(Intl.intl("Send the site code to your vendor to receive a site key.")),
                0, row++, 2, 1, 12, 0, 0, 0);
        pack();
    }

    /** Registers the entered key; refused, says why and keeps the dialog open. */
    @Override
    public boolean validateData(boolean showWarn, boolean allowModify) {
        String key = d_siteKey.getText().trim();
        String err;
        try {
            if (!key.isEmpty() && d_ck.register(key))
                return true;
            err = key.isEmpty() ? Intl.intl("Enter the site key.") : d_ck.explainErr(1, d_ck.getAuthorization(0));
        } catch (IOException e) {
            err = e.getMessage();
        }
        if (showWarn)
            JOptionPane.showMessageDialog(this, err, Intl.intl("Registration Failed"), JOptionPane.ERROR_MESSAGE);
        return false;
    }
}

/*
 * Builds a modal licensing dialog that shows the host IDs, lets the user pick either a license
 * folder or a license server, and reports whether the license manager is authorized. Choosing a
 * source, editing the server or installing a file calls refreshLicense. That call blocks input,
 * restarts the manager on a worker thread using the current selection, then updates the status on
 * the event thread. Online activation sends a normalized key in a request on its own thread,
 * writes any returned license text to a temp file and copies it into the license folder before the
 * same refresh. doModal saves both locations and the chosen source, restarts the manager once more
 * if a refresh happened, and queues an application quit when still unlicensed.
 */
package melvotra.license3;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultHighlighter;

import melvotra.Intl;
import melvotra.gui.Application;
import melvotra.gui.GridBagHelper;
import melvotra.gui.GridBagUtil;
import melvotra.gui.LinkStatus;
import melvotra.gui.MultiLineLabel;
import melvotra.gui.TitleSeparator;
import melvotra.gui.guiDialog;
import melvotra.gui.guiFileChooser;
import melvotra.gui.guiIntField;
import melvotra.gui.guiLabel;
import melvotra.gui.guiPanel;
import melvotra.gui.guiProgressMonitor;
import melvotra.gui.guiRadioButton;
import melvotra.gui.guiTextField;
import melvotra.gui.guiUtil;
import melvotra.io.CopyFile;
import melvotra.io.ExampleFileFilter;
import melvotra.util.OnlineLicenseReq;
import melvotra.util.TaskProgress;
import melvotra.util.TeciProps;
import melvotra.util.TypedProp;
import melvotra.util.Win32Native;

/**
 * Startup licensing steps, seems to come down to two questions.
 *
 *  - Where are you locating your license, in a file, or on a server?
 *  - If I can find the license(s) at that location, should I use them or not.
 *
 */
public class ActivationDlg extends guiDialog {

    private static final long serialVersionUID = -5473590092572781810L;

    /**
     * Values stored under PROP_LOCATION; LOCATION_NONE is the default when nothing was saved, and
     * it leaves both radio buttons unselected when the dialog opens.
     */
    public static final String LOCATION_NONE = "not_set";
    public static final String LOCATION_FILE = "file";
    public static final String LOCATION_SERVER = "server";

    /**
     * Preference holding the last chosen source, written by doModal and read as the fallback in
     * inferCurrentLicenseLocation.
     */
    public static final TypedProp<String> PROP_LOCATION
            = new TypedProp<String>("melvotra.license3.LicenseManager.location",
            LOCATION_NONE);

    /**
     * Status line and details text, both rewritten by updateStatus after each license check.
     */
    private guiLabel d_status = null;
    private MultiLineLabel d_details = null;

    // dlg class updates lm
    private LicenseManager d_lm = null;

    /**
     * Radio buttons sharing one ButtonGroup; in restartLM the selected one decides whether the
     * server string or the folder path is handed to the license manager.
     */
    private guiRadioButton d_dirRadio;
    private guiRadioButton d_srvRadio;

    /**
     * Helper panels that own each source's location field and buttons, and load and save their own
     * preference keys.
     */
    private DirChooserPanel d_dirPanel;
    private SrvChooserPanel d_srvPanel;

    /**
     * Filled from the manager's host IDs; the Copy button selects all of this text and copies it.
     */
    private MultiLineLabel hostid = null;

    /**
     * Used in message box text and as the prefix of the temp license file name.
     */
    private final String d_productName;
    private final TeciProps d_prefs;

    //
    // Icon is optional; without it the banner shows only the title.
    //
    public ActivationDlg(JFrame owner,
                         LicenseManager lm,
                         String productName,
                         Icon bannerIcon,
                         TeciProps prefs,
                         TypedProp<String> dirPref,
                         TypedProp<String> srvPref,
                         Color bannerColor) {
        super(owner, productName, 16);

        d_lm = lm;

        guiPanel panel = getDialogPane();

        d_productName = productName;
        d_prefs = prefs;

        //
        // Instantiate all the parts we need.
        //
        TitleSeparator infoLabel = new TitleSeparator(Intl.intl("Computer Information"));
        hostid = new MultiLineLabel(d_lm.getHostIDs());
        hostid.setHighlighter(new DefaultHighlighter());

        ImageIcon copyIcon = guiUtil.loadTeciIcon("Copy16.gif");
        JButton hostidBtn = new JButton(Intl.intl("Copy"), copyIcon);
        // Selecting everything first means the clipboard gets the whole host ID text, not just an
        // earlier partial selection.
        hostidBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                hostid.selectAll();
                hostid.copy();
            }
        });

        TitleSeparator lmLabel = new TitleSeparator(Intl.intl("License Location"));

        d_dirRadio =
                new guiRadioButton(Intl.intl("License File"));
        d_srvRadio =
                new guiRadioButton(Intl.intl("License Server"));

        // file options
        d_dirPanel = new DirChooserPanel(this, dirPref, Intl.intl("Location:"));
        // Links the folder panel's label, field and both buttons to the file radio button through
        // LinkStatus.
        d_dirPanel.linkStatus(d_dirRadio);
        // srv options
        d_srvPanel = new SrvChooserPanel(this, srvPref, Intl.intl("Server:"));
        d_srvPanel.linkStatus(d_srvRadio);

        TitleSeparator licenseSep =
                new TitleSeparator(
                        Intl.intl("Current License"));

        guiLabel status =
                new guiLabel(Intl.intl("Status:"));
        d_status =
                new guiLabel(Intl.intl("Not Licensed"));

        guiLabel details =
                new guiLabel(Intl.intl("Details:"));
        d_details =
                new MultiLineLabel("more stuff\nhere...");

        // The group keeps the two sources exclusive; both buttons share one listener, so any user
        // click on either starts a license refresh.
        ButtonGroup bg = new ButtonGroup();
        bg.add(d_dirRadio);
        bg.add(d_srvRadio);
        OptListener optListener = new OptListener();
        d_dirRadio.addActionListener(optListener);
        d_srvRadio.addActionListener(optListener);

        // The gradient runs from white at the left edge to the given banner color; the subtitle is
        // set to an empty string, so the second text line draws nothing.
        TopBanner banner = new TopBanner(Color.WHITE, bannerColor);
        banner.setTitle(Intl.intl("Licensing and Activation"));
        banner.setSubTitle("");
        if (bannerIcon != null)
            banner.setIcon(bannerIcon);

        //
        // Now start adding things.
        //
        panel.setLayout(new GridBagLayout());
        GridBagUtil.add(panel, banner,
                0, 0, 4, 1, -12, -12, 12, -12);

        GridBagUtil.add(panel, infoLabel,
                0, 1, 4, 1, 0, 0, 12, 0);
        GridBagUtil.add(panel, hostid,
                0, 2, 3, 1, 0,
                18, 12, 0, 2, 100.0, 1.0);
        GridBagUtil.add(panel, hostidBtn,
                3, 2, 1, 1, 0, 0, 12, 0, 0, 1.0, 1.0);

        GridBagUtil.add(panel, lmLabel,
                0, 3, 4, 1, 0, 0, 12, 0);

        guiPanel panel2 = new guiPanel();
        panel2.setLayout(new GridBagLayout());
        // Each addToPanel call returns the next free row, and the radio button above each panel
        // uses the row it is given.
        int row = 0;
        GridBagUtil.add(panel2, d_dirRadio,
                0, row++,
                4, 1, 0,
                18, 3, 0);
        row = d_dirPanel.addToPanel(panel2, 4);
        GridBagUtil.add(panel2, d_srvRadio,
                0, row++,
                4, 1, 0,
                18, 3, 0);
        row = d_srvPanel.addToPanel(panel2, row);

        GridBagUtil.add(panel, panel2,
                0, 4,
                4, 1,
                0, 0, 0, 0);

        GridBagUtil.add(panel, licenseSep,
                0, 5, 4, 1, 0, 0, 12, 0);

        guiPanel panel3 = new guiPanel();
        panel3.setLayout(new GridBagLayout());

        GridBagUtil.add(panel3, status,
                0, 1, 1, 1, 0, 12, 12, 0);
        GridBagUtil.add(panel3, d_status,
                1, 1, 1, 1, 0, 12, 12, 0,
                2, 100.0, 1.0);

        GridBagUtil.add(panel3, details,
                0, 2, 1, 1, 0, 12, 12, 0);
        GridBagUtil.add(panel3, d_details,
                1, 2, 1, 1, 0, 12, 12, 0,
                1, 100.0, 1.0);

        GridBagUtil.add(panel, panel3,
                0, 6, 4, 1,
                0, 0,
                0, 0, 1, 100.0, 100.0);

        // Preferences are loaded before the radio buttons are set and updateStatus runs, so the
        // fields already show the saved locations.
        loadPrefs();

        // setSelected fires no action events, so choosing the initial radio button here starts no
        // refresh; the manager's current state is shown as is.
        String location = inferCurrentLicenseLocation();
        d_dirRadio.setSelected(LOCATION_FILE.equals(location));
        d_srvRadio.setSelected(LOCATION_SERVER.equals(location));

        updateStatus();
    }

    /**
     * Adds no checks of its own; the result is exactly what the superclass validation returns.
     */
    public boolean validateData(boolean showWarn, boolean allowModify) {
        if (!super.validateData(showWarn, allowModify)) {
            return false;
        }

        return true;
    }

    /**
     * Fills both location fields from preferences; a missing value becomes an empty field.
     */
    private void loadPrefs() {
        d_dirPanel.load(d_prefs);
        d_srvPanel.load(d_prefs);
    }

    /**
     * An authorized manager's description decides the source, matched case-insensitively and in
     * this order: text containing floating means server, node-locked means file. When
     * unauthorized, or when neither word appears, the saved PROP_LOCATION value is returned, which
     * may be LOCATION_NONE.
     */
    private String inferCurrentLicenseLocation() {
        if (d_lm.isAuthorized()) {
            String licenseDesc = d_lm.getDescription();
            if (licenseDesc.toLowerCase().contains("floating")) {
                return LOCATION_SERVER;
            } else if (licenseDesc.toLowerCase().contains("node-locked")) {
                return LOCATION_FILE;
            } else {
                System.err.println("Unable to infer license location from description: " + licenseDesc);
            }
        }
        return d_prefs.getString(PROP_LOCATION);
    }

    /**
     * Three states are shown in priority order: authorized, then waiting in a queue, then not
     * licensed.
     */
    private void updateStatus() {
        if (d_lm.isAuthorized())
            d_status.setText(Intl.intl("Licensed"));
        else if (d_lm.inQueue())
            d_status.setText(Intl.intl("Licensed (Waiting in Queue)"));
        else
            d_status.setText(Intl.intl("Not Licensed"));

        String desc = d_lm.getDescription();
        // The extra advice is appended only when the description contains both markers; either one
        // alone leaves the text unchanged.
        if (desc.contains("-59") && desc.contains("-142")) {
            desc += "\n";
            desc += Intl.intl("Floating license server too old.\nThunderhead License Manager update required.");
        }

        d_details.setText(desc);
        // Red details mark any unauthorized state, including the queued one.
        if (!d_lm.isAuthorized())
            d_details.setForeground(Color.RED);
        else
            d_details.setForeground(Color.BLACK);

        // Repacks so the dialog resizes to fit the new details text.
        pack();

        System.out.println(d_lm.getLicenseLocation());
    }


    /**
     * An empty listener; while it is attached to the visible glass pane, that pane takes the mouse
     * events, so clicks do not reach the dialog's controls during a check.
     */
    private static final MouseListener MOUSE_TRAP = new MouseAdapter() {
    };

    //
    // Need to do in worker thread, since may block...
    //
    private void refreshLicense(final Runnable onUpdateStatus) {
        // typically only used if location / source has changed.
        setModified(true);
        // The modified flag set just before this is what makes doModal restart the manager again
        // on close; the status text is replaced while the check runs.
        d_status.setText(Intl.intl("Checking for License..."));
        d_details.setText("");

        // block input, set the hourglass icon
        final JRootPane root = getRootPane();
        // Input is blocked and the wait cursor shown before the worker starts; the runnable posted
        // at the end undoes both.
        root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        final Component glass = root.getGlassPane();
        glass.addMouseListener(MOUSE_TRAP);
        glass.setVisible(true);

        // restartLM runs here, off the event thread, because starting the manager may block; all
        // display changes are posted back with invokeLater.
        Thread t = new Thread() {
            public void run() {
                restartLM();
                // update display...

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // unblock input, deactivate hourglass
                        JRootPane root = getRootPane();
                        root.setCursor(Cursor.getDefaultCursor());
                        Component glass = root.getGlassPane();
                        glass.removeMouseListener(MOUSE_TRAP);
                        glass.setVisible(false);

                        // The optional callback runs after the status refresh, on the event
                        // thread, so it sees the new authorization state.
                        updateStatus();
                        if (onUpdateStatus != null)
                            onUpdateStatus.run();
                    }
                });
            }
        };

        t.start();
    }

    /**
     * The server string is used when the server button is selected; otherwise the folder path is
     * used, even when neither button is selected. The manager is always closed and then started
     * again with that location.
     */
    private void restartLM() {
        String loc = "";
        if (d_srvRadio.isSelected())
            loc = d_srvPanel.getLicenseSrv();
        else
            loc = d_dirPanel.getLicenseDir();

        d_lm.closeLM();
        d_lm.startLM(loc);
    }

    //
    // Shows the dialog, saves the chosen locations and quits
    // the application if still unlicensed.
    //
    public int doModal() {
        // Clearing the flag first means only refreshes made while this dialog is open cause the
        // restart after it closes.
        setModified(false);
        int result = super.doModal();

        // Both location fields and the chosen source are saved whatever result the dialog
        // returned.
        d_dirPanel.save(d_prefs);
        d_srvPanel.save(d_prefs);

        // save the location of the preferred license
        if (d_srvRadio.isSelected())
            d_prefs.set(PROP_LOCATION, LOCATION_SERVER);
        else if (d_dirRadio.isSelected())
            d_prefs.set(PROP_LOCATION, LOCATION_FILE);


        // With neither radio button selected, PROP_LOCATION keeps its old value. Any refresh
        // during the dialog restarts the manager again here, synchronously, so the authorization
        // check below sees the final selection.
        if (isModified())
            restartLM();

        //
        // Must be licensed to run..
        //
        if (!d_lm.isAuthorized()) {
            // The error box is shown first; the quit is only queued with invokeLater, so the
            // result is still returned to the caller.
            JOptionPane.showMessageDialog(this.getParent(),
                    String.format(Intl.intl("%s is not Licensed and will close."), d_productName),
                    String.format(Intl.intl("%s (Unlicensed)"), d_productName),
                    JOptionPane.ERROR_MESSAGE);

            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Without an application instance nothing is quit.
                    if (Application.getApp() != null) {
                        Application.getApp().quit(false);
                    }
                }
            });
        }

        return result;
    }

    /**
     * Fired only by user clicks on either radio button; every change of source starts a full
     * refresh with no callback.
     */
    private class OptListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            refreshLicense(null);
        }
    }

    //
    // Write the license text to a temp file and install it.
    //
    private void installLicenseFromString(final String licenseText, final Runnable onUpdateStatus) {
        // The temp name is the lowercase product name, a twelve-digit stamp down to the second,
        // and .lic. Repeated activations therefore get different names and are not skipped by
        // installLicenseFile's existing-file check.
        try {
            Calendar now = Calendar.getInstance();
            DateFormat df = new SimpleDateFormat("yyMMddHHmmss");
            String stamp = df.format(now.getTime());
            String tmpdir = System.getProperty("java.io.tmpdir");
            File temp = new File(tmpdir, d_productName.toLowerCase() + stamp + ".lic");
            // Only the temp copy is deleted when the JVM exits; the copy placed in the license
            // folder remains.
            temp.deleteOnExit();
            PrintWriter out = new PrintWriter(temp);
            out.println(licenseText);
            out.close();

            // Installation is driven by a file-based interface.
            installLicenseFile(temp, onUpdateStatus);
        } catch (IOException e) {
            // If the write fails, nothing is installed and the callback never runs.
            e.printStackTrace();
        }
    }

    //
    // Copy the file into the license folder (unless already there) and refresh.
    //
    private void installLicenseFile(final File chosenFile, final Runnable onUpdateStatus) {
        // Both the folder and the destination come from the folder field's current text, even when
        // the server source is selected.
        File dir = new File(d_dirPanel.getLicenseDir());
        File dest = new File(d_dirPanel.getLicenseDir(), chosenFile.getName());

        // If a file with that name already exists in the folder, nothing is copied, no refresh
        // starts and the callback does not run.
        if (!dest.exists()) {
            try {
                if (!dir.exists())
                    dir.mkdirs();

                CopyFile.copy(chosenFile, dest);

                // Refreshing after the copy lets the restarted manager read the new file; the
                // callback runs once that refresh finishes.
                refreshLicense(onUpdateStatus);
            } catch (IOException e) {
                // A failed copy or folder creation shows an error and skips the refresh.
                JOptionPane.showMessageDialog(this,
                        Intl.intl("Could not copy license file to Local License folder."),
                        Intl.intl("License Copy Error"),
                        JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
            }
        }
    } // installLicenseFile

    /**
     * Offers a chooser preset to the .lic filter, with an all-files option, and installs the
     * selected file when the chooser returns 0.
     */
    private void installLicenseFile(final Runnable onUpdateStatus) {
        guiFileChooser fileChooser = new guiFileChooser();

        FileFilter filter
                = new ExampleFileFilter("lic", Intl.intl("License Files"));

        fileChooser.addChoosableFileFilter(filter);
        fileChooser.setAcceptAllFileFilterUsed(true);
        fileChooser.setFileFilter(filter);
        fileChooser.setMustExist(true);

        int result = fileChooser.showOpenDialog(this);

        if (result == 0) {
            installLicenseFile(fileChooser.getSelectedFile(), onUpdateStatus);
        }
    }

    /**
     * Reports the online activation result and selects the file source on success. It runs as the
     * refresh callback, so it reads the freshly restarted manager.
     */
    private class AuthMessage implements Runnable {

        public void run() {
            //
            // In this case, we need to call into the display
            // so that the message box gets thrown, not just
            // on the thread that does the callback.
            //
            if (!EventQueue.isDispatchThread()) {
                // Called off the event thread, it reruns itself there with invokeAndWait and
                // returns, so the message box is always shown from the event thread.
                try {
                    EventQueue.invokeAndWait(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            String msg = Intl.intl("Authorization Failed");
            // Selecting the file button below fires no action listener, so no second refresh
            // starts.
            if (d_lm.isAuthorized()) {
                int dRem = d_lm.getDaysRemaining();
                // A day count of zero is shown as Unlimited; any other value is shown as the
                // number.
                String strRem = (dRem == 0) ? Intl.intl("Unlimited") : Integer.toString(dRem);
                msg = Intl.intl("Authorization Successful")
                        + "\n"
                        + String.format(Intl.intl("Days Remaining: %s"), strRem);

                // Now, autochange the radio button!
                d_dirRadio.setSelected(true);
            }

            JOptionPane.showMessageDialog(ActivationDlg.this,
                    msg, Intl.intl("Online Authorization"),
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Holds the folder field and the two install buttons for the file source; the folder text is
     * where every installed license is copied.
     */
    private class DirChooserPanel {
        private TypedProp<String> d_preferenceKey;

        private final guiLabel d_label;
        private final guiTextField d_locationTF;
        private JButton d_installLicense;
        private JButton d_activationKey;


        public DirChooserPanel(final guiDialog parent, TypedProp<String> prefKey, String desc) {
            d_label = new guiLabel(desc);

            d_preferenceKey = prefKey;
            d_locationTF = new guiTextField();
            // The field is read-only; its text changes only through load or getFile.
            d_locationTF.setEditable(false);
            d_locationTF.setColumns(30);

            d_installLicense = new JButton(Intl.intl("Local..."));
            // A local install passes no callback, so no message box follows a successful copy.
            d_installLicense.addActionListener(e -> {
                installLicenseFile(null);
            });

            d_activationKey = new JButton(Intl.intl("Online..."));
            d_activationKey.addActionListener(e -> {
                // Activation goes ahead only when the key dialog's doModal returns 1.
                final guiDialog onlineActivationDlg
                        = new guiDialog(parent, Intl.intl("Online Activation"), 9);
                final guiTextField keyTF = new guiTextField();
                keyTF.setColumns(30);

                guiPanel pnl = new guiPanel(new GridBagLayout());
                GridBagHelper gb = new GridBagHelper(pnl);
                gb.addRow(Intl.intl("Key:"), keyTF);
                onlineActivationDlg.setDialogComponent(pnl);
                if (onlineActivationDlg.doModal() == 1) {
                    // online activation... display progress.

                    final TaskProgress progress = new TaskProgress();
                    // The monitor shares its progress object with the worker, which cancels it
                    // when done and checks it to learn whether the user gave up.
                    final guiProgressMonitor monitor
                            = new guiProgressMonitor(parent, Intl.intl("Loading license..."),
                            true, progress, 0);

                    // Work runs on its own thread while the monitor is shown.
                    Runnable activation = () -> {
                        onlineActivation(keyTF, progress);
                    };

                    // The thread starts before monitor.begin, so the request is already running
                    // while the monitor is shown.
                    Thread t = new Thread(activation);
                    t.start();

                    // start work...
                    monitor.begin();
                }

            });
        }


        /**
         * Runs on the worker thread started by the Online button; the finally block restores the
         * dialog's cursor however the request ends.
         */
        private void onlineActivation(final guiTextField keyField, TaskProgress monitor) {
            Cursor oldCursor = ActivationDlg.this.getCursor();
            try {
                ActivationDlg.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // The key is normalized before sending: for example " ab-12 cd " is trimmed to
                // "ab-12 cd", upper-cased to "AB-12 CD", then stripped of everything outside 0-9
                // and A-F to give "AB12CD".
                String key = keyField.getText();
                keyField.setModified(false);

                // Convert to caps.
                key = key.trim();
                key = key.toUpperCase();

                // For now, strip non 0-9A-F
                key = key.replaceAll("[^0-9A-F]", "");

                OnlineLicenseReq.Response resp = null;

                try {
                    // Set up JVM System.props for default...
                    try {
                        // When the native library is missing, the proxy setup is skipped after
                        // logging and the request still goes ahead with the JVM's current
                        // settings.
                        final Win32Native.ProxyConfig proxyCfg = Win32Native.getProxyConfig();
                        Win32Native.setJVMDefaultProxyProps(proxyCfg);
                    } catch(UnsatisfiedLinkError e) {
                        // swallow and log
                        e.printStackTrace();
                    }

                    resp = OnlineLicenseReq.getAuth(key,
                            d_lm.getHostID(1),
                            d_lm.getEth0("000000000000"));

                } catch (ConnectException e) {
                    // A connection failure is recorded with code -10, which selects the proxy
                    // advice below.
                    e.printStackTrace();
                    resp = new OnlineLicenseReq.Response();
                    resp.err = -10;
                } catch (Exception e) {
                    // other request errors...
                    e.printStackTrace();
                    // Any other failure gets code -1, with the exception class and message placed
                    // in the license field.
                    resp = new OnlineLicenseReq.Response();
                    resp.license = e.getClass().getName() + ": "
                            + e.getLocalizedMessage();
                    resp.err = -1;
                }

                // If the user cancelled the monitor meanwhile, the response is dropped without
                // installing or showing anything.
                if (!monitor.isRunning()) {
                    return;
                }

                if (!resp.isError()) {
                    // A good response is written out and installed with AuthMessage as the refresh
                    // callback; the monitor is cancelled once installation has begun.
                    installLicenseFromString(resp.getLicenseString(), new AuthMessage());
                    monitor.cancel();
                } else {
                    String msg = resp.getErrorString() + "\n"
                            + Intl.intl("For additional information, please contact Thunderhead Engineering.\n");
                    // Code -10 replaces the general advice with the proxy message; every other
                    // error keeps the general text.
                    if (resp.err == -10) {
                        msg = resp.getErrorString() + "\n"
                                + Intl.intl("Your computer may be behind a proxy server. \n To activate your license, please contact Thunderhead Engineering. \nAutomated activation is available at: http://www.melvotra.com/license/");
                    }

                    monitor.cancel();
                    JOptionPane.showMessageDialog(ActivationDlg.this,
                            msg, Intl.intl("Online Authorization Failed"),
                            JOptionPane.INFORMATION_MESSAGE);
                }
            } finally {
                ActivationDlg.this.setCursor(oldCursor);
            }
        }

        /**
         * Uses two rows: the label and folder field on the first, and the Online and Local buttons
         * under the field on the second. Returns beginRow plus 2, the next free row.
         */
        public int addToPanel(guiPanel panel, int beginRow) {
            int row = beginRow;
            GridBagUtil.add(panel, d_label,
                    0, row, 1, 1, 0, 38, 6, 6,
                    0, 0.0, 0.0,
                    17);

            GridBagUtil.add(panel, d_locationTF,
                    1, row, 2, 1, 0, 0, 6, 6,
                    2, 0.0, 0.0,
                    17
            );

            row++;

            GridBagUtil.add(panel, d_activationKey,
                    1, row, 1, 1, 0, -1, 6, 6,
                    0, 0.0, 0.0,
                    17);
            GridBagUtil.add(panel, d_installLicense,
                    2, row, 1, 1, 0, 0, 6, 6,
                    0, 0.0, 0.0,
                    17);

            row++;

            return row;
        }

        /**
         * A missing preference becomes an empty field, so neither the field text nor the saved
         * value is ever null.
         */
        public void load(TeciProps prefs) {
            String loc = prefs.getString(d_preferenceKey);
            // empty may be OK.
            if (loc == null)
                loc = "";
            d_locationTF.setText(loc);
        }

        /**
         * Saves the field text as shown, including an empty string.
         */
        public void save(TeciProps prefs) {
            String loc = d_locationTF.getText();
            prefs.set(d_preferenceKey, loc);
        }


        public String getLicenseDir() {
            return d_locationTF.getText();
        }

        public void linkStatus(guiRadioButton btn) {
            LinkStatus.link(btn,
                    new Component[]{
                            d_label,
                            d_locationTF,
                            d_installLicense,
                            d_activationKey
                    });
        }


        /**
         * Opens a chooser at the folder's parent with the current folder selected; on a 0 result
         * the absolute path replaces the field text and a refresh starts with no callback.
         */
        public void getFile(Component parent) {
            guiFileChooser fileChooser = new guiFileChooser();
            fileChooser.setFileSelectionMode(1);
            fileChooser.setMustExist(true);

            File file = new File(d_locationTF.getText());
            fileChooser.setCurrentDirectory(file.getParentFile());
            fileChooser.setSelectedFile(file);

            int result = fileChooser.showOpenDialog(parent);

            if (result == 0) {
                File chosenFile = fileChooser.getSelectedFile();
                d_locationTF.setText(chosenFile.getAbsolutePath());
                refreshLicense(null);
            }
        }
    }

    /**
     * Holds the server location field and the Edit button; when the server source is selected, the
     * field text is the string handed to the manager.
     */
    private class SrvChooserPanel {
        private final TypedProp<String> d_preferenceKey;
        private final guiLabel d_label;
        private final guiTextField d_locationTF;
        private final JButton d_locationBtn;

        public SrvChooserPanel(final guiDialog parent, TypedProp<String> prefKey, String desc) {
            d_preferenceKey = prefKey;
            d_label = new guiLabel(desc);
            d_locationTF = new guiTextField();
            d_locationTF.setEditable(false);
            d_locationTF.setColumns(30);

            d_locationBtn = new JButton("Edit...");
            d_locationBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    getServer(parent);
                }
            });
        }

        /**
         * Uses a single row: the label, the field spanning two columns, and the Edit button in
         * column 3. Returns beginRow plus 1.
         */
        public int addToPanel(guiPanel panel, int beginRow) {
            int row = beginRow;
            GridBagUtil.add(panel, d_label,
                    0, row, 1, 1, 0,
                    38, 12, 6,
                    0, 0.0, 0.0,
                    17);
            GridBagUtil.add(panel, d_locationTF,
                    1, row, 2, 1, 0,
                    0, 12, 6,
                    2, 1.0, 0.0,
                    17
            );

            GridBagUtil.add(panel, d_locationBtn,
                    3, row++, 1, 1, 0,
                    0, 12, 0,
                    0, 0.0, 0.0,
                    13);
            return row;
        }

        /**
         * Same null-to-empty rule as the folder panel, so a missing server preference shows an
         * empty field.
         */
        public void load(TeciProps prefs) {
            String loc = prefs.getString(d_preferenceKey);
            // empty may be OK.
            if (loc == null)
                loc = "";
            d_locationTF.setText(loc);
        }

        public void save(TeciProps prefs) {
            String loc = d_locationTF.getText();
            prefs.set(d_preferenceKey, loc);
        }

        public String getLicenseSrv() {
            return d_locationTF.getText();
        }

        public void linkStatus(guiRadioButton btn) {
            LinkStatus.link(btn,
                    new Component[]{
                            d_label,
                            d_locationTF,
                            d_locationBtn
                    });
        }

        /**
         * The stored text is split at the first @ only. For example "27000@lichost" gives port
         * 27000 and server lichost, "lichost" keeps the default port 52100, and "abc@lichost" also
         * keeps 52100 because abc does not parse. An empty field gives an empty server name, not
         * localhost.
         */
        public void getServer(guiDialog parent) {
            // Ask for a license server name and port


            String server = "localhost";
            int port = 52100;
            //
            // Location is stored as port@server.
            //
            String[] parts = d_locationTF.getText().split("@", 2);
            if (parts.length == 1)
                server = parts[0];
            else {
                try {
                    port = Integer.parseInt(parts[0]);
                } catch (NumberFormatException e) {
                    // keep the default port
                }
                server = parts[1];
            }

            guiDialog serverDlg
                    = new guiDialog(parent, Intl.intl("License Server"), 9);
            guiPanel panel = serverDlg.getDialogPane();

            guiLabel serverLabel
                    = new guiLabel(Intl.intl("Server:"));
            guiLabel portLabel
                    = new guiLabel(Intl.intl("Port:"));

            guiTextField serverName
                    = new guiTextField(server);
            serverName.setColumns(20);
            guiIntField portNum
                    = new guiIntField(port);
            portNum.setColumns(20);

            panel.setLayout(new GridBagLayout());

            int row = 0;
            GridBagUtil.add(panel, serverLabel,
                    0, row, 1, 1, 0,
                    0, 12, 6,
                    0, 0.0, 0.0,
                    17);
            GridBagUtil.add(panel, serverName,
                    1, row++, 1, 1, 0,
                    0, 12, 0,
                    0, 0.0, 0.0,
                    17);
            GridBagUtil.add(panel, portLabel,
                    0, row, 1, 1, 0,
                    0, 0, 6,
                    0, 0.0, 0.0,
                    17);
            GridBagUtil.add(panel, portNum,
                    1, row++, 1, 1, 0,
                    0, 0, 0,
                    0, 0.0, 0.0,
                    17);

            // The field is rewritten only when doModal returns 1. It is rebuilt as port@server
            // from the dialog values, matching the parsing above, and then a refresh starts.
            int result = serverDlg.doModal();
            if (result == 1) {
                d_locationTF.setText(portNum.getValue()
                        + "@" + serverName.getValue());
                refreshLicense(null);
            }
        }
    }

    /**
     * Paints the dialog header: a horizontal gradient, a bold title, a plain subtitle below it,
     * and an optional icon at the right.
     */
    private static class TopBanner extends guiPanel {

        private static final long serialVersionUID = -6696244371779433758L;

        private Paint d_gradient;

        private String d_title;
        private String d_subTitle;
        private Icon d_icon;

        public TopBanner(Color c1, Color c2) {
            // The gradient is not cyclic, so a banner wider than 500 pixels keeps the end color
            // past x 500.
            d_gradient = new GradientPaint(0, 0, c1, 500, 0, c2);

            // The preferred height is fixed at 59; the grid layout may still stretch the width.
            setPreferredSize(new Dimension(500, 59));

            d_title = null;
            d_subTitle = null;
            d_icon = null;
        }

        public void setTitle(String title) {
            d_title = title;
        }

        public void setSubTitle(String subTitle) {
            d_subTitle = subTitle;
        }

        public void setIcon(Icon img) {
            d_icon = img;
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D gfx = (Graphics2D) g;

            // background gradient
            gfx.setPaint(d_gradient);
            gfx.fillRect(0, 0, getWidth(), getHeight());

            // icon at the right, vertically centered
            if (d_icon != null) {
                int wid = d_icon.getIconWidth();
                int ht = d_icon.getIconHeight();
                // The icon is centered vertically and set as far from the right edge as from the
                // top: a 32-pixel icon in a 59-pixel banner gets y 13 and x equal to width minus
                // 45. An icon as tall as the banner or taller gives y of 0 or less, so an 8-pixel
                // right margin is used.
                int y = (getHeight() - ht) / 2;
                int x = getWidth() - ((y > 0) ? y : 8) - wid;
                d_icon.paintIcon(this, gfx, x, y);
            }

            // then, paint text...
            gfx.setFont(getFont());
            FontMetrics fMets = gfx.getFontMetrics();
            Rectangle2D mRect = fMets.getStringBounds("M", gfx);

            gfx.setColor(Color.BLACK);
            //x,y use baseline.
            int x = (int) mRect.getWidth() * 2;
            int y = (int) mRect.getHeight() * 3 / 2;
            gfx.setFont(getFont().deriveFont(Font.BOLD));
            gfx.drawString(d_title, x, y);

            // subtitle indented further, on the next line
            x += (int) mRect.getWidth() * 2;
            y += (int) mRect.getHeight() * 5 / 4;
            gfx.setFont(getFont());
            gfx.drawString(d_subTitle, x, y);
        }

    } // Inner class TopBanner
}

/*
 * Shows a modal dialog warning that the licence will expire and offering to register. The text
 * depends on whether the prompt is for purchase or renewal, and a progress bar under a 0-to-limit
 * scale shows how far the remaining days have run down within the reminder window.
 * checkRenewPrompt opens the renewal form only for an authorized, non-roaming licence whose
 * nonzero day count is at or below the reminder limit. Register runs the supplied action and hides
 * the dialog; OK only hides it.
 */
package melvotra.license3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import melvotra.Intl;
import melvotra.gui.GridBagUtil;
import melvotra.gui.SplashScreen;
import melvotra.gui.guiDialog;
import melvotra.gui.guiLabel;
import melvotra.gui.guiPanel;
import melvotra.gui.guiURLLabel;

public class LicensePrompt extends guiDialog {
	public static enum Type { PURCHASE, RENEW };

	private final LicenseManager d_lm;
	
	private JProgressBar progressBar;
	private guiLabel labelImg;
	private guiURLLabel labelLink;
	private guiLabel labelHeader;
	private guiLabel labelWelcome;
	private guiLabel labelDays;
	private guiLabel labelNotice;

	private JButton btnLicense;
	private JButton btnOK;

	public LicensePrompt(JFrame frmParent,
			             LicenseManager lm, 
			             LicensePrompt.Type promptType, 
			             String productName, 
			             String urlLink, 
			             int reminderLimit, 
			             Icon icon, 
			             Action registerAction) {
		super(frmParent, String.format(Intl.intl("%s License"), productName), 0);

		guiPanel dlgPane = getDialogPane();
		dlgPane.setLayout(new BorderLayout());
		
		String header = Intl.intl("Welcome");
		String welcome;
		String notice;
		// Only the welcome text differs by type; both branches build the same notice.
		if (promptType == Type.PURCHASE) {
			welcome = String.format(
					Intl.intl("<html>Thank you for evaluating %1$s." 
					 + "<br><br>If you have already purchased %1$s, please enter your site"
					 + "<br>code using the <b>Register</b> button below.</html>"), 
					productName);
			notice = String.format(
					Intl.intl("<html><b>NOTICE:</b>&nbsp;&nbsp;%s will stop functioning when your license expires.</html>"),
					productName);
		} else {
			welcome = String.format(
					Intl.intl("<html>Thank you for using %1$s.<br><br>To renew your %1$s license, click the <b>Register</b>" 
							+ " button below.</html>"), 
					productName);
			notice = String.format(
					Intl.intl("<html><b>NOTICE:</b>&nbsp;&nbsp;%s will stop functioning when your license expires.</html>"),
					productName);
		}
		// Needs the manager to hold a product licence, as getDaysRemaining reads it directly.
		int daysLeft = lm.getDaysRemaining();
		
		d_lm = lm;
		
		labelHeader = this.new SmoothLabel(header);
		labelHeader.setFont(labelHeader.getFont().deriveFont(Font.BOLD, 18.0f));
		btnLicense = new JButton(Intl.intl("Register"));
		labelWelcome = new guiLabel(welcome);		
		labelNotice  = new guiLabel(notice);
		
		// The register action runs before the dialog hides, with the button's event passed
		// through.
		btnLicense.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) { 
				registerAction.actionPerformed(evt);
				LicensePrompt.this.setVisible(false);
			}
		});
		
		
		labelImg=new guiLabel(icon); 
		labelLink=new guiURLLabel(urlLink);
		labelLink.setHorizontalAlignment(SwingConstants.CENTER);
		
		progressBar = new JProgressBar(0, reminderLimit);
		// The bar fills as expiry nears: with a limit of 30 and 12 days left it shows 18 of 30;
		// more days than the limit give a negative value, which the bar's model clamps to its
		// minimum.
		progressBar.setValue(reminderLimit-daysLeft);
		progressBar.setStringPainted(false);
		progressBar.setForeground(Color.BLUE);
		
		btnOK = new JButton(Intl.intl("OK"));
		// OK takes Register's preferred size so both buttons match.
		btnOK.setPreferredSize(btnLicense.getPreferredSize());
		
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { 
				LicensePrompt.this.setVisible(false);
			}
		});

		guiPanel left = new guiPanel(new GridBagLayout());

		// With an icon, image and link form a left column; without one, the link goes at the
		// bottom of the right column instead.
		if (icon != null) {
			GridBagUtil.add(left,  labelImg,  0, 0, 1, 1, 0,0,12, 0, 0, 1.0, 0.0);
			GridBagUtil.add(left, labelLink,  0, 1, 1, 1, 0,0,12, 0, 2, 1.0, 0.0);
		}
		
		guiLabel remaining = new guiLabel(String.valueOf(daysLeft) + " days left");
		remaining.setHorizontalAlignment(SwingConstants.CENTER);
		
		// Scale row above the bar: 0 on the left, days left centred, the limit on the right.
		guiPanel days = new guiPanel(new GridBagLayout());
		GridBagUtil.add(days, new guiLabel(String.valueOf(0)),0,0,1,1,0,0,0,0);
		GridBagUtil.add(days, remaining,                      1,0,1,1,0,0,0,0, 2, 1.0, 0.0);
		GridBagUtil.add(days, new guiLabel(String.valueOf(reminderLimit)),2,0,1,1,0,0,0,0);
		
		guiPanel right = new guiPanel(new GridBagLayout());
		GridBagUtil.add(right,labelHeader,  0,0,1,1,0,0,12,0,    0, 0.0, 0.0, 18);
		GridBagUtil.add(right,labelWelcome, 0,1,1,1,0,0,12,0,    0, 0.0, 0.0, 18);
		GridBagUtil.add(right,labelNotice,  0,2,1,1,0,0,12,0,    0, 0.0, 0.0, 18);
		GridBagUtil.add(right,days,         0,3,1,1,0,0,2,0,     2, 0.0, 0.0, 15);
		GridBagUtil.add(right,progressBar,  0,4,1,1,0,0,12,0,    2, 0.0, 0.0, 11);
		if (icon == null) {
			GridBagUtil.add(right, labelLink, 0, 5, 1, 1, 0, 0, 12, 0, 0, 0.0, 0.0, 18);
		}

		GridBagUtil.addGlue(right);

		JButton[] buttons = {btnLicense, btnOK};
		setButtons(buttons);

		
		guiPanel top = new guiPanel(new GridBagLayout());
		if (icon != null) {
			// The left column is added only when it has content, so without an icon the right
			// column stands alone.
			GridBagUtil.add(top, left,  0,0,1,1,0,0,0, 18, 0,0.0,0.0,18);
		}
		GridBagUtil.add(top, right, 1,0,1,1,0,0,0, 0, 1, 1.0, 0.0, 18);

		Box all = new Box(BoxLayout.Y_AXIS);
		all.add(top);
			all.add(new JSeparator(JSeparator.HORIZONTAL));
		dlgPane.add(all,BorderLayout.CENTER);
	}

	/**
	 * Header label that turns on text anti-aliasing before normal painting; the cast relies on
	 * Swing passing a Graphics2D.
	 */
	private class SmoothLabel extends guiLabel {
		public SmoothLabel(String txt) {
			super(txt);
		}

		@Override
		public void paintComponent(Graphics g) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			super.paintComponent(g);
		}
	}


	public static void checkRenewPrompt(JFrame parent, LicenseManager lm, String productName, 
			String urlLink, Icon icon, Action registerAction, int reminderLimit, SplashScreen splash) {
		// The flag is local and starts false, so each call decides afresh whether to prompt.
		boolean userHasBeenNotified = false;

		assert(lm.isAuthorized());

		int numLeft = lm.getDaysRemaining();
		// Example: with a limit of 30, 30 days left prompts, 31 does not, and 0 does not, since 0
		// reads as no expiry.
		boolean underLimit = numLeft <= reminderLimit && numLeft != 0;
	
		if (!userHasBeenNotified && underLimit && !lm.isRoaming()) {
			userHasBeenNotified = true;

			// The splash is hidden first so it does not cover the modal prompt.
			if (splash != null)
				splash.hideSplash();
			assert lm.isAuthorized();
			LicensePrompt prompt = new LicensePrompt(parent, lm, Type.RENEW, productName, urlLink, reminderLimit, icon, registerAction);
			prompt.doModal();
		}
	}
}

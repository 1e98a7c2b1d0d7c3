/*
 * Shows a progress dialog for a TaskProgress, at once or after a delay, and hides it when the task
 * stops. begin and end may be called from any thread; run moves both onto the event dispatch
 * thread. With a positive delay, a one-shot Timer shows the dialog only if the task is still
 * running or no progress object was given. The dialog polls the progress every 16 ms and calls end
 * once the task is no longer running. Cancel goes through a validator that can ask for
 * confirmation before running the cancel operation, which by default cancels the task.
 */
package melvotra.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.UIManager;

import melvotra.Intl;
import melvotra.util.TaskProgress;

public class guiProgressMonitor {
	private final Window				d_parent;
	private final boolean				d_modal;
	private final String				d_title;
	private final TaskProgress			d_progress;
	private MonitorDlg					d_dialog;
	private boolean						d_closed;
	private Timer						d_showTimer;
	private int							d_delayMS;
	private boolean						d_confirmOnCancel;
	private Consumer<guiDialog>			d_cancel;
	private String						d_cancelText;
	
	public guiProgressMonitor(Window parent, String title, boolean modal, TaskProgress progress) {
		// Default popup delay is 500 ms, so tasks that finish sooner never show a dialog.
		this(parent, title, modal, progress, 500);
	}

	public guiProgressMonitor(Window parent, String title, boolean modal, TaskProgress progress, int delayMS) {
		this(parent, title, modal, progress, delayMS, false);
	}

	public guiProgressMonitor(Window parent, String title, boolean modal, TaskProgress progress, int delayMS, boolean confirmOnCancel) {
		d_modal = modal;
		d_title = title;
		d_parent = parent;
		d_closed = false;
		d_progress = progress;
		d_delayMS = delayMS;
		d_confirmOnCancel = confirmOnCancel;
		// The default cancel operation ignores the dialog argument and cancels the task itself.
		d_cancel = (d) -> progress.cancel();
	}
	
	public void setCancelOp(Consumer<guiDialog> cancel) {
		d_cancel = cancel;
	}
	
	public void setConfirmOnCancel(boolean confirm) {
		d_confirmOnCancel = confirm;
	}
	
	public boolean getConfirmOnCancel() {
		return d_confirmOnCancel;
	}

	public void setPopupDelay(int delayMS) {
		d_delayMS = delayMS;
	}
	
	public int getPopupDelay() {
		return d_delayMS;
	}
	
	/**
	 * The text is applied to a dialog that is already showing and is also stored, so showDialog
	 * applies it to a dialog created later.
	 */
	public void setCancelText(String cancelText) {
		if (d_dialog != null) {
			d_dialog.getButton(8).setText(cancelText);
		}
		d_cancelText = cancelText;
	}
	
	public void begin() {
		run(new Runnable() {
			public void run() {
				beginEventThread();
			}
		});
	}

	private void beginEventThread() {
		// Once begin has started a timer or a dialog, both fields stay set, so later begin calls
		// do nothing and a monitor shows at most one dialog.
		if(d_showTimer != null || d_dialog != null)
			return;
		if(d_delayMS <= 0) {
			showDialog();
		}
		else {
			d_showTimer = new Timer(d_delayMS, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(d_progress == null || d_progress.isRunning())
						showDialog();
				}
			});
			d_showTimer.setRepeats(false);
			d_showTimer.start();
		}
	}

	private void showDialog() {
		d_dialog = new MonitorDlg(d_parent, d_title, d_progress, this);
		d_dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE); // they must cancel
		// Returning false keeps the dialog open; confirmation is only asked while the task is
		// still running, so cancelling a finished task never prompts.
		d_dialog.setCancelValidator((dlg) -> {
			if(d_confirmOnCancel && d_progress.isRunning()) {
				int opt = JOptionPane.showConfirmDialog(d_dialog, 
						Intl.intl("Are you sure you want to cancel?"),
						Intl.intl("Cancel?"), JOptionPane.YES_NO_OPTION);
				if(opt != JOptionPane.YES_OPTION) {
					return false;
				}
			}
			d_cancel.accept(dlg);
			return true;
		});
		if (d_cancelText != null) {
			d_dialog.getButton(8).setText(d_cancelText);
		}
		
		if(d_modal)
			d_dialog.doModal();
		else
			d_dialog.doModeless();
	}

	public void end() {
		run(new Runnable() {
			public void run() {
				endEventThread();
			}
		});
	}

	/**
	 * The dialog is hidden, not disposed. Stopping the timer covers the early-finish case: with a
	 * 500 ms delay and end at 200 ms, the timer never fires and no dialog appears.
	 */
	private void endEventThread() {
		if(d_dialog != null) {
			if (!EventQueue.isDispatchThread()) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						d_dialog.setVisible(false);
					}
				});
			}
			else {
				d_dialog.setVisible(false);
			}
		}
		if(d_showTimer != null)
			d_showTimer.stop();
	}
	
	/**
	 * Off the event thread the work is queued, so the caller returns before the dialog actually
	 * changes.
	 */
	private void run(Runnable r) {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(r);
		}
		else {
			r.run();
		}
	}

	/**
	 * Dialog body: an information icon beside a message label and a progress bar, refreshed by
	 * update.
	 */
	private static class MonitorDlg extends guiDialog {
		private final guiLabel d_messageLbl;
		private final JProgressBar d_progBar;
		private final TaskProgress d_progress;
		private guiProgressMonitor d_guiProgressMonitor;

		public MonitorDlg(Window parent, String title, TaskProgress progress, guiProgressMonitor guiProgressMonitor) {
			super(parent, title, 8);

			d_progress = progress;
			d_guiProgressMonitor = guiProgressMonitor;
			
			Icon icon = UIManager.getIcon("OptionPane.informationIcon");
			guiLabel iconLbl = new guiLabel(icon);

			// Sample text gives the label the preferred height of one text line before it is
			// cleared; its width is fixed at 200.
			d_messageLbl = new guiLabel("testtext");
			d_messageLbl.setPreferredSize(new Dimension(200, d_messageLbl.getPreferredSize().height));
			d_messageLbl.setText("");
			
			d_progBar = new JProgressBar();
			d_progBar.setPreferredSize(new Dimension(200, d_progBar.getPreferredSize().height));
			
			guiPanel iconPanel = new guiPanel(new BorderLayout());
			iconPanel.add(iconLbl, BorderLayout.NORTH);
			
			guiPanel messagePanel = new guiPanel();
			messagePanel.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 0));
			GridBagHelper gb = new GridBagHelper(messagePanel);
			gb.addFilledRow(d_messageLbl);
			gb.addFilledRow(d_progBar);			
			
			guiPanel cp = this.getDialogPane();
			cp.setLayout(new BorderLayout());
			cp.add(iconPanel, BorderLayout.WEST);
			cp.add(messagePanel, BorderLayout.CENTER);

			this.setResizable(true);
			
			// The repeating refresh timer is stopped only on windowClosed.
			Timer updateTimer = new Timer(16, (e) -> update());
			this.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					updateTimer.stop();
				}
			});
			updateTimer.start();
			
			update();
			
		}
		
		/**
		 * With no TaskProgress the bar stays indeterminate and end is never called from here.
		 * getProgress yields value then maximum, so {3, 10} gives a determinate bar at 3 of 10,
		 * and a null array gives an indeterminate bar. end repeats on each tick after the task
		 * stops, which only hides the dialog again.
		 */
		public void update() {
			if(d_progress == null) {
				d_progBar.setStringPainted(false);
				d_progBar.setIndeterminate(true);
				return;
			}
			if(!d_progress.isRunning())
				d_guiProgressMonitor.end();
			int[] progress = d_progress.getProgress();
			if (progress == null) {
				d_progBar.setStringPainted(false);
				d_progBar.setIndeterminate(true);
			}
			else {
				d_progBar.setStringPainted(true);
				d_progBar.setIndeterminate(false);
				d_progBar.setMaximum(progress[1]);
				d_progBar.setValue(progress[0]);
			}
			d_messageLbl.setText(d_progress.getMessage());
			repaint();
		}
	}
}

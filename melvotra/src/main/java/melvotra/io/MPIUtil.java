/*
 * Makes sure the MPI launcher executable can start processes under the user's account by running
 * it with -validate, -whoami and -register as external processes. mpiAuth validates first; if that
 * fails, it prefills a password dialog with the whoami name and repeats dialog, registration and
 * validation until validation succeeds or the user cancels. Every run goes through listInput,
 * which drains stdout and stderr and returns the stdout lines. Failures are shown to the user in
 * an error dialog and yield false.
 */
package melvotra.io;

import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import melvotra.Intl;
import melvotra.gui.GridBagUtil;
import melvotra.gui.MultiLineLabel;
import melvotra.gui.guiDialog;
import melvotra.gui.guiLabel;
import melvotra.gui.guiPanel;
import melvotra.gui.guiTextField;

public class MPIUtil {
	public static boolean mpiAuth(Window parent, File mpi, int mpiPort) {
		try {
			if(checkValidation(mpi, mpiPort)) {
				return true;
			}
			
			List<String> listing = listInput(mpi, mpiPort, "-whoami");
			String name = listing.isEmpty() ? "" : listing.get(listing.size() - 1);
			int sep = name.indexOf('\\');
			if(0 <= sep) {
				String domain = name.substring(0, sep);
				String uname = name.substring(sep + 1);
				name = String.format("%s\\%s", domain.toUpperCase(), uname);
			}
			
			for(;;) {
				PasswordDlg dlg = new PasswordDlg(parent, name);
				// Cancelling the dialog ends the loop, and mpiAuth returns false.
				if(dlg.doModal() != guiDialog.OK) {
					break;
				}
				
				String uname = dlg.getUser();
				if(uname.isEmpty()) {
					authError(parent, Intl.intl("MPI requires a user name."));
					continue;
				}
				
				char[] pw = dlg.getPassword();
				if(pw.length == 0) {
					authError(parent, Intl.intl("MPI requires a non-blank password."));
					continue;
				}
				
				// Registration reads the user name and then the password twice from standard
				// input. The password array is overwritten right after being sent, and listInput
				// waits for the process to exit before validation is retried.
				String[] args = getMPIArgs(mpi, mpiPort, "-register");
				
				Process p = Runtime.getRuntime().exec(args, null, mpi.getParentFile());
				PrintWriter stdin = new PrintWriter(p.getOutputStream());
				stdin.println(uname);
				stdin.println(pw);
				stdin.println(pw);
				stdin.flush();
				Arrays.fill(pw, '0');
				listInput(p, false);
				
				if(checkValidation(mpi, mpiPort)) {
					return true;
				} else {
					authError(parent, Intl.intl("The password you entered is invalid."));
				}
			}
		} catch(MPIAuthException e) {
			// checkValidation throws with an empty message when the output held no verdict and no
			// text, so the generic message is shown instead.
			String msg = e.getLocalizedMessage();
			if(msg.isEmpty()) {
				msg = formatException(e);
			}
			authError(parent, msg);
		} catch(IOException e) {
			e.printStackTrace();
			String msg = formatException(e);
			authError(parent, msg);
		}
		
		return false;
	}
	
	private static String formatException(Exception e) {
		return String.format(Intl.intl("An unknown error ocurred running mpiexec:%n%s"), e.getClass().getSimpleName()+": "+e.getLocalizedMessage());
	}
	
	private static void authError(Window parent, String msg) {
		JOptionPane.showMessageDialog(parent, msg, Intl.intl("Authorization Error"), JOptionPane.ERROR_MESSAGE);
	}
	
	
	
	private static class MPIAuthException extends Exception {
		public MPIAuthException(String msg) {
			super(msg);
		}
	}
	
	/**
	 * Scans the -validate output, where the first line starting with SUCCESS or FAIL, in any case,
	 * decides the result. Non-empty lines before it are joined with newlines into the exception
	 * message, so output with no verdict always throws MPIAuthException rather than returning.
	 */
	private static boolean checkValidation(File mpi, int port) throws IOException, MPIAuthException {
		List<String> listing = listInput(mpi, port, "-validate");
		String exceptionMsg = "";
		for(String line : listing) {
			System.out.println(line);
			if(line.toUpperCase().startsWith("SUCCESS")) {
				return true;
			}
			if(line.toUpperCase().startsWith("FAIL")) {
				return false;
			}
			if(line.isEmpty()) {
				continue;
			}
			if(!exceptionMsg.isEmpty()) {
				exceptionMsg += "\n";
			}
			exceptionMsg += line;
		}
		
		throw new MPIAuthException(exceptionMsg);
	}
	private static List<String> listInput(File mpi, int port, String mpiArgument) throws IOException {
		String args[] = getMPIArgs(mpi, port, mpiArgument);
		File dir = mpi.getParentFile();
		
		Process p = Runtime.getRuntime().exec(args, null, dir);
		
		return listInput(p, false);
	}
	
	/**
	 * Only standard output is returned; the error stream is read and discarded. When not inline,
	 * both streams are drained on their own threads so neither pipe can fill and stall the
	 * process, and the joins make each catcher's results visible before they are read.
	 * Interruptions while waiting are ignored.
	 */
	private static List<String> listInput(Process p, boolean inline) throws IOException {
		InputCatcher inCatcher = new InputCatcher(p.getInputStream());
		if(inline) {
			inCatcher.run();
			new InputCatcher(p.getErrorStream()).run();
		} else {
			Thread tIn = new Thread(inCatcher);
			Thread tErr = new Thread(new InputCatcher(p.getErrorStream()));
			tIn.start();
			tErr.start();
			
			try { p.waitFor(); } catch(InterruptedException e) { /* ignore */ }
			try { tIn.join(); } catch(InterruptedException e) { /* ignore */ }
			try { tErr.join(); } catch(InterruptedException e) { /* ignore */ }
		}
		// A read failure on standard output is rethrown, while one on the error stream is dropped.
		if(inCatcher.d_caughtError != null) {
			throw inCatcher.d_caughtError;
		}
		return inCatcher.d_input;
	}
	
	/**
	 * Reads a stream to its end, storing each line, and keeps any IOException for the caller
	 * instead of throwing from run.
	 */
	private static class InputCatcher implements Runnable {
		private final List<String> d_input;
		private final InputStream d_stream;
		private IOException d_caughtError = null;
		
		public InputCatcher(InputStream is) {
			d_stream = is;
			d_input = new ArrayList<>();
		}
		
		@Override
		public void run() {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(d_stream));
				String line = null;
				while((line = reader.readLine()) != null) {
					d_input.add(line);
				}
			} catch(IOException e) {
				d_caughtError = e;
			}
		}
	}
	
	/**
	 * Builds the command line as the launcher's absolute path, the command, then -port and the
	 * port number.
	 */
	private static String[] getMPIArgs(File mpi, int mpiPort, String arg) {
		return new String[] {
			mpi.getAbsolutePath(),
			arg,
			"-port",
			Integer.toString(mpiPort)
		};
	}
	
	private static class PasswordDlg extends guiDialog {
		private final JPasswordField d_password;
		private final guiTextField d_user;
		
		public PasswordDlg(Window owner, String username) {
			super(owner, Intl.intl("Enter Password"), 9);
			
			MultiLineLabel header = new MultiLineLabel(
					Intl.intl("Please enter a password for MPI to start processes on your computer.")
			);
			header.setColumns(30);
			
			guiLabel userLabel = new guiLabel(Intl.intl("Username:"));
			guiLabel passLabel = new guiLabel(Intl.intl("Password:"));
			d_user = new guiTextField(username);
			d_password = new JPasswordField();
			d_password.setEchoChar('*');
			
			guiPanel panel = getDialogPane();
			panel.setLayout(new GridBagLayout());
			
			GridBagUtil.add(panel, header,		0,0, 2,1, 0,0,12,0, 0, 0.0,0.0, 17);
			
			GridBagUtil.add(panel, userLabel,	0,1, 1,1, 0,0,12,6, 0, 0.0,0.0, 17);
			GridBagUtil.add(panel, d_user,		1,1, 1,1, 0,0,12,0, 2, 1.0,0.0, 17);
			
			GridBagUtil.add(panel, passLabel,	0,2, 1,1, 0,0,0,6, 0, 0.0,0.0, 17);
			GridBagUtil.add(panel, d_password,	1,2, 1,1, 0,0,0,0, 2, 1.0,0.0, 17);
			
			
			// Each time the dialog gains focus, keyboard focus moves to the user field.
			addWindowFocusListener(new WindowAdapter() {
				@Override
				public void windowGainedFocus(WindowEvent e) {
					d_user.requestFocusInWindow();
				}
			});
		}
		
		public char[] getPassword() {
			return d_password.getPassword();
		}
		
		public String getUser() {
			return d_user.getValue();
		}
	}
	
	public static void main(String args[]) {
		File mpi = new File("C:\\Program Files\\EltaBex 2011\\fds64\\mpiexec.exe");
		MPIUtil.mpiAuth(null, mpi, 52401);
	}
}

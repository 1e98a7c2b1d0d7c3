/*
 * Asks the user to pick one of several string choices in a modal question dialog owned by an
 * optional parent component.
 */
package melvotra.gui;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import melvotra.util.IResponder;

public class guiResponder implements IResponder<String> {
	private final Component d_parent;
	
	public guiResponder() {
		this(null);
	}
	
	public guiResponder(Component parent) {
		d_parent = parent;
	}
	
	/**
	 * desc becomes the dialog title and defChoice the initial selection. The result is the chosen
	 * string, or null when the window is closed without choosing.
	 */
	public String getResponse(Object desc, Object message, String defChoice, String... choices) {
		JOptionPane optionPane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_OPTION, null, choices, defChoice);
		JDialog optionDlg = optionPane.createDialog(d_parent, desc.toString());
		optionDlg.setVisible(true);
		String response = (String)optionPane.getValue();
		return response;
	}	
}

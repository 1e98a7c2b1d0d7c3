package melvotra.gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/** Verifies that the contents of a JTextField parse as a double. */
class DoubleInputVerifier extends InputVerifier {

	@Override
	public boolean verify(JComponent input) {
		// The input must be a JTextField. Empty or non-numeric text fails the parse and returns
		// false, while "1e3" passes.
		JTextField tf;
		try {
			tf = (JTextField)input;
			Double.parseDouble(tf.getText());
			return true;
		}
		catch(NumberFormatException e) {
			return false;
		}
	}
}

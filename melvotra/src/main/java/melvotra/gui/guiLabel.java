package melvotra.gui;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Label which may be instantiated with an initial text or icon.
 */
public class guiLabel extends JLabel {
	public guiLabel() {
		// The default label starts with empty text rather than null.
		this("");
	}
	public guiLabel(final String text) {
		super(text);
	}
	
	public guiLabel(Icon image) {
		super(image);
	}
}

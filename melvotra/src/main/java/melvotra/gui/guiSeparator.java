package melvotra.gui;

import javax.swing.JSeparator;

/** A horizontal separator line. */
public class guiSeparator extends JSeparator
{
	public guiSeparator()
	{
		super(HORIZONTAL);
	}
}

package melvotra.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A section title: a label followed by a horizontal line filling the rest of the row.
 */
public class TitleSeparator extends JPanel
{
	public TitleSeparator(String title)
	{
		super(new GridBagLayout());
		setOpaque(false);
		JLabel label = new JLabel(title);
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		add(label, c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 6, 0, 0);
		add(new JSeparator(), c);
	}

}

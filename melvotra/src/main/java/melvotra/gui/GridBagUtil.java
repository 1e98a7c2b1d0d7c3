package melvotra.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Box;

/** GridBag utilities. */
public class GridBagUtil {
	
	/** Add a component to the panel. */
	public static void add(Container panel, Component c, int x, int y, int w, int h, int top, int left, int bottom, int right) {
		// The component stretches horizontally only, takes no extra space because both weights are
		// zero, and sits at the top left of its cell.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gbc.insets = new Insets(top, left, bottom, right);
		panel.add(c, gbc);
	}
	/** Add a component to the panel. */
	public static void add(Container panel, Component c, int x, int y, int w, int h, int top, int left, int bottom, int right, int fill, double wx, double wy) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = fill;
		gbc.weightx = wx;
		gbc.weighty = wy;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gbc.insets = new Insets(top, left, bottom, right);
		panel.add(c, gbc);
	}
	/** Add a component to the panel. */
	public static void add(Container panel, Component c, int x, int y, int w, int h, int top, int left, int bottom, int right, int fill, double wx, double wy, int anchor) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = fill;
		gbc.weightx = wx;
		gbc.weighty = wy;
		gbc.anchor = anchor;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gbc.insets = new Insets(top, left, bottom, right);
		panel.add(c, gbc);
	}
	
	/** Add a glue component at row and column 99, which will push it down to bottom right.
	 * @see Box
	 **/
	public static void addGlue(Container panel) {
		// With weights of 1 this cell takes all extra space, so the other cells keep their
		// preferred sizes and pack toward the top left. It only lands last when the grid uses
		// indices below 99.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridx = 99;
		gbc.gridy = 99;
		panel.add(Box.createGlue(), gbc);
	}
	/** Add a vertical glue component at row 99, which will push it towards the bottom.  */
	public static void addVerticalGlue(Container panel) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weighty = 1;
		// gridx stays RELATIVE; only the row is fixed.
		gbc.gridy = 99;
		panel.add(Box.createGlue(), gbc);
	}
	/** Add a horizontal glue component at column 99, which will push it towards the right.  */
	public static void addHorizontalGlue(Container panel) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.gridx = 99;
		panel.add(Box.createGlue(), gbc);
	}


}

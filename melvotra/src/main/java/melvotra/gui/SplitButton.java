/*
 * Draws a single button as two parts, an action area and a drop-down arrow, and decides on each
 * click which part was hit. processMouseEvent records the mouse location while the normal button
 * processing runs. fireActionPerformed uses that location either to toggle the popup menu or to
 * fire the regular action. Preferred size, hit testing and painting all place the arrow at the
 * action area's preferred width minus 3 pixels.
 */
package melvotra.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * JComponent providing a button which when clicked displays a drop down menu.
 */
public class SplitButton extends JButton
{
	private JPopupMenu dropDownMenu;
	private int d_orient;
	private boolean d_mouseInside = false;
	private Point d_mouseEvtLoc = null;

	public SplitButton()
		{ this( " " ); }

	public SplitButton( String text )
		{ this( text, SwingConstants.SOUTH ); }
	
	/**
	 * Hover state is tracked so paintComponent can show the separator only while the mouse is over
	 * the button.
	 */
	public SplitButton( String text, int orientation )
	{
		super( text );
		d_orient = orientation;
		setHorizontalAlignment( SwingConstants.LEFT );
		addMouseListener( new MouseAdapter() 
		{
			 public void mouseEntered( MouseEvent e ) 
			 {
				 d_mouseInside = true;
				 repaint();
			 }
			 
			 public void mouseExited( MouseEvent e ) 
			 {
				 d_mouseInside = false;
				 repaint();
			 }
		});
	}
	
	public void setArrowOrient( int orient ) { d_orient = orient; }
	public int getArrowOrient() { return d_orient; }
	
	public void setMenu( JPopupMenu menu )
		{ dropDownMenu = menu; }
	
	public JPopupMenu getMenu()
		{ return dropDownMenu; }

	/**
	 * The location is set only while the superclass handles the event, which is when it fires the
	 * action. Keyboard or programmatic clicks see null and take the plain action path.
	 */
	protected void processMouseEvent( MouseEvent e )
	{
		d_mouseEvtLoc = e.getPoint();
		super.processMouseEvent( e );
		d_mouseEvtLoc = null;
	}
	
	protected void fireActionPerformed( ActionEvent event )
	{
		if (isOverDropdownBtn(d_mouseEvtLoc)) {
			if (dropDownMenu == null) {
				return;
			}
			// Clicking the arrow toggles the menu, opening it just below the button and aligned to
			// its left edge.
			if (!dropDownMenu.isVisible()) {
				int x = 0;
				int y = getPreferredSize().height;
				dropDownMenu.show(this, x, y);
			} else {
				dropDownMenu.setVisible(false);
			}
		} else {
			super.fireActionPerformed(event);
		}
	}

	/**
	 * With an action area 80 pixels wide, any click with x above 77 counts as a click on the
	 * arrow.
	 */
	private boolean isOverDropdownBtn( Point p )
	{
		if (d_mouseEvtLoc == null) { return false; }
		// the arrow part starts where the plain button part ends
		return p.x > getActionPreferredSize().width - 3;
	}
	
	public void addActionListener( ActionListener al )
		{ super.addActionListener(al); }
	
	private static class CustomSep extends JSeparator
	{
		public CustomSep() 
			{ super(SwingConstants.VERTICAL); }
		
		public void paintComponent( Graphics g )
		{
			super.paintComponent(g);
		}
	}
	
	private static class CustomArrow extends BasicArrowButton
	{
		public CustomArrow(int direction) 
			{ super(direction); }
		
		public void paintComponent( Graphics g ) 
		{
	      // Width is padded by 2, and the triangle side is a third of the smaller dimension less
	      // 4, never below 2. For a 16-wide, 24-high arrow, w is 18 and size is min(6, 4) = 4,
	      // drawn at (7, 10).
	      int w = getSize().width + 2;
	      int h = getSize().height;
	      int size = Math.min((h - 4) / 3, (w - 4) / 3);
	      size = Math.max(size, 2);
	      paintTriangle(g, (w - size) / 2, (h - size) / 2,
	                    size, direction, isEnabled());
	    }

	}
	
	protected void paintComponent( Graphics g ) 
	{
		// Works on a copy of the graphics so the translations below do not leak to the caller; the
		// copy is disposed at the end.
		g = g.create();
		super.paintComponent(g);
		
		// Paint the arrow to the right of the button part
		g.translate(getActionPreferredSize().width - 3, 0);
		CustomSep sep = new CustomSep();
		// The arrow lands at action width minus 3 plus separator width minus 3, the same overlaps
		// that getPreferredSize subtracts.
		g.translate(sep.getPreferredSize().width - 3, 0);
		CustomArrow arrow = new CustomArrow(d_orient);
		arrow.setEnabled(isEnabled());
		arrow.setSize(new Dimension(arrow.getPreferredSize().width, getSize().height));
		arrow.paintComponent(g);
		
		// only paint the vertical separator if the mouse is inside the button
		if( d_mouseInside )
		{
			// Steps back to the seam between the action area and the arrow. The separator is sized
			// to the inner height plus one and starts one pixel above the top inset.
			g.translate(-(sep.getPreferredSize().width - 3), 0);
			sep.setSize(new Dimension(sep.getPreferredSize().width, getSize().height - getInsets().top - getInsets().bottom + 1));
			sep.setEnabled(isEnabled());
			int yoffset = getInsets().top - 1;
			g.translate(0, yoffset);
			sep.paintComponent(g);
			g.translate(0, -yoffset);
		}
		
		g.dispose();
	}
	
	//
	// Methods to help derived classes change the way the drop down button 
	// is handled
	//
	protected Dimension getActionPreferredSize() { return super.getPreferredSize(); }

	public Dimension getPreferredSize()
	{
		Dimension d1 = getActionPreferredSize();
		Dimension d2 = new JSeparator(SwingConstants.VERTICAL).getPreferredSize();
		Dimension d3 = new BasicArrowButton(d_orient).getPreferredSize();
		// Each of the two seams overlaps by 3 pixels, hence minus 6; the height comes from the
		// action part alone.
		int width = d1.width + d2.width + d3.width - 6;
		int height = d1.height;
		return new Dimension(width, height);
	}
	
	/*
	 * Override the minimum size to prevent the component from becoming too small
	 * @see javax.swing.JComponent#getMinimumSize()
	 */
	public Dimension getMinimumSize()
		{ return isMinimumSizeSet() ? super.getMinimumSize() : getPreferredSize(); }
	
	/*
	 * Override the maximum size to prevent the component from becoming too wide
	 * @see javax.swing.JComponent#getMaximumSize()
	 */
	public Dimension getMaximumSize()
		{ return isMaximumSizeSet() ? super.getMaximumSize() : getPreferredSize(); }
}

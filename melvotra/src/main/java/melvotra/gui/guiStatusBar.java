package melvotra.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class guiStatusBar extends JPanel implements guiStatusMessageListener
	{
	public static Border BEVEL_BORDER = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
	public static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(3,3,3,3);
	public static final double SEPARATOR_HEIGHT_SCALE = 1.1;	// scale for separator height relative to height of single pane label

	private ArrayList<JComponent> d_labels;
	private int d_paneHeight;	// set in init()
	private int d_nextX;	// index to add next pane at - increments after each J~ component added

	private Border d_border = guiStatusBar.EMPTY_BORDER;
	
	private guiStatusMessage d_message;

	// Construct a statusbar with a single panel
	public guiStatusBar()
		{
		super(new GridBagLayout());
		init(new double[] { -1 });
		}

	// Construct a statusbar with a single panel; the example values are not used
	public guiStatusBar(String[] exampleValues)
		{
		super(new GridBagLayout());
		init(new double[] { -1 });
		}

	// Construct a statusBar with the desired pane widths.  Values >0 are widths in pixels, 0 is the preferred width,
	// and values <0 are weighted relative to each other by their magnitude when extra space is distributed.
	public guiStatusBar(double[] widths)
		{
		super(new GridBagLayout());
		init(widths);
		}
		
	private void init(double[] widths)
			{
			d_labels = new ArrayList<JComponent>();
			d_nextX = 0;
			
			JLabel lab = new JLabel(" ");
			d_paneHeight = lab.getPreferredSize().height;
			for(int i = 0; i < widths.length; ++i)
				{ 
				addNextPane(lab, widths[i]);
				lab = new JLabel(" ");	// hack - use a new unique label for each pane since it's possible that the PLAF shares the border object, which would then be shared by the labels.
				}
			}
			

	public void togglePane(int paneNum, boolean show) 
		{
		if (show)
			{
			// check if already visible
			if (d_labels.get(paneNum).getParent() == this) return;

			int ix = (paneNum == 0) ? 0 : 2 * paneNum - 1;
			addPane(d_labels.get(paneNum), 0, ix, false);
			}
		else {
			removePane(paneNum, true);
			}	

			
		}

	/**
		Add an already configured pane to the statusbar.
		@param pane a JComponent to add to the pane
		@param width a width in pixels, 0 for preferred width, or negative width to scale relative to other panes (greedy grow if -1).
		@return the index that the pane was added at
	*/
	public int addPane(JComponent pane, double width)
		{
		return addNextPane(pane, width);
		}
		
	public int addNextPane(JComponent pane, double width)
		{
		int index = addPane(pane, width, d_nextX);
		d_nextX += (index > 0) ? 2 : 1;	// a separator takes its own column before every pane but the first
		return index;
		}
		
	/** 
		Add an already configured pane to the statusbar at a given grid position.
	*/
	public int addPane(JComponent pane, double width, int ix)
		{ 
		return addPane(pane, width, ix, true);
		}
	protected int addPane(JComponent pane, double width, int ix, boolean doAdd) // doAdd is false when re-showing a pane that was removed but kept for restoring
		{	
		int index = (doAdd)? d_labels.size() : d_labels.indexOf(pane);
		if (index > 0)
			{				
			addSeparator(ix++); 
			}
		
		if (doAdd)
			{
			d_labels.add(pane);
			Border oldBorder = pane.getBorder();
			pane.setBorder(BorderFactory.createCompoundBorder(d_border, oldBorder));
			}
		
		int fill = GridBagConstraints.VERTICAL;
		double weight = 0;
		if (width < 0) { weight = -width; fill = GridBagConstraints.BOTH; }
		else if (width != 0) { pane.setPreferredSize(new Dimension((int) width, d_paneHeight)); }
		GridBagUtil.add(this, pane, ix, 0, 1, 1, 0, 0, 0, 0, fill, weight, 1.0);
		return index;
		}
		
	public JComponent getPane(int ix) { return d_labels.get(ix); }
	
	public boolean removePane(JComponent pane)
		{
		int ix = d_labels.indexOf(pane);
		if (ix == -1) return false;
		else return removePane(ix);
		}
			
	public boolean removePane(int index) { return removePane(index, false);	}
	protected boolean removePane(int index, boolean restoreable) // a restoreable pane stays in the label list so it can be shown again
		{ 
		if (index < 0 || index >= d_labels.size() || d_labels.get(index).getParent() != this) return false;
		JComponent pane; 
		if (restoreable)
			{ pane = d_labels.get(index); }
		else
			{ pane = d_labels.remove(index); }
		GridBagLayout layout = (GridBagLayout) getLayout();
		int paneX = layout.getConstraints(pane).gridx;
		remove(pane);
		
		if (index != 0 || !restoreable)
			{
			int sepX = (index != 0) ? paneX - 1 : paneX + 1;
			for (Component c : getComponents())
				{
				if (c instanceof JSeparator && layout.getConstraints(c).gridx == sepX) { remove(c); break; }
				}
			}
		return true;
		}
		
	protected void addSeparator(int posX)
	  {
    JSeparator separator = new JSeparator(SwingConstants.VERTICAL)
    	{
    	public Dimension getPreferredSize()
    		{
    		return new Dimension(super.getPreferredSize().width, (int) Math.round(d_paneHeight * SEPARATOR_HEIGHT_SCALE));
    		}
    	};
		
		GridBagUtil.add(this, separator, posX, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.NONE, 0, 0, GridBagConstraints.SOUTH);
    }
	    
	public void setLabelBorder(Border border)
		{
		d_border = border;
		for(JComponent comp : d_labels)
			{
			comp.setBorder(border);
			}
		}
    
  public void setStatusMessage(guiStatusMessage message)
  	{
  	JButton b = new JButton();
  	b.addActionListener(null);
  	if (d_message != null) { d_message.removeStatusListener(this); }
  	d_message = message;
  	if (d_message != null) { d_message.addStatusListener(this); }
  	}
  
  public guiStatusMessage getStatusMessage()
  	{
  	return d_message;
  	}
  	
  public void setMessage(String message) { setMessage(0, message); }
	
	public void setMessage(int panelIndex, String message)
		{ 
		if (message == null || message.equals("")) message = " ";
		JComponent c = d_labels.get(panelIndex);
		if (c instanceof JLabel) ((JLabel) c).setText(message);
		else c.setName(message);	// store text value for other components
		}
		
	public Font getFont(int panelIndex)
		{
		JComponent c = d_labels.get(panelIndex);
		return c.getFont();
		}
		
	public void clearMessages()
		{
		for(int i = 0; i < d_labels.size(); ++i)
			{
			setMessage(i, "");
			}
		}
    
  public void statusMessageChanged(String oldMessage, String newMessage)
  	{
  	setMessage(newMessage);
  	}

	} // end of guiStatusBar

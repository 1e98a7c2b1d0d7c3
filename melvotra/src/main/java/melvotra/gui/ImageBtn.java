package melvotra.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;

import melvotra.image.IImage;
import melvotra.util.IObservable;
import melvotra.util.IObserver;
import melvotra.util.ObservableProxy;

/** A button that displays an image on it (and can handle a modification notification) */
public class ImageBtn extends JButton implements Modifiable, IObservable
{
	private final ObservableProxy d_helper;
	private boolean d_modified;
	private IImage d_img;
	
	/** Create a new image button */
	public ImageBtn()
	{
		// The placeholder text is only there for measuring. The preferred size taken with it and
		// the 3-pixel side margins is fixed below, so clearing the text does not shrink the
		// button.
		super("<empty>");
		Insets insets = getMargin();
		insets = new Insets(insets.top, 3, insets.bottom, 3);
		setMargin(insets);
		
		setPreferredSize(getPreferredSize());
		setText("");
	
		d_helper = new ObservableProxy(this);
		
		d_modified = false;
		d_img = null;
		
		updateInfo();
	}
	
	@Override
	public void addObserver(IObserver o, boolean weakRef) { d_helper.addObserver(o, weakRef); }
	
	@Override
	public void deleteObserver(IObserver o) { d_helper.deleteObserver(o); }
	
	@Override
	public boolean isModified() { return d_modified; }
	
	@Override
	public void setModified(boolean m)
	{
		if(d_modified == m) return;
		
		// The flag is assigned inside the condition. Only a change to true marks the helper
		// changed; clearing the flag sends nothing.
		if((d_modified = m))
			d_helper.setChanged(true);
	}
	
	/** @return This button's image, or {@code null} if none is set */
	public IImage getImage() { return d_img; }
	
	/** Set the image that this button will show. Use {@code null} for no image */
	public void setImage(IImage img)
	{
		// The same image reference does no work and leaves the modified flag as it is.
		if(img == d_img) return;
		
		d_img = img;
		updateInfo();
		
		// clear the modified state
		setModified(false);
		
		// force redraw
		repaint();
	}
	
	/** Updates the info displayed about the button */
	protected void updateInfo()
	{
		guiUtil.initButton(this, d_img);
	}
	
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		if(g == null)
			return;
		
		// Drawing goes to a copy so the clip set below does not affect later painting; the copy is
		// always disposed.
		Graphics g2 = g.create();
		try
		{
			// get the size info
			Dimension size = getSize();
			Insets insets = getInsets();
			
			// inset the clip by the smaller of the left and bottom insets
			int inset = Math.min(insets.left, insets.bottom);
			// draw the image
			g2.setClip(inset, inset, size.width-inset*2, size.height-inset*2);
			guiUtil.paintComponent(this, g2, d_img);
		}
		finally { g2.dispose(); }
	}
}

/*
 * Wraps an icon so that it is drawn through a BufferedImageOp. On each paint, the wrapped icon is
 * first drawn into an off-screen image the same size as the icon, and that image is then drawn
 * through the filter at the requested position. The off-screen image and its Graphics are created
 * on the first paint and reused after that.
 */
package melvotra.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

import javax.swing.Icon;

/**
 * Icon which has a filter applied to it.
 */
public class FilteredIcon implements Icon {
	
	private final Icon d_icon; 
	private final BufferedImageOp d_filter;
	private BufferedImage d_bimage;
	private Graphics d_bgraphics;
	
	public FilteredIcon(Icon icon, BufferedImageOp filter) {
		d_icon = icon;
		d_filter = filter;
	}

	@Override
	public int getIconWidth() {
		return d_icon.getIconWidth();
	}

	@Override
	public int getIconHeight() {
		return d_icon.getIconHeight();
	}
	
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) { 
		 // Drawing through a filter needs Graphics2D, so other targets paint nothing.
		 if(!(g instanceof Graphics2D)) { return; }
		 // The buffer's size is fixed by the wrapped icon's size at the first paint.
		 if(d_bimage == null) {
			 d_bimage = new BufferedImage(d_icon.getIconWidth(), d_icon.getIconHeight(),
					 BufferedImage.TYPE_4BYTE_ABGR);
			 d_bgraphics = d_bimage.createGraphics();
		 }
		 
		 // Clear image
		 ((Graphics2D)d_bgraphics).setBackground(new Color(0, 0, 0, 0));
		 // Clearing to fully transparent stops pixels from the previous paint showing through.
		 d_bgraphics.clearRect(0, 0, d_icon.getIconWidth(), d_icon.getIconHeight());
		 
		 // Draw icon to image
		 d_icon.paintIcon(c, d_bgraphics, 0, 0);
		 
		 // Apply filter to image
		 Graphics2D g2d = (Graphics2D)g;
		 // The filter processes the buffer, and its output is drawn at x, y.
		 g2d.drawImage(d_bimage, d_filter, x, y);
	}

}

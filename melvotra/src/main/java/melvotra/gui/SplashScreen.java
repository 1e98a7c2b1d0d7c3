/*
 * Shows an image in an undecorated window centered on the screen as soon as the object is
 * constructed. The window closes when the user clicks it or when hideSplash is called.
 */
package melvotra.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class SplashScreen 
{
	private static final int DefaultMillisVisible = 7000;
	private JWindow d_splash;
	private URL d_imageURL;
	private int d_minMillisVisible;
	private int d_hideCount = 0;

	public SplashScreen(URL imageURL)
	{
		this( imageURL, DefaultMillisVisible );
	}
	
	public SplashScreen(URL imageURL, int minMillisVisible)
	{
		d_imageURL = imageURL;
		d_minMillisVisible = minMillisVisible;
		showSplash();
	}
	
	public JWindow getWindow() { return d_splash; }

	public void showSplash()
	{
		// TODO - add timer to close window
		// splash screen
		d_splash = new JWindow(); 
		JLabel label = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().createImage( d_imageURL )));
		label.setBorder( BorderFactory.createLineBorder( Color.black ) );
		d_splash.getContentPane().add(label);
		d_splash.pack();
		//center on screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the window using its packed size: a 400x300 window on a 1920x1080 screen goes to
		// (760, 390).
		d_splash.setLocation(screenSize.width/2 - d_splash.getSize().width/2,
				screenSize.height/2 - d_splash.getSize().height/2);
		
		d_splash.addMouseListener( new MouseAdapter()
		{
			public void mouseClicked( MouseEvent e )
			{
				hideSplash();
			}
		});
		
		d_splash.setVisible(true);
	}

	public void toFront()
	{
		if( d_splash != null )
			d_splash.toFront();
	}
	
	public void hideSplash()
	{
		// The counter starts at 0, so the first call raises it to 1 and proceeds. Disposing and
		// nulling the window makes later calls, and toFront, do nothing.
		if( ++d_hideCount <= 0 ) { return; }
		if( d_splash != null )
		{
			d_splash.setVisible(false);
			d_splash.dispose();
			d_splash = null;
		}
	}
}

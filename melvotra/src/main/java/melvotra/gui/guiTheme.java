/*
 * Metal theme that replaces the theme name, the darkest primary colour and the control and menu
 * fonts.
 */
package melvotra.gui;

import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class guiTheme extends DefaultMetalTheme
	{
   public String getName() { return "Thunderhead"; }

    private final ColorUIResource primary1 = new ColorUIResource(51, 51, 102);

    protected ColorUIResource getPrimary1() { return primary1; }
    private FontUIResource controlFont;

    /**
     * Control and menu text share one FontUIResource, created lazily by whichever getter runs
     * first.
     */
    public FontUIResource getControlTextFont() {
        if(controlFont == null) {
            controlFont = new FontUIResource("Dialog", Font.PLAIN, 12);
        }
        return controlFont;
    }
    
    public FontUIResource getMenuTextFont() {
        if (controlFont == null) {
           controlFont = new FontUIResource("Dialog", Font.PLAIN, 12);
        }
        return controlFont;
    }

	}

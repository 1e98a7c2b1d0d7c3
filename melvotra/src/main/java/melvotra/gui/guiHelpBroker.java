package melvotra.gui;

import java.awt.Component;

/**
 * Hook for attaching help IDs to components; currently has no effect.
 */
public class guiHelpBroker
{
	/**
	 * Help IDs are currently not assigned; this method does nothing.
	 */
	public static void setHelpID(Component c, String id)
	{
	}
}

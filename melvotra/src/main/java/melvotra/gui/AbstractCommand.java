/*
 * Gives Command subclasses a stored name and an optional icon. By default a command is always
 * enabled and selected, updates no status and has empty help text.
 */
package melvotra.gui;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Abstract implementation of Command.  Useful methods can be overriden but 
 * if not, the default behavior is to set/return simple variables.
 * 
 * 
 * 
 */
public abstract class AbstractCommand extends Command
{
    String d_name;
    Icon d_icon;
    
    public AbstractCommand(String name, URL iconURL, int dummy)
    {
        d_name = name;
        // Unlike the path constructor, the URL is used directly, without checking that it
        // resolves.
        if (iconURL != null)
            d_icon = new ImageIcon(iconURL);
    }
    
    /**
     * The icon path is resolved against the runtime subclass's class, and a null, empty or unfound
     * path leaves no icon.
     */
    public AbstractCommand(String name, String iconFile)
    {
        d_name = name;
        d_icon = null;
        if (iconFile != null && !iconFile.equals(""))
        {
            URL url = getClass().getResource(iconFile);
            if (url != null)
            {
                d_icon = new ImageIcon(url);
            }
        }
    }

    @Override
    public String name()
    {
        return d_name;
    }
    
    @Override
    public Icon icon() {
        return d_icon;
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public boolean isSelected()
    {
        return true;
    }

    @Override
    public void updateStatus()
    {
    }

    @Override
    public String helpText()
    {
        return "";
    }
}

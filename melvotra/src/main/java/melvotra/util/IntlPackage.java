/*
 * Loads a resource bundle for the default locale through the system class loader and looks up
 * display text in it by key. When either the bundle or a key is missing, the lookup falls back to
 * returning the key itself.
 */
package melvotra.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class IntlPackage
{
    private final ResourceBundle d_localBndl;

    public IntlPackage(String resourceFile)
    {
        ResourceBundle bundle;
        try
        {
            bundle = ResourceBundle.getBundle(resourceFile, Locale.getDefault(), ClassLoader.getSystemClassLoader());
        }
        catch (MissingResourceException e)
        {
            // A missing bundle is reported on stderr only when the default language is not
            // English. In either case the bundle stays null, and every later getText call returns
            // its key unchanged.
            if (!Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage()))
                System.err.println("[4189] " + e.getMessage());
            bundle = null;
        }
        d_localBndl = bundle;
    }

    /**
     * Returns null if the bundle failed to load in the constructor.
     */
    public ResourceBundle getResourceBundle()
    {
        return d_localBndl;
    }

    public String getText(String key)
    {
        if (d_localBndl == null) return key;
        try
        {
            return d_localBndl.getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }
}

/*
 * Keeps a registry of named ColorSchemes plus one current scheme, answers color lookups against
 * the current scheme, and tells ColorChangedListeners when the current scheme, its colors or the
 * registry change. Schemes are keyed by name, so registering one under an existing name replaces
 * the earlier entry. load and store carry all schemes through a Properties object under keys of
 * the form prefix.scheme.color, plus prefix.DefaultScheme for the current scheme's name.
 */
package melvotra.gui.colorscheme;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import melvotra.util.IPropertySet;
import melvotra.util.IdentityHashSet;
import melvotra.util.LinkedIdentityHashSet;

public class ColorMgr {
    /**
     * Maps scheme name to ColorScheme.
     */
    private Hashtable           d_schemes;
    private ColorScheme         d_currScheme;
    private Set<ColorChangedListener> d_listeners;
    private String              d_prefix     = DEFAULT_PREFIX;
    
    private static final String DEFAULT_PREFIX = "Colors";
    private static final String CURR_SCHEME_KEY = "DefaultScheme";
    
    public ColorMgr ()
    {
        d_schemes   = new Hashtable ();
        d_listeners = new LinkedIdentityHashSet();
    }
    
    private void putScheme (ColorScheme scheme)
    {
        // Replaces any scheme of the same name without firing an event; if the replaced scheme was
        // current, it stays current.
        d_schemes.put (scheme.getName(), scheme);
    }
    
    public void addScheme (ColorScheme scheme)
    {
        // Unlike the other mutators, this fires no change event.
        putScheme (scheme);
    }
    
    // Removing the current scheme does not clear it; it stays the current
    // scheme.
    public void     removeScheme (String schemeName)
    {
        d_schemes.remove (schemeName);
        fireColorChangedEvent();
    }
    
    /**
     * An unknown name is ignored silently and fires no event.
     */
    public void     setCurrentColorScheme (String schemeName)
    {
        ColorScheme scheme = (ColorScheme)(d_schemes.get (schemeName));
        if (scheme != null)
        {
            d_currScheme = scheme;
            fireColorChangedEvent();
        }
    }

    public void     setCurrentColorScheme (ColorScheme scheme)
    {
        // The scheme is registered by name as well as made current, replacing any registered
        // scheme with that name.
        if (scheme != null) {
            putScheme (scheme);
            d_currScheme = scheme;
            fireColorChangedEvent();
        }
    }
        
    public ColorScheme         getCurrentColorScheme ()
    {
        return d_currScheme;
    }
    
    public String []        getAvailableSchemes ()
    {
        // Names come in Hashtable enumeration order, not sorted; ColorMgrMenu sorts them itself.
        String [] schemes = new String [d_schemes.size()];
        Enumeration e = d_schemes.keys();
        for (int i = 0; e.hasMoreElements(); ++i)
        {
            schemes [i] = (String)( e.nextElement() );
        }
        return schemes;
    }
    
    public Color    getColor (IPropertySet.Prop<Color> colorName)
    {
        ColorScheme cs = getCurrentColorScheme();
        // With no current scheme, the property's default is returned; a scheme also falls back to
        // that default for colors it does not hold.
        if (cs == null) {
            return colorName.defVal;
        } else {
            return cs.getColor (colorName);
        }
    }

    public void     setColor (IPropertySet.Prop<Color> colorName, Color value)
    {
        ColorScheme cs = getCurrentColorScheme();
        // With no current scheme, the value is dropped and no event fires.
        if (cs != null)
        {
            cs.setColor (colorName, value);
            fireColorChangedEvent();
        }
    }

    /**
     * Must be set before load or store to take effect; it changes only the key prefix.
     */
    public void     setPrefix (String prefix)
    {
        d_prefix = prefix;
    }
    
    public void     addColorChangedListener (ColorChangedListener ccl)
    {
        d_listeners.add (ccl);
    }

    public void     removeColorChangedListener (ColorChangedListener ccl)
    {
        d_listeners.remove (ccl);
    }

    public Collection<ColorChangedListener>   getListeners ()
    {
        // A read-only view of the live set, so later additions and removals show through it.
        return Collections.unmodifiableCollection(d_listeners);
    }

    protected void  fireColorChangedEvent ()
    {
        fireColorChangedEvent (new ColorChangedEvent());
    }
    
    protected void  fireColorChangedEvent (ColorChangedEvent event)
    {
        for ( ColorChangedListener ccl : d_listeners)
        {
            ccl.colorChanged (event);
        }
    }
    
    public void load (Properties props)
    {
        Enumeration keys = props.keys();
        // For the key "Colors.Dark.background", fullPrefix is "Colors." (length 7), the next
        // separator is found at 11, and the scheme name is "Dark". The key "Colors.DefaultScheme"
        // has no second separator and is skipped by the check on nextSepPos.
        String fullPrefix = d_prefix + ColorScheme.SEPARATOR;
        // Each scheme's keys recur across iterations, but a single ColorScheme.load reads all of
        // them, so every scheme loaded in this pass is remembered here.
        Set<ColorScheme> d_alreadyLoaded = new IdentityHashSet();
        
        while (keys.hasMoreElements())
        {
            String key = (String)(keys.nextElement());
            if (key.startsWith (fullPrefix))
            {
                int firstSepPos = fullPrefix.length();
                int nextSepPos = key.indexOf (ColorScheme.SEPARATOR,
                                              firstSepPos + 1);
                if (nextSepPos >= 0)
                {
                    String schemeName = key.substring (firstSepPos,
                                                       nextSepPos);
                    ColorScheme existingScheme =
                        (ColorScheme)(d_schemes.get(schemeName));
                    // An existing scheme is merged rather than replaced: loaded colors overwrite
                    // or add to those it already holds.
                    if ( ! d_alreadyLoaded.contains (existingScheme))
                    {
                        ColorScheme targetScheme = 
                            (existingScheme == null) ? 
                            new ColorScheme (schemeName) : existingScheme;
                        targetScheme.load (props, fullPrefix + 
                                              schemeName + 
                                              ColorScheme.SEPARATOR);
                        // A scheme that ends up with no valid colors is not registered, so a later
                        // key of the same new scheme loads it again from scratch.
                        if (targetScheme.getColorNames().length > 0) {
                            putScheme (targetScheme);
                            d_alreadyLoaded.add (targetScheme);
                            System.out.println("Added scheme: "+targetScheme.toString());
                        }
                    }
                }
            }
        }
        // The current scheme is resolved only after all schemes are loaded, so it may name one
        // loaded above. An unknown name leaves the current scheme and listeners untouched.
        String currScheme = props.getProperty (d_prefix + 
                                               ColorScheme.SEPARATOR +
                                               CURR_SCHEME_KEY);
        if (currScheme != null)
        {
            ColorScheme cs = 
                (ColorScheme)(d_schemes.get (currScheme));
            if (cs != null) {
                d_currScheme = cs;
                fireColorChangedEvent();
            }
        }
    }

    public void store (Properties props)
    {
        // Each scheme writes its own keys under prefix plus separator; keys already in props for
        // schemes that no longer exist are left in place.
        Iterator schemes = d_schemes.values().iterator();
        while (schemes.hasNext())
        {
            ((ColorScheme)(schemes.next())).store (props, d_prefix +
                                                   ColorScheme.SEPARATOR);
        }
        if (d_currScheme != null) {
            props.setProperty (d_prefix + 
                               ColorScheme.SEPARATOR +
                               CURR_SCHEME_KEY,
                               d_currScheme.getName());
        }
    }
}

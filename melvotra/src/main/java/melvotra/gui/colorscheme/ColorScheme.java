/*
 * A named map from color key strings to Colors, answering lookups with the property's default when
 * a key is missing. It reads and writes Properties entries whose values are hex strings. The
 * insertion-ordered map keeps getColorNames and store in the order in which colors were first set
 * or loaded.
 */
package melvotra.gui.colorscheme;

import java.awt.Color;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import melvotra.util.IPropertySet;
import melvotra.util.theUtil;

public class ColorScheme implements Cloneable
{
    private String              d_name;
    private Map<String,Color>   d_colors;
    
    public static final String SEPARATOR = ".";
    
    public ColorScheme (String name)
    {
        d_name = name;
        d_colors = new LinkedHashMap<>();
    }

    /**
     * The clone gets its own map, so later setColor calls don't affect the original, but the Color
     * values themselves are shared.
     */
    public Object clone (String name)
    {
        try
        {
            ColorScheme cs = (ColorScheme)super.clone();
            cs.d_name      = name;
            cs.d_colors    = new LinkedHashMap<>(d_colors);
            return cs;
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
    }
    
    public String getName ()
    {
        return d_name;
    }

    public String   toString()
    {
        return "ColorScheme: " + getName() + " (" + d_colors.size() + " colors)";
    }

    public Color    getColor (IPropertySet.Prop<Color> colorName)
    {
        // A missing key yields defVal without storing it.
        return d_colors.getOrDefault (colorName.key.toString(), colorName.defVal);
    }

    public void     setColor (IPropertySet.Prop<Color> colorName, Color value)
    {
        d_colors.put (colorName.key.toString(), value);
    }

    public String [] getColorNames ()
    {
        return theUtil.toArray (d_colors.keySet(), String.class);
    }

    /**
     * The prefix here must already end with the scheme name and separator (for example
     * "Colors.Dark."), whereas store takes "Colors." and appends the name itself.
     */
    public void     load (Properties props, String prefix)
    {
        Enumeration keys = props.keys();
        while (keys.hasMoreElements())
        {
            String key = (String)(keys.nextElement());
            if (key.startsWith (prefix))
            {
                String colorName = key.substring (prefix.length());
                try
                {
                    // Color.decode accepts decimal, octal and 0x or # hex forms; an unparsable
                    // value is skipped and any color already held under that name is kept.
                    Color color = Color.decode( (String)(props.get(key)) );
                    d_colors.put (colorName, color);
                }
                catch (NumberFormatException e)
                {
                    /* An invalid color was found; ignore it. */
                }
            }
        }
    }

    public void     store (Properties props, String prefix)
    {
        for (Map.Entry<String,Color> entry : d_colors.entrySet() ) {
            String colorName = entry.getKey();
            Color color = entry.getValue();
            props.setProperty( prefix + d_name + SEPARATOR + colorName,
                               encodeColor (color));
        }
    }

    /**
     * Encodes the color into a ~unique string.  Alpha isn't currently preserved;
     * see {@link Color#decode(String) Color.decode} 
     */
    private String  encodeColor (Color c)
    {
        // Red 255, green 0 and blue 16 give 0xff0010. Leading zeros are dropped, so pure blue
        // becomes "0xff", which decodes back to blue. Alpha is lost, so translucent colors reload
        // as opaque.
        int val = ( c.getRed() << 16 ) +
                  ( c.getGreen() << 8 ) +
                  ( c.getBlue() << 0 );
        return new String ("0x") + Integer.toHexString (val);
    }
}

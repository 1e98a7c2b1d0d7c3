/*
 * Static helpers for lists. One builds an ArrayList holding count references to the same value.
 * The others report whether a list holds any null or any non-null element, and both report false
 * for an empty list.
 */
package melvotra.util;

import java.util.ArrayList;
import java.util.List;

public class Lists
{
    public static <T> List<T> filled(int count, T val)
    {
        // A count of 0 gives an empty list, and a negative count makes the ArrayList constructor
        // throw IllegalArgumentException.
        List<T> obj = new ArrayList<T>(count);
        for (int i = 0; i < count; i++)
        {
            obj.add(val);
        }
        return obj;
    }

    public static <T> boolean containsNonNull(List<T> vals)
    {
        for (T v : vals)
        {
            if (v != null)
                return true;
        }
        return false;
    }

    public static <T> boolean containsNull(List<T> vals)
    {
        for (T v : vals)
        {
            if (v == null)
                return true;
        }
        return false;
    }
}

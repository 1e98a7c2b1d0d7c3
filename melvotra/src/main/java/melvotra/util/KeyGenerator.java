/*
 * Hands out nonzero int keys for Keyable objects and maps each key back to its object through a
 * WeakReference. Once an object is collected, get() returns null for its key. A new key starts
 * from the object's identity hash and is redrawn at random while it equals NO_KEY, is already
 * mapped, or is reserved. Between beginReserveKeys and the matching endReserveKeys (calls may
 * nest, and are counted), keys passed to returnKey are held back from reuse. That reserved set is
 * dropped when the count returns to zero.
 */
package melvotra.util;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class KeyGenerator
{
    private static final Random s_rand = new Random();

    public static final int NO_KEY = 0;

    /**
     * An entry stays until returnKey removes it. A collected object leaves behind an entry whose
     * reference is null, and because containsKey is still true for it, generateKey will not hand
     * that key out again.
     */
    private final Map<Integer, WeakReference<Keyable>> d_objects =
            Collections.synchronizedMap(new HashMap<Integer, WeakReference<Keyable>>());
    private int d_reserveKeysCount = 0;
    private Set<Integer> d_reservedKeys = new HashSet<>();

    public int getNumKeys()
        { return d_objects.size(); }

    public synchronized void beginReserveKeys()
    {
        d_reserveKeysCount++;
    }

    public synchronized void endReserveKeys()
    {
        // Reserved keys are discarded only when the outermost reservation ends. Inner
        // endReserveKeys calls only decrement the count.
        if (--d_reserveKeysCount == 0)
        {
            if (!d_reservedKeys.isEmpty())
            {
                // Throw out reserved keys
                d_reservedKeys = new HashSet<>();
            }
        }
    }

    public Keyable get(Integer key)
    {
        if (key == null) return null;
        WeakReference<Keyable> ref = d_objects.get(key);
        return ref != null ? ref.get() : null;
    }

    public synchronized Integer generateKey(Keyable obj)
    {
        Set<Integer> reserved = isReservingKeys() ? d_reservedKeys : Collections.emptySet();

        int key = System.identityHashCode(obj); // Is this the best default?

        synchronized (d_objects)
        {
            // Redraws until the key is nonzero, unmapped and not reserved. For example, a starting
            // key of 0 always forces at least one random draw.
            while (key == NO_KEY || d_objects.containsKey(key) || reserved.contains(key))
            {
                key = s_rand.nextInt();
            }

            final Integer val = key;

            // Holding the map's lock across the check and the put means that returnKey, which
            // takes the same lock, cannot change the mapping in between.
            d_objects.put(val, new WeakReference<Keyable>(obj));

            return val;
        }
    }

    public void registerKey(Keyable obj, Integer key)
    {
        // Overwrites any existing mapping for the key. The assert accepts only an absent entry or
        // one whose object has already been collected.
        WeakReference<Keyable> existing = d_objects.put(key, new WeakReference<Keyable>(obj));
        assert existing == null || existing.get() == null;
    }

    /**
     * Release the key.  By design, a key can be released regardless of whether it ever existed.
     * @return true if the key was freed by being mapped by this {@link KeyGenerator} immediately before.
     */
    public boolean returnKey(Integer key, Keyable source)
    {
        if (key == null) return false;
        boolean removed = false;
        synchronized (d_objects)
        {
            // The lookup and the removal run under the map lock, so together they act as one step.
            // The key is removed when it maps to source or to a collected object, and left in
            // place when another live object holds it.
            final Keyable currMapping = get(key);
            if (currMapping == null || currMapping == source)
                removed = d_objects.remove(key) != null;
        }

        synchronized (this)
        {
            // The key is reserved even when nothing was removed, for instance when the key was
            // never mapped at all.
            if (isReservingKeys())
            {
                d_reservedKeys.add(key);
            }
        }

        return removed;
    }

    private boolean isReservingKeys()
        { return d_reserveKeysCount > 0; }
}

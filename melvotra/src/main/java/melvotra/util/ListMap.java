/*
 * Implements a map as one flat Object array of alternating keys and values, with a key at even
 * index i and its value at i + 1. Every lookup is therefore a linear scan using theUtil.equal.
 * Adding or removing a pair copies everything into a new array that is one pair longer or shorter,
 * while put on an existing key writes the value in place. The entrySet, keySet and values views
 * are new objects on each call and read d_list live. Their iterators reject remove, and the
 * entries they return reject setValue.
 */
package melvotra.util;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ListMap<K,V> extends AbstractMap<K,V>
        implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1;

    /**
     * A shared empty array, so empty maps allocate nothing. Both clear and removing the last pair
     * reset d_list to it.
     */
    private static final Object[] s_emptyList = new Object[0];

    private Object[] d_list = s_emptyList;

    public ListMap()
    {
        // Passes an empty map, so putAll does nothing.
        this(Collections.EMPTY_MAP);
    }

    public ListMap(Map<K,V> map)
    {
        // putAll calls put for each entry, so each new key grows the array by one pair, copying it
        // every time.
        putAll(map);
    }

    @Override
    public int size()
        { return d_list.length/2; }

    @Override
    public void clear()
    {
        d_list = s_emptyList;
    }

    @Override
    public boolean containsKey(Object key)
    {
        return keyIndex(key) != -1;
    }

    @Override
    public boolean containsValue(Object value)
    {
        // Starts at index 1 and steps by 2, so only value slots are compared.
        for (int i = 1; i < d_list.length; i += 2)
        {
            Object v = d_list[i];
            if (theUtil.equal(v, value))
                return true;
        }
        return false;
    }

    @Override
    public Object clone()
    {
        try
        {
            ListMap copy = (ListMap) super.clone();
            // put() writes values in place, so the copy needs its own array
            copy.d_list = d_list.clone();
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            // This cannot be reached, because the class implements Cloneable.
            return null;
        }
    }

    @Override
    public boolean isEmpty()
        { return d_list.length == 0; }

    @Override
    public V get(Object key)
        { return getOrDefault(key, null); }

    @Override
    public V getOrDefault(Object key, V defaultValue)
    {
        int ki = keyIndex(key);
        // A key that is present but mapped to null returns null, not defaultValue.
        return ki != -1 ? (V) d_list[ki + 1] : defaultValue;
    }

    @Override
    public V put(K key, V value)
    {
        // For example, starting from {a=1}, put(b, 2) makes d_list [a, 1, b, 2] and returns null.
        // Then put(a, 3) makes it [a, 3, b, 2] and returns 1.
        int ki = keyIndex(key);
        if (ki == -1)
        {
            add(key, value);
            return null;
        }
        V old = (V) d_list[ki + 1];
        d_list[ki + 1] = value;
        return old;
    }

    private void add(K key, V value)
    {
        // New pairs always go at the end of the array, so iteration follows insertion order.
        Object[] newList = new Object[d_list.length + 2];
        for (int i = 0; i < d_list.length; i++)
            newList[i] = d_list[i];
        newList[newList.length - 2] = key;
        newList[newList.length - 1] = value;
        d_list = newList;
    }

    @Override
    public V remove(Object key)
    {
        int ki = keyIndex(key);
        if (ki != -1)
        {
            V old = (V) d_list[ki + 1];
            remove(ki);
            // Swaps the fresh zero-length array for the shared empty instance.
            if (d_list.length == 0)
                d_list = s_emptyList;
            return old;
        }
        return null;
    }

    private void remove(int keyIndex)
    {
        // For example, with [a, 1, b, 2, c, 3] and keyIndex 2, slots 0–1 are copied as they are
        // and slots 4–5 move down by two, giving [a, 1, c, 3].
        Object[] newList = new Object[d_list.length - 2];
        for (int i = 0; i < keyIndex; i++)
            newList[i] = d_list[i];
        for (int i = keyIndex + 2; i < d_list.length; i++)
            newList[i - 2] = d_list[i];
        d_list = newList;
    }

    private int keyIndex(Object key)
    {
        // Only even indexes are tested, so a value that happens to equal the key never counts as a
        // match.
        for (int i = 0; i < d_list.length; i += 2)
        {
            K k = (K) d_list[i];
            if (theUtil.equal(k, key))
                return i;
        }
        return -1;
    }

    @Override
    public Set<Map.Entry<K,V>> entrySet()
    {
        return new EntrySet();
    }

    @Override
    public Set<K> keySet()
    {
        // Offset 0 makes the view walk the keys. The values() view below uses offset 1 to walk the
        // values.
        return new VSet<>(0);
    }

    @Override
    public Collection<V> values()
    {
        return new VSet<>(1);
    }

    private class EntrySet extends AbstractSet<Map.Entry<K,V>> implements Serializable
    {
        private static final long serialVersionUID = 1;

        @Override
        public Iterator<Map.Entry<K,V>> iterator()
        {
            return new EntryIterator();
        }

        @Override public boolean isEmpty()
            { return ListMap.this.isEmpty(); }
        @Override public void clear()
            { ListMap.this.clear(); }
        @Override public int size()
            { return ListMap.this.size(); }
    }

    private class EntryIterator implements Iterator<Map.Entry<K,V>>, Serializable
    {
        private static final long serialVersionUID = 1;

        /**
         * Advances by two slots on each next(), one for the key and one for the value.
         */
        private int d_index = 0;

        public EntryIterator()
        {}

        @Override
        public boolean hasNext()
            { return d_index < d_list.length; }

        @Override
        public Map.Entry<K,V> next()
        {
            K key = (K) d_list[d_index++];
            V val = (V) d_list[d_index++];
            // Builds a new entry holding copies of the key and value, so changing the map later
            // does not affect entries already returned.
            return new Entry<>(key, val);
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }

    private static class Entry<K,V> extends Pair<K,V>
            implements Map.Entry<K,V>, Serializable
    {
        private static final long serialVersionUID = 1;

        public Entry(K v1, V v2)
            { super(v1, v2); }

        @Override public K getKey()
            { return v1; }

        @Override public V getValue()
            { return v2; }

        @Override public V setValue(V value)
            { throw new UnsupportedOperationException(); }
    }

    private class VSet<ValT> extends AbstractSet<ValT> implements Serializable
    {
        private static final long serialVersionUID = 1;

        /**
         * The first slot the view reads, with 0 for keys and 1 for values. Its iterator then steps
         * by 2 from there.
         */
        private final int d_offset;

        public VSet(int offset)
            { d_offset = offset; }

        @Override public Iterator<ValT> iterator()
            { return new VIterator<>(d_offset); }

        @Override public boolean isEmpty()
            { return ListMap.this.isEmpty(); }
        @Override public void clear()
            { ListMap.this.clear(); }
        @Override public int size()
            { return ListMap.this.size(); }
    }

    private class VIterator<ValT> implements Iterator<ValT>, Serializable
    {
        private static final long serialVersionUID = 1;

        private int d_index;

        public VIterator(int offset)
            { d_index = offset; }

        @Override
        public boolean hasNext()
            { return d_index < d_list.length; }

        @Override
        public ValT next()
        {
            ValT v = (ValT) d_list[d_index];
            d_index += 2;
            return v;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }
}

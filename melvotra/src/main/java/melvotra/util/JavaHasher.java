/*
 * Implements IHasher on top of equals() and hashCode(), and offers a shared INSTANCE. Its hash
 * mixes the bits of hashCode() with shifts and adds, so that objects whose hash codes differ only
 * slightly get more spread-out values.
 */
package melvotra.util;

public class JavaHasher<T> implements IHasher<T>
{
    static final long serialVersionUID = 1;

    public static final JavaHasher INSTANCE = new JavaHasher();

    protected JavaHasher()
        {}

    @Override
    public boolean equal(T o1, Object o2)
        { return o1 == o2 || o1.equals(o2); }

    @Override
    public int hash(Object o)
    {
        // Spread the bits of the object's own hash code
        int h = o.hashCode();
        h += ~(h << 9);
        h ^= (h >>> 14);
        h += (h << 4);
        h ^= (h >>> 10);
        return h;
    }
}

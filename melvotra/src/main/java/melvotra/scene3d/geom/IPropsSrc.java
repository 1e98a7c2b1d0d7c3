package melvotra.scene3d.geom;

import java.io.Serializable;
import java.util.Iterator;

/** Defines a source of primitive properties, accessed by index. */
public interface IPropsSrc extends Serializable, Iterable<IPrimProps> {

    /** Returns the i-th properties set */
    IPrimProps get( int ix );

    int getUniformCount( int startIx, int count );

    default IPropsSrc subset( int startIx, int count ) {
        // A count of exactly 1 reads the single entry now and wraps it by itself. Any other count,
        // including 0, goes to a PropsSubList over this source.
        if (count == 1) return new UniformProps( get(startIx) );
        else            return new PropsSubList( this, startIx, count ); }

    /** Returns an array of properties set, each for a specific primitive-type */
    IPrimProps[] flatten( int primTypes );

    default Iterator<IPrimProps> iterator() {
        return new Iterator<IPrimProps>() {
           private int d_ix = 0;
           public boolean hasNext() { return true; }
           public IPrimProps next() { IPrimProps next = get(d_ix); ++d_ix; return next; }
           };
        }

    }  // end of interface 'IPropsSrc'

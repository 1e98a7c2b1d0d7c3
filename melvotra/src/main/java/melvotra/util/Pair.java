/*
 * Holds two values in final fields and compares and hashes them element by element through theUtil
 * helpers.
 */
package melvotra.util;

import java.io.Serializable;

/** A simple tuple of 2 elements of generic types. */
public class Pair<T1, T2> implements Serializable {
	private static final long serialVersionUID = 5585139657684181353L;
	
    public final T1 v1;
    public final T2 v2;

    public Pair(T1 v1, T2 v2) {
        this.v1 = v1;
        this.v2 = v2;
    }
    
    @Override
    @SuppressWarnings("unchecked")
	public boolean equals(Object obj) {
    	if(obj == this) {
    		return true;
    	} else if(!(obj instanceof Pair)) {
    		return false;
    	}
    	Pair pair = (Pair)obj;
    	return theUtil.equal(v1, pair.v1)
    			&& theUtil.equal(v2, pair.v2);
    }
    
    @Override
    public int hashCode() {
    	int h1 = theUtil.hashCode(v1), h2 = theUtil.hashCode(v2);
    	// h1 shifted left 16 is ORed with its own low half, then XORed with h2; h1 = 0x12345678
    	// gives 0x56785678 before the XOR.
    	int hash = (h1 << 16) | (h1 & 0xFFFF);
    	hash ^= h2;
    	return hash;
    }
    
    @Override
    public String toString() {
    	return String.format("Pair[v1=%s, v2=%s]",
    			v1 != null ? v1.toString() : "null",
    			v2 != null ? v2.toString() : "null");
    }
}

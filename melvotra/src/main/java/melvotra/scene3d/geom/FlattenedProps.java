package melvotra.scene3d.geom;

import java.util.Arrays;
import java.util.Iterator;

import melvotra.util.theUtil;

/** an IPropsSrc that is based on an IPrimProps[] array */
public class FlattenedProps implements IPropsSrc {
	static final long serialVersionUID = 1;
	private final IPrimProps[] d_props;
	
	public FlattenedProps(IPrimProps... props) {
		d_props = props;
	}
	
	@Override
	public IPrimProps get(int ix) {
		return d_props[ix];
	}
	
	/**
	 * ix is ignored. This is true only for a count of 1.
	 */
	public boolean isUniform(int ix, int count) {
		return count == 1;
	}
	
	/** returns the number of consecutive elements starting at startix, at most
	 * maxCount, whose properties equal d_props[startix] */
	@Override
	public int getUniformCount(int startix, int maxCount) {
		// Returns at least 1, even for a maxCount of 0. startix + maxCount must not exceed the
		// array length. For example, [a,a,b] with startix 0 and maxCount 3 gives 2.
		int uniformCount = 1;
		IPrimProps first = d_props[startix];
		int end = startix+maxCount;
		for (int m = startix+1; m<end && d_props[m].equals(first); m++) {
			uniformCount++;
		}  
		return uniformCount;
	}
	
	@Override
	public IPropsSrc subset(int startix, int count) {
		// The full range returns this instead of a new subset.
		if (startix == 0 && count == d_props.length) return this;
		return IPropsSrc.super.subset(startix, count);
	}
	
	/** returns the entire array of this props src */
	public IPrimProps[] getAll() {
		// This is the backing array itself, so changes made to it show through this props source.
		return d_props;
	}

	@Override
	public IPrimProps[] flatten(int count) {
		// A matching count returns the backing array itself. Otherwise Arrays.copyOf truncates, or
		// pads with nulls.
		if (count == d_props.length) return d_props;
		return Arrays.copyOf(d_props, count);
	}
	
	@Override
	public Iterator<IPrimProps> iterator() {
		return theUtil.iterator(d_props);
	}
}

/*
 * Answers every IPropsSrc query with the one wrapped IPrimProps, so index, start and count never
 * change the props returned.
 */
package melvotra.scene3d.geom;

import java.util.Arrays;
import java.util.Iterator;

import melvotra.util.theUtil;

/**
 * Wrapper for one {@link IPrimProps} that returns it for any index that is
 * asked for.
 *
 */
public class UniformProps implements IPropsSrc {

    static final long serialVersionUID = 1L;

    private final IPrimProps d_props;

    public UniformProps(IPrimProps props) {
        this.d_props = props;
    }

    @Override
    public IPrimProps get(int ix) {
        return d_props;
    }

    @Override
    public int getUniformCount(int startix, int maxCount) {
        // Every index holds the same props, so a run from any start reaches maxCount;
        // getUniformCount(5, 3) returns 3.
        return maxCount;
    }

    @Override
    public IPropsSrc subset(int startix, int count) {
        return this;
    }

    @Override
    public IPrimProps[] flatten(int count) {
        // A negative count throws NegativeArraySizeException here.
        IPrimProps[] result = new IPrimProps[count];
        Arrays.fill(result, d_props);
        return result;
    }

    @Override
    public Iterator<IPrimProps> iterator() {
        return theUtil.infiniteIterator(d_props);
    }
}

package melvotra.util.Queue;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An Enumeration over a fixed number of members, added before enumerating.
 */
public class FixEnumImpl implements Enumeration
{
    private final Object[] members;
    private int num_members = 0;
    private int cur_indx = 0;

    public FixEnumImpl(int len)
    {
        members = new Object[len];
    }

    public void addMember(Object member)
    {
        members[num_members++] = member;
    }

    public boolean hasMoreElements()
    {
        return cur_indx < num_members;
    }

    public Object nextElement()
    {
        if (cur_indx >= num_members)
            throw new NoSuchElementException();
        return members[cur_indx++];
    }
}

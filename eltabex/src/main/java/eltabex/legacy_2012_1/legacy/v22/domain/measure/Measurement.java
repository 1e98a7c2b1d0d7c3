package eltabex.legacy_2012_1.legacy.v22.domain.measure;

import java.io.Serializable;

/**
 * Legacy measurement; its kind is its class.
 */
public abstract class Measurement implements Serializable
{
    static final long serialVersionUID = 1;

    public int hashCode()
    {
        return getClass().getName().hashCode();
    }
    public boolean equals(Object obj)
    {
        return obj != null && obj.getClass() == getClass();
    }
}

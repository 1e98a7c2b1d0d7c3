package eltabex.legacy_2012_1.domain.devices;

import java.io.Serializable;

import eltabex.domain.devices.IDevice;

/**
 * A named device whose outputs are signal sources.
 */
public abstract class ASourceDevice implements IDevice, Serializable, Cloneable
{
    static final long serialVersionUID = 1;

    private String d_name;

    protected ASourceDevice(String name)
    {
        d_name = name;
    }

    public String getName() { return d_name; }
    public void setName(String name) { d_name = name; }

    public Object clone()
    {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    public boolean equals(Object obj)
    {
        return obj != null && obj.getClass() == getClass() && ((ASourceDevice)obj).d_name.equals(d_name);
    }

    public int hashCode() { return d_name.hashCode(); }
}

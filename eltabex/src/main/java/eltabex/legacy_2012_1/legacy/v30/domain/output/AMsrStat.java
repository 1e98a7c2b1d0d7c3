package eltabex.legacy_2012_1.legacy.v30.domain.output;

import java.io.Serializable;
import java.util.Collection;

import eltabex.domain.quantity.IQuantity;

/**
 * Legacy statistics measurement: its name, what it measures and its statistics.
 */
public abstract class AMsrStat implements Serializable
{
    static final long serialVersionUID = 1;

    private String d_name;
    private IQuantity d_measurement;
    private Collection<Long> d_stats;

    public String getName()
    {
        return d_name;
    }
    public IQuantity getMeasurement()
    {
        return d_measurement;
    }
    public Collection<Long> getStats()
    {
        return d_stats;
    }
}

package eltabex.legacy_2012_1.legacy.v36.domain;

import java.io.Serializable;
import java.util.List;

import eltabex.legacy_2012_1.domain.devices.sprayers.SprayModel;
import eltabex.legacy_2012_1.domain.ramp.IRampInput;
import eltabex.legacy_2012_1.domain.ramp.RampInputs;

/**
 * Legacy ramp: a list of records with the unit types of its input and
 * output, converted to the current ramp by fromLegacy().
 */
public class Ramp
	implements Serializable,Cloneable
{
    /**
     * Changing this or the field names stops stored legacy ramps from deserializing.
     */
    static final long serialVersionUID = 1;

    private List<eltabex.legacy_2012_1.domain.ramp.Ramp.Entry> d_rampRecords;
    private int d_tUnitType;
    private int d_fUnitType;
    
    public boolean equals(Object o)
    {
    	if(!(o instanceof Ramp)) return false;
    	Ramp r = (Ramp)o;
    	return d_rampRecords.equals(r.d_rampRecords) &&
    	       d_tUnitType == r.d_tUnitType &&
    	       d_fUnitType == r.d_fUnitType;
    }
    public int hashCode()
    {
    	// Sums the same fields equals compares, so equal ramps hash equally.
    	return d_rampRecords.hashCode()+d_tUnitType+d_fUnitType;
    }

    public eltabex.legacy_2012_1.domain.ramp.Ramp fromLegacy()
    {
        IRampInput input;
        // Legacy unit type ids of the ramp input
        switch(d_tUnitType)
        {
        case 1: input = RampInputs.HEAT;break;
        case 2: input = RampInputs.TIME;break;
        case 28: input = SprayModel.VaryingFlowRate.DEF_RAMP_INPUT;break;
        // Unknown input unit ids fail only with assertions enabled; otherwise input falls back to
        // TIME.
        default:
            assert(false);
            input = RampInputs.TIME;
        }
        // The output unit type passes through untranslated.
        return new eltabex.legacy_2012_1.domain.ramp.Ramp(d_rampRecords,input,d_fUnitType);
    }

}

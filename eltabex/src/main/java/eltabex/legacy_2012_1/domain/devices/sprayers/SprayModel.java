package eltabex.legacy_2012_1.domain.devices.sprayers;

import eltabex.legacy_2012_1.domain.ramp.IRampInput;
import eltabex.legacy_2012_1.domain.ramp.RampInputs;

/**
 * How a sprinkler or nozzle sprays.
 */
public class SprayModel
{
    /** A flow rate that varies by a ramp. */
    public static class VaryingFlowRate
    {
        /** The flow rate varies with the pressure. */
        public static final IRampInput DEF_RAMP_INPUT = RampInputs.PRESSURE;
    }
}

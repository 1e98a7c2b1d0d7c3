package eltabex.legacy_2012_1.domain.ramp;

/**
 * The inputs of ramps.
 */
public enum RampInputs implements IRampInput
{
    TIME,
    HEAT,
    PRESSURE;
}

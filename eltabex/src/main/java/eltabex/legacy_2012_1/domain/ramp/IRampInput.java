package eltabex.legacy_2012_1.domain.ramp;

import java.io.Serializable;

/**
 * What a ramp's input (its T column) is: time, heat, pressure...
 */
public interface IRampInput extends Serializable
{
}

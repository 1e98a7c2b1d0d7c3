package eltabex.legacy_2012_1.legacy.v45.domain.measure;

import java.io.Serializable;

/**
 * Legacy measurement, converted to a quantity by fromLegacy().
 */
public abstract class AMeasurement implements Serializable
{
    static final long serialVersionUID = 1;
}

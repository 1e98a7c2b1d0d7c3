package eltabex.legacy_2012_1.domain.devices;

/**
 * A device that measures along a beam (a line segment) rather than at a point.
 */
public interface IBeamDevice
{
}

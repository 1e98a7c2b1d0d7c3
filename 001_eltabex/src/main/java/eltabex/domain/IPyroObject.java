package eltabex.domain;

/**
 * An object of the model (floor, device, measurement...): named, shown in the model tree, written to FDS input.
 */
public interface IPyroObject extends INamed
{
}

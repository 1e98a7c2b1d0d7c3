package eltabex.domain;

import java.io.Serializable;

/**
 * An object of the model (floor, device, measurement...): named, shown in the model tree, written to FDS input.
 */
public interface IPyroObject extends INamed, Serializable
{
}

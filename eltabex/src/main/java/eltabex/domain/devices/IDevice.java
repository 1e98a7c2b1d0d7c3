package eltabex.domain.devices;

import eltabex.domain.IPyroObject;

/**
 * A device of the model: a detector or a measuring device whose outputs can drive the activation of other objects.
 */
public interface IDevice extends IPyroObject {
}

package eltabex.domain.controls;

import java.io.Serializable;

import eltabex.domain.signals.ISignalSink;
import eltabex.domain.signals.ISignalSource;

/**
 * A control of the activation logic: takes signals on its input pin and gives its result on its output pin.
 */
public interface IControl extends ISignalSource, ISignalSink, Serializable {
}

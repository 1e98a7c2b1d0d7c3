package eltabex.domain.devices.measurers;

import java.util.Collections;
import java.util.List;

import eltabex.UnitSystem;
import eltabex.domain.devices.IDevice;
import eltabex.domain.signals.IDoubleOutPin;
import eltabex.domain.signals.ISignalSource;
import eltabex.domain.signals.OutPins;

import melvotra.Intl;

/**
 * A measuring device whose output is the simulation time.
 */
public class Clock implements IDevice, ISignalSource {
	private String d_name;
	private final IDoubleOutPin d_out = new OutPins.Dbl(this, "Time", UnitSystem.TIME);

	public Clock() {
		this(Intl.intl("Clock"));
	}

	public Clock(String name) {
		d_name = name;
	}

	public String getName() { return d_name; }
	public void setName(String name) { d_name = name; }

	public List<? extends IDoubleOutPin> getOutputPins() { return Collections.singletonList(d_out); }
}

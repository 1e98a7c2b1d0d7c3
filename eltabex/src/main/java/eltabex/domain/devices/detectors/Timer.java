package eltabex.domain.devices.detectors;

import java.util.Collections;
import java.util.List;

import eltabex.domain.devices.AlarmInfo;
import eltabex.domain.devices.IDevice;
import eltabex.domain.devices.TripFlags;
import eltabex.domain.signals.ILogicOutPin;
import eltabex.domain.signals.ISignalSource;
import eltabex.domain.signals.OutPins;

import melvotra.Intl;
import melvotra.units.UnitDouble;

/**
 * A detector that trips at a given time, switching its output on (or off, if initially on) and keeping it so.
 */
public class Timer implements IDevice, ISignalSource {
	private String d_name = Intl.intl("Timer");
	private final AlarmInfo d_alarm;
	private final ILogicOutPin d_out = new OutPins.Logic(this, "Output", true);

	public Timer(UnitDouble time, boolean initiallyOn) {
		d_alarm = new AlarmInfo(time, TripFlags.LATCH | (initiallyOn ? TripFlags.INITIALLY_ON : 0));
	}

	public AlarmInfo getAlarmInfo() { return d_alarm; }

	public String getName() { return d_name; }
	public void setName(String name) { d_name = name; }

	public List<? extends ILogicOutPin> getOutputPins() { return Collections.singletonList(d_out); }
}

package eltabex.domain.devices;

import java.io.Serializable;

import melvotra.units.UnitDouble;

/**
 * When a device trips: the setpoint its input is compared with and its trip flags.
 */
public class AlarmInfo implements Serializable {
	public final UnitDouble setpoint;
	public final int tripFlags;

	public AlarmInfo(UnitDouble setpoint, int tripFlags) {
		this.setpoint = setpoint;
		this.tripFlags = tripFlags;
	}
}

package eltabex.domain.devices;

/**
 * Flags of a device's alarm: how its output starts and whether it stays tripped.
 */
public final class TripFlags {
	/** The output is on until the device trips. */
	public static final int INITIALLY_ON = 0x1;
	/** Once tripped, the output stays tripped. */
	public static final int LATCH = 0x2;

	private TripFlags() {
	}

	public static boolean initiallyOn(int flags) {
		return (flags & INITIALLY_ON) != 0;
	}

	public static boolean latches(int flags) {
		return (flags & LATCH) != 0;
	}
}

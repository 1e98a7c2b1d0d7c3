package eltabex.domain.signals;

/**
 * The output pins signal sources create.
 */
public final class OutPins {
	private OutPins() {
	}

	private static abstract class AOutPin implements IOutPin {
		private final ISignalSource d_src;
		private final String d_name;

		AOutPin(ISignalSource src, String name) {
			d_src = src;
			d_name = name;
		}

		public String getName() { return d_name; }
		public ISignalSource getAttachedSource() { return d_src; }
		public String toString() { return d_name; }
	}

	public static class Logic extends AOutPin implements ILogicOutPin {
		private final boolean d_latches;

		public Logic(ISignalSource src, String name, boolean latches) {
			super(src, name);
			d_latches = latches;
		}

		public boolean latches() { return d_latches; }
	}

	public static class Int extends AOutPin implements IIntegerOutPin {
		public Int(ISignalSource src, String name) {
			super(src, name);
		}
	}

	public static class Dbl extends AOutPin implements IDoubleOutPin {
		private final int d_unitType;

		public Dbl(ISignalSource src, String name, int unitType) {
			super(src, name);
			d_unitType = unitType;
		}

		public int getUnitType() { return d_unitType; }
	}
}

package melvotra.io.nativexfer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class NativeManagerTest {
	/** A native object as the renderer's Java classes are: a method table, calls through Native.manager. */
	static class Probe extends ANativeObject {
		enum Methods {
			setValues, getValues, setData, isVisible, setVisible, setPeer, getPeer
		}

		@Override
		public Class resolveNativeClass() {
			return Probe.class;
		}

		Object[] getValues() {
			return Native.manager.exec(Probe.class, this, Methods.getValues,
					m -> new Object[] { m.readDouble(), m.readInt(), m.readString(), m.readBoolean(), m.readDoubles(2) });
		}
	}

	/** A mirrored object whose data goes to its peer on flush. */
	static class Mirror extends ANativelyMirrored {
		int d_writes = 0;

		@Override
		public Class resolveNativeClass() {
			return Mirror.class;
		}

		@Override
		public void writeNativeData(INativeStream stream) {
			d_writes++;
			stream.writeDoubles(1, 2, 3);
			stream.write(new Probe()); // a peer created while writing goes out first
		}
	}

	@Test
	void writtenValuesReadBackThroughTheRenderer() {
		Probe p = new Probe();
		Probe other = new Probe();
		Native.manager.execMethod(Probe.class, p, Probe.Methods.setValues, 1.5, 7, "Etage 2", true,
				new double[] { -3, 4.25 });
		Native.manager.execMethod(Probe.class, p, Probe.Methods.setPeer, other);

		Object[] vals = p.getValues();
		assertEquals(1.5, vals[0]);
		assertEquals(7, vals[1]);
		assertEquals("Etage 2", vals[2]);
		assertEquals(true, vals[3]);
		assertArrayEquals(new double[] { -3, 4.25 }, (double[]) vals[4]);
		assertSame(other, Native.manager.execGet(Probe.class, p, Probe.Methods.getPeer, Probe.class));

		// what was never set: visible by default, no object
		assertTrue(Native.manager.execGet(Probe.class, other, Probe.Methods.isVisible.ordinal(), Boolean.class));
		assertNull(Native.manager.execGet(Probe.class, other, Probe.Methods.getPeer, Probe.class));
		Native.manager.execMethod(Probe.class, other, Probe.Methods.setVisible, false);
		assertFalse(Native.manager.execGet(Probe.class, other, Probe.Methods.isVisible, Boolean.class));
	}

	@Test
	void callLargerThanTheBufferKeepsTheCallsAfterIt() {
		Probe p = new Probe();
		Native.manager.execMethod(Probe.class, p, Probe.Methods.setValues, 2.0, 3, "x", false, new double[] { 5, 6 });
		double[] big = new double[300_000]; // 2.4 MB, over two buffers
		Arrays.fill(big, 9);
		Native.manager.execMethod(Probe.class, p, Probe.Methods.setData, (Object) big);
		Native.manager.execMethod(Probe.class, p, Probe.Methods.setVisible, false);
		assertFalse(Native.manager.execGet(Probe.class, p, Probe.Methods.isVisible, Boolean.class));
		assertEquals("x", p.getValues()[2]);

		// a deleted peer is forgotten
		p.dispose();
		assertEquals("", p.getValues()[2]);
	}

	@Test
	void mirroredDataGoesOutOnFlushUnlessPaused() {
		Mirror m = new Mirror();
		m.markNativeDirty();
		assertTrue(m.isNativeDirty());
		Native.manager.flush();
		assertFalse(m.isNativeDirty());
		assertEquals(1, m.d_writes);

		m.pauseUpdates();
		m.markNativeDirty();
		Native.manager.flush();
		assertEquals(1, m.d_writes);
		m.resumeUpdates();
		Native.manager.flush();
		assertEquals(2, m.d_writes);
		assertFalse(m.isNativeDirty());
	}
}

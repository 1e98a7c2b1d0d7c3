package melvotra.util.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EQBiquadFilterTest {

	@Test
	void lowPassKeepsSteadyLevelAndDampsFastSwings() {
		ISignalFilter f = EQBiquadFilter.lfp(1, 100, Math.sqrt(0.5), 0);
		double y = 0, swing = 0;
		for (int n = 0; n < 1000; n++)
			y = f.filter(5);
		assertEquals(5, y, 1e-6);
		for (int n = 0; n < 200; n++) {
			double out = f.filter(n % 2 == 0 ? 6 : 4); // 1 around the level, at Nyquist
			if (n > 100)
				swing = Math.max(swing, Math.abs(out - 5));
		}
		assertTrue(swing < 0.01, "swing " + swing);
	}
}

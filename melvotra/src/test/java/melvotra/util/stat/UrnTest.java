package melvotra.util.stat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class UrnTest {

	@Test
	void samplerDrawsEveryBallOnceBeforeRepeating() {
		Urn<String> urn = new Urn<>("a", "b", "b", "c");
		IUrnSampler<String> sampler = urn.getSampler(new Random(7));
		List<String> drawn = new ArrayList<>();
		for (int m = 0; m < 4; m++)
			drawn.add(sampler.sampleNext());
		assertEquals(urn.getCounts(), new Urn<>(drawn).getCounts());
		assertEquals(drawn.get(0), sampler.sampleNext());
	}
}

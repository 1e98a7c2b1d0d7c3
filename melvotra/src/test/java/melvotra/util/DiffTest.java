package melvotra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class DiffTest {

	@Test
	void marksTheInsertedEntries() {
		Diff.Op[] ops = Diff.diff("abd", "abcd");
		assertEquals(List.of(false, false, true, false), Diff.diffToBool(ops));
		assertEquals(1, Diff.getEditDistance("abd", "abcd"));
	}
}

package melvotra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.BitSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class CSVLineParserTest {

	@Test
	void quotedFieldKeepsItsComma() {
		BitSet quoted = new BitSet();
		List<String> vals = CSVLineParser.parse("a,\"b,c\",d", ",", "\"", quoted);
		assertEquals(List.of("a", "b,c", "d"), vals);
		assertEquals(1, quoted.nextSetBit(0));
	}
}

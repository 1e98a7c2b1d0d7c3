package melvotra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class FiltersTest {

	private static List<String> pass(Predicate<String> p) {
		return List.of("a", "b", "c", "d").stream().filter(p).collect(Collectors.toList());
	}

	@Test
	void acceptAndRejectCombine() {
		assertEquals(List.of("a", "c"), pass(Filters.accept("a", "b", "c").and(Filters.reject("b"))));
		assertEquals(List.of("a", "b", "c"), pass(Filters.accept("a", "b").or(Filters.accept("c"))));
		assertEquals(List.of("a", "c", "d"), pass(Filters.accept("b").negate()));
		assertSame(Predicates.alwaysTrue(), Filters.reject("a").or(Filters.reject("b")));
	}

	@Test
	void predicatesShortCutAlwaysAndCombineOthers() {
		Predicate<String> notA = s -> !s.equals("a");
		assertSame(notA, Predicates.and(notA, Predicates.alwaysTrue()));
		assertSame(Predicates.alwaysFalse(), Predicates.and(notA, Predicates.alwaysFalse()));
		assertEquals(List.of("b", "c"), pass(Predicates.and(notA, s -> !s.equals("d"), Filters.reject("e"))));
	}
}

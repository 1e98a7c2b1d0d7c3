package melvotra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class EventsTest {

	@Test
	void pausedEventsFireOnceToObserverByType() {
		Events events = new Events();
		List<Object> added = new ArrayList<>(), changed = new ArrayList<>();
		IEventObserver obs = e -> {
			added.addAll(e.getEvents(CharSequence.class).getAddedObjs());
			changed.addAll(e.getEvents(Number.class).getChangedObjs("size"));
		};
		events.addObserver(obs);
		Integer one = 1;
		events.pause();
		events.added("a");
		events.changed(one, "size");
		assertTrue(added.isEmpty());
		assertTrue(events.resume());
		assertEquals(List.of("a"), added);
		assertEquals(List.of(one), changed);
		assertTrue(events.getEvents(Object.class).getAddedObjs().isEmpty());
	}

	@Test
	void observerFailureDoesNotSilenceLaterNotifications() {
		Events events = new Events();
		List<Object> added = new ArrayList<>();
		IEventObserver obs = e -> {
			if (e.getEvents(Object.class).getAddedObjs().contains("bad")) throw new IllegalStateException();
			added.addAll(e.getEvents(Object.class).getAddedObjs());
		};
		events.addObserver(obs);
		assertThrows(IllegalStateException.class, () -> events.added("bad"));
		assertTrue(events.added("good"));
		assertEquals(List.of("good"), added);
	}

	@Test
	void channelCancelsAddThenRemoveAndCountsReAddAsChange() {
		EventChannel<String> ch = new EventChannel<>(String.class, true);
		ch.added("x");
		ch.removed("x");
		ch.removed("y");
		ch.added("y");
		assertEquals(Set.of(), ch.getAddedObjs());
		assertEquals(Set.of(), ch.getRemovedObjs());
		assertEquals(Set.of("y"), ch.getChangedObjs());
	}
}

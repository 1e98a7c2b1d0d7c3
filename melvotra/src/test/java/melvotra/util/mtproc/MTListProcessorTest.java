package melvotra.util.mtproc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MTListProcessorTest {

	private final MTListProcessorPool d_pool = new MTListProcessorPool();

	@AfterEach
	void stopThreads() {
		d_pool.stopAndClearThreads();
	}

	@Test
	void eachScheduleProcessesEveryItemOnce() throws Exception {
		List<Integer> list = IntStream.range(0, 101).boxed().collect(Collectors.toList());
		MTListProcessor<Integer> proc = new MTListProcessor<>(4, MTProcessor.Schedule.STATIC, d_pool);
		proc.setList(list);
		int[] expected = list.stream().mapToInt(i -> i * i).toArray();
		for (MTProcessor.Schedule s : MTProcessor.Schedule.values()) {
			int[] squares = new int[list.size()];
			proc.process((item, thread, ix) -> squares[ix] += item * item, s);
			assertArrayEquals(expected, squares, s.toString());
		}
	}

	@Test
	void failureInAWorkerIsReported() {
		MTListProcessor<Integer> proc = new MTListProcessor<>(3, MTProcessor.Schedule.DYNAMIC, d_pool);
		proc.setList(List.of(1, 2, 0, 4));
		ExecutionException e = assertThrows(ExecutionException.class,
			() -> proc.process((item, thread, ix) -> { int q = 8 / item; }));
		assertEquals(ArithmeticException.class, e.getCause().getClass());
	}

	@Test
	void interruptedHostIsReportedAndLaterCallsStillWait() throws Exception {
		MTListProcessor<Integer> proc = new MTListProcessor<>(2, MTProcessor.Schedule.STATIC, d_pool);
		proc.setList(List.of(0, 1));
		boolean[] done = new boolean[2];
		// the worker takes item 0, slowly; the host takes item 1
		MTProcessor.IProc<Integer> slowWorker = (item, thread, ix) -> {
			if (ix == 0) {
				try { Thread.sleep(300); } catch (InterruptedException e) { }
			}
			done[ix] = true;
		};
		ExecutionException e = assertThrows(ExecutionException.class, () -> proc.process((item, thread, ix) -> {
			slowWorker.process(item, thread, ix);
			if (ix == 1) {
				Thread.currentThread().interrupt(); // the host, before it waits at the end
			}
		}));
		assertEquals(InterruptedException.class, e.getCause().getClass());

		// the next call still waits for its worker
		done[0] = false;
		proc.process(slowWorker);
		assertTrue(done[0]);
	}
}

/*
 * Tests TaskExecutor's ordering and failure handling. The Sample main must print four start and
 * over pairs in order. A task graph with one failing task must cancel every task that depends on
 * it, directly or through others, while tasks outside that chain succeed. The same tasks must run
 * cleanly again after a fix.
 */
package com.norrolix.common.util.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.norrolix.common.util.RunStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TaskExecutorTest {

	@Test
	void sampleRunsOneToFourInOrder() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			Sample.main(null);
		} finally {
			System.setOut(old);
		}
		assertEquals(Arrays.asList("1 start...", "1 over.", "2 start...", "2 over.", "3 start...", "3 over.", "4 start...",
				"4 over."), Arrays.asList(buf.toString().split("\\R")));
	}

	@Test
	void aFailedTaskCancelsItsDependents() {
		IOException error = new IOException("broken");
		// An array, so the anonymous task reads a flag the test can change between runs.
		boolean[] fails = { true };
		Task failing = new Task() {
			@Override
			protected void doRun() throws Exception {
				if (fails[0]) {
					throw error;
				}
			}
		};
		Task ok = new Task();
		Task dependent = new Task(failing);
		Task both = new Task(ok, failing);
		Task further = new Task(dependent);
		Task afterOk = new Task(ok);
		// Dependents come before their dependencies, so the executor has to order by dependencies,
		// not by array position.
		Task[] tasks = { further, both, dependent, afterOk, failing, ok };
		new TaskExecutor(tasks).start();
		assertEquals(RunStatus.FAIL, failing.status);
		assertSame(error, failing.exception);
		assertEquals(RunStatus.CANCEL, dependent.status);
		// both also depends on ok, which succeeded, but one failed dependency is enough to cancel
		// it; further is cancelled through dependent.
		assertEquals(RunStatus.CANCEL, both.status);
		assertEquals(RunStatus.CANCEL, further.status);
		assertEquals(RunStatus.SUCC, ok.status);
		assertEquals(RunStatus.SUCC, afterOk.status);

		// a new run starts from reset tasks
		fails[0] = false;
		// The same Task objects run again; every status turns SUCC, so the executor resets each
		// task before running it.
		new TaskExecutor(tasks).start();
		for (Task task : tasks) {
			assertEquals(RunStatus.SUCC, task.status);
		}
	}
}

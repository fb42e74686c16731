/*
 * Starts one TaskRunner thread per task and waits until every runner has finished. It owns the
 * latch that tracks finished runners and the barrier that makes all runners take their own task's
 * lock before any of them checks dependencies.
 */
package com.norrolix.common.util.task;

import com.norrolix.common.util.MiscUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;

/**
 * 任务执行器
 */

public class TaskExecutor {

	public Task[] tasks;
	CountDownLatch latch;
	CyclicBarrier barrier;

	public TaskExecutor(Task... tasks) {
		this.tasks = tasks == null ? new Task[0] : tasks;
		this.latch = new CountDownLatch(this.tasks.length);
		// Its party count equals the task count, so no runner passes the barrier until all runners
		// have locked their own task.
		this.barrier = new CyclicBarrier(this.tasks.length);
	}

	public void start() {
		for (Task task : this.tasks) {
			new TaskRunner(this, task.reset()).start();
		}

		// Each runner counts down in a finally block, including canceled tasks, so this returns
		// once all runners are done.
		MiscUtil.await(latch);
	}

}

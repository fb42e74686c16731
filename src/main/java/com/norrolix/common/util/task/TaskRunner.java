/*
 * Thread that runs one task once all the tasks it depends on have finished. The task is canceled
 * unless every dependency ended with SUCC.
 */
package com.norrolix.common.util.task;

import com.norrolix.common.util.CommonThread;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.RunStatus;

/**
 * 任务运行器
 */

public class TaskRunner extends CommonThread {

	public TaskExecutor executor;
	public Task task;

	public TaskRunner(TaskExecutor executor, Task task) {
		this.executor = executor;
		this.task = task;
	}

	@Override
	public void run() {
		// The write lock is taken before the barrier. Any dependent that reaches the read lock
		// below finds it held until this task ends.
		task.wlock.lock();// 自己互斥
		MiscUtil.await(executor.barrier);// 栅栏等待

		// Lock-then-unlock blocks until each dependency's runner releases its write lock, that is,
		// until that dependency has finished.
		for (Task depended : task.tasks) {// 依赖等待
			try {
				depended.rlock.lock();
			} finally {
				depended.rlock.unlock();
			}
		}

		try {
			for (Task depended : task.tasks) {// 依赖判断
				// Cancellation cascades. If task 1 ends FAIL, task 2 becomes CANCEL, and task 3
				// then sees CANCEL instead of SUCC and is canceled too.
				if (depended.status != RunStatus.SUCC) {
					task.cancel();// 取消
					return;
				}
			}

			task.run();// 运行

		} catch (Exception e) {// 不向外抛异常
			task.exception(e);
		} finally {
			task.wlock.unlock();// 释放
			executor.latch.countDown();
		}
	}

}

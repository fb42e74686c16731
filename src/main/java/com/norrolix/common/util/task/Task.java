/*
 * Unit of work for TaskExecutor, holding its run status, last exception and the tasks it depends
 * on. TaskRunner holds the task's write lock while it runs, and dependents briefly take the read
 * lock to wait for it, so the lock pair is how completion is signalled. run() sets RUN, then calls
 * doRun, then sets SUCC. A failure is recorded by TaskRunner through exception(), which sets FAIL.
 */
package com.norrolix.common.util.task;

import com.norrolix.common.util.RunStatus;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 任务对象
 */

public class Task {

	final ReentrantReadWriteLock rwlock = new ReentrantReadWriteLock();// 重入读写锁
	final ReentrantReadWriteLock.ReadLock rlock = this.rwlock.readLock();// 共享锁
	final ReentrantReadWriteLock.WriteLock wlock = this.rwlock.writeLock();// 互斥锁

	/**
	 * Volatile, because runner threads of dependent tasks read it after the owning runner writes
	 * it.
	 */
	public volatile RunStatus status = RunStatus.WAIT;
	public volatile Exception exception;
	public volatile Task[] tasks;

	public Task(Task... tasks) {
		this.tasks = tasks;
		reset();
	}

	/**
	 * afterRun is skipped when doRun throws, so the status stays RUN until the caller records the
	 * failure.
	 */
	public final void run() throws Exception {
		beforeRun();
		doRun();
		afterRun();
	}

	protected void beforeRun() throws Exception {
		exception = null;
		status = RunStatus.RUN;
	}

	protected void doRun() throws Exception {// 子类实现此方法
	}

	protected void afterRun() throws Exception {
		status = RunStatus.SUCC;
	}

	/**
	 * 重置
	 */
	public Task reset() {
		// Called by TaskExecutor.start before each run, so leftover state from an earlier run does
		// not reach dependents.
		exception = null;
		status = RunStatus.WAIT;
		return this;
	}

	/**
	 * 取消
	 */
	public Task cancel() {
		this.status = RunStatus.CANCEL;
		return this;
	}

	/**
	 * 异常
	 */
	public Task exception(Exception e) {
		this.exception = e;
		this.status = RunStatus.FAIL;
		return this;
	}

	/**
	 * 超时
	 */
	public Task timeout(Exception e) {
		this.exception = e;
		this.status = RunStatus.TIMEOUT;
		return this;
	}

	/**
	 * 进度
	 */
	public Task progress(TaskProgress progress) {
		System.out.println(progress);
		return this;
	}

}

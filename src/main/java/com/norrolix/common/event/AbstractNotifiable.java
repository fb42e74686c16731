/*
 * Catches any Throwable from execute(), Errors included, and keeps it; a later run that succeeds
 * does not clear it.
 */
package com.norrolix.common.event;

/**
 * 后台任务，执行中的异常保存后由getThrowable()取得
 */
public abstract class AbstractNotifiable implements Runnable {
	private Throwable throwable;

	protected abstract void execute() throws Throwable;

	@Override
	public void run() {
		try {
			execute();
		} catch (Throwable e) {
			throwable = e;
		}
	}

	public Throwable getThrowable() {
		return throwable;
	}
}

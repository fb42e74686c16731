/*
 * Task used by the sample that prints its id when it starts and ends, and sleeps a random time in
 * between.
 */
package com.norrolix.common.util.task;

import com.norrolix.common.util.MiscUtil;

class SampleTask extends Task {
	public int id;

	public SampleTask(int id, Task... tasks) {
		super(tasks);
		this.id = id;
	}

	@Override
	public void beforeRun() throws Exception {
		// Calling super keeps the status changes. Without them, afterRun would never set SUCC and
		// every dependent task would be canceled.
		super.beforeRun();
		System.out.println(id + " start...");
	}

	@Override
	public void afterRun() throws Exception {
		super.afterRun();
		System.out.println(id + " over.");
	}

	@Override
	public void doRun() throws Exception {
		// Sleeps between 0 and 4999 ms.
		MiscUtil.sleep((int) (Math.random() * 5000));
	}
}

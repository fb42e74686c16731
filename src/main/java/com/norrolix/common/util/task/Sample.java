/*
 * Runs four SampleTask instances as a chain in which each task depends on the one before, and
 * blocks until all four finish.
 */
package com.norrolix.common.util.task;

public class Sample {

	public static void main(String[] args) {
		SampleTask task1 = new SampleTask(1);
		SampleTask task2 = new SampleTask(2, task1);
		SampleTask task3 = new SampleTask(3, task2);
		SampleTask task4 = new SampleTask(4, task3);

		// All four runner threads start together, but the dependencies make tasks 1 to 4 run one
		// after another.
		new TaskExecutor(task1, task2, task3, task4).start();
	}

}

/*
 * Thread subclass whose one-argument constructor sets the daemon flag up front.
 */
package com.norrolix.common.util;

public class CommonThread extends Thread {
	public CommonThread() {
	}

	public CommonThread(boolean daemon) {
		setDaemon(daemon);
	}
}

/*
 * Wrappers that swallow checked exceptions from closing, waiting and sleeping, so callers may
 * return early without knowing why.
 */
package com.norrolix.common.util;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;

public class MiscUtil {
	/**
	 * 静默关闭，可为null
	 */
	public static void close(AutoCloseable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception e) {
			// 忽略
		}
	}

	public static void await(CountDownLatch latch) {
		try {
			latch.await();
		} catch (InterruptedException e) {
			// The interrupt flag is restored so callers can still see it, but the latch may not
			// have reached zero.
			Thread.currentThread().interrupt();
		}
	}

	public static void await(CyclicBarrier barrier) {
		try {
			barrier.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (BrokenBarrierException e) {
			// 栅栏已破坏
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

/*
 * Must be called on the shell's UI thread, since readAndDispatch and sleep work only there;
 * failures stay readable through worker.getThrowable() after return.
 */
package com.norrolix.common.gui.busy;

import com.norrolix.common.event.AbstractNotifiable;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class BusyExecutor {
	/**
	 * 在后台线程执行任务，UI线程继续处理事件，任务结束后返回
	 */
	public static void execute(Shell shell, AbstractNotifiable worker) {
		Display display = shell.getDisplay();
		Thread thread = new Thread(() -> {
			worker.run();
			// Wakes the UI thread from display.sleep so the loop checks isAlive again.
			display.wake();
		});
		thread.start();
		while (thread.isAlive()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}

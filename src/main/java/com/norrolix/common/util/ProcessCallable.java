/*
 * call() runs the command on the calling thread and records stdout, stderr, the exit code and a
 * completion flag in a shared ProcessProcessor. It never throws: start or wait failures go into
 * errorInfo, and valid is set last in every case. Other threads can poll the processor through
 * waitProcessProcessorValid.
 */
package com.norrolix.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

/**
 * 执行外部命令，读完其输出后填充ProcessProcessor
 */
public class ProcessCallable implements Callable<Void> {
	private final String[] command;
	private final String workDir;
	private final ProcessProcessor processor;
	/** 启动后立即关闭标准输入（wmic等会一直等待输入） */
	private final boolean closeInput;

	public ProcessCallable(String[] command, String workDir, ProcessProcessor processor) {
		this(command, workDir, processor, false);
	}

	public ProcessCallable(String[] command, String workDir, ProcessProcessor processor, boolean closeInput) {
		this.command = command;
		this.workDir = workDir;
		this.processor = processor;
		this.closeInput = closeInput;
	}

	@Override
	public Void call() {
		try {
			ProcessBuilder pb = new ProcessBuilder(command);
			if (workDir != null) {
				pb.directory(new File(workDir));
			}
			Process process = pb.start();
			if (closeInput) {
				process.getOutputStream().close();
			}
			// Stderr drains on another thread while this one reads stdout, so neither pipe filling
			// up can stall the child.
			CompletableFuture<String> error = CompletableFuture.supplyAsync(() -> read(process.getErrorStream()));
			processor.output = read(process.getInputStream());
			processor.errorInfo = error.join();
			// The exit code stays -1 if anything before this line failed, so isSuccess is then
			// false.
			processor.exitCode = process.waitFor();
		} catch (Exception e) {
			processor.errorInfo = e.toString();
		} finally {
			// This volatile write comes after the others, so a thread that sees valid as true also
			// sees the results.
			processor.valid = true;
		}
		return null;
	}

	private static String read(InputStream in) {
		try (in) {
			return new String(in.readAllBytes(), SystemUtil.CURRENT_OS_ENCODING);
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * 等待命令执行结束
	 */
	public static void waitProcessProcessorValid(ProcessProcessor processor) {
		while (!processor.isValid()) {
			// Polls every 200 ms, and never returns if call is never run.
			MiscUtil.sleep(200);
		}
	}

	public static class ProcessProcessor {
		private volatile boolean valid;
		private int exitCode = -1;
		private String errorInfo = "";
		String output = "";

		/** 命令是否已执行结束 */
		public boolean isValid() {
			return valid;
		}

		public boolean isSuccess() {
			return exitCode == 0;
		}

		public String getErrorInfo() {
			return errorInfo;
		}
	}
}

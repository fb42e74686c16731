/*
 * Thin logger that maps info, warn and error to the INFO, WARNING and SEVERE levels; instances
 * come only from LogFactory, since the constructor is package-private.
 */
package com.norrolix.common.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 日志，包装java.util.logging
 */
public class Log {
	private final Logger logger;

	Log(Logger logger) {
		this.logger = logger;
	}

	public void info(Object message) {
		info(message, null);
	}

	public void info(Object message, Throwable t) {
		// A null message logs as "null"; a null throwable logs without a stack trace.
		logger.log(Level.INFO, String.valueOf(message), t);
	}

	public void warn(Object message) {
		warn(message, null);
	}

	public void warn(Object message, Throwable t) {
		logger.log(Level.WARNING, String.valueOf(message), t);
	}

	public void error(Object message) {
		error(message, null);
	}

	public void error(Object message, Throwable t) {
		logger.log(Level.SEVERE, String.valueOf(message), t);
	}
}

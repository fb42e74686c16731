/*
 * Progress message made of a log level and an arbitrary payload, printed by Task.progress through
 * toString.
 */
package com.norrolix.common.util.task;

import com.norrolix.common.util.LogLevel;

import java.io.Serializable;

/**
 * 任务进度
 */

public class TaskProgress implements Serializable {

	private static final long serialVersionUID = 5023304183492816266L;

	public LogLevel level = LogLevel.INFO;
	/**
	 * Serializing a TaskProgress also requires this object to be Serializable.
	 */
	public Object info;

	public TaskProgress(Object info) {
		this(LogLevel.INFO, info);
	}

	public TaskProgress(LogLevel level, Object info) {
		this.level = level;
		this.info = info;
	}

	@Override
	public String toString() {
		// For example, level INFO with info "50%" prints "INFO - 50%".
		return level + " - " + info;
	}
}

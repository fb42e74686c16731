/*
 * Enum of log levels with a single constant, INFO.
 */
package com.norrolix.common.util;

public enum LogLevel {
	INFO
}

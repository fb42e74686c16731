/*
 * Creates a Log on the JDK logger named after the class's full name.
 */
package com.norrolix.common.log;

import java.util.logging.Logger;

public class LogFactory {
	public static Log getLog(Class<?> clazz) {
		return new Log(Logger.getLogger(clazz.getName()));
	}
}

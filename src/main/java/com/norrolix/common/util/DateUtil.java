/*
 * Formats a date with a new SimpleDateFormat on each call, using the default locale and time zone.
 */
package com.norrolix.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	public static String getDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}

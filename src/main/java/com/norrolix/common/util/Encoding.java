/*
 * Table of Java charset names, indexed by the codes that EncodingDetector returns.
 */
package com.norrolix.common.util;

public class Encoding {
	/**
	 * Java字符集名称，0为本地编码
	 */
	public static final String[] javaname = { SystemUtil.CURRENT_OS_ENCODING, "UTF-8", "UTF-16BE", "UTF-16LE" };
}

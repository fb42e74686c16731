/*
 * Null-tolerant string checks, number tests, literal splitting, line building, path tidying, and
 * hex or Base64 conversion, with the hex work passed to CryptFieldModel.
 */
package com.norrolix.common.util;

import java.util.Base64;
import java.util.Objects;
import java.util.regex.Pattern;

public class StringUtil {
	public static final String LINE_SEPARATOR = System.lineSeparator();

	/**
	 * null返回""，否则同String.trim（去掉首尾空白及NUL等控制字符）
	 */
	public static String trimToEmpty(String str) {
		return str == null ? "" : str.trim();
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean equals(String str1, String str2) {
		return Objects.equals(str1, str2);
	}

	public static boolean containsIgnoreCase(String str, String searchStr) {
		return str != null && searchStr != null && str.toLowerCase().contains(searchStr.toLowerCase());
	}

	public static boolean isLong(String str) {
		try {
			// A null input also throws NumberFormatException here, so it gives false, as do
			// overflow and decimals.
			Long.parseLong(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isInteger(String str) {
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isDouble(String str) {
		try {
			// Catches RuntimeException because null causes a NullPointerException here; inputs
			// such as " 1e3 " or "NaN" pass.
			Double.parseDouble(str);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static String format(String format, Object... args) {
		return String.format(format, args);
	}

	/**
	 * 按分隔符原样拆分（非正则）
	 */
	public static String[] splitString(String str, String delim) {
		// Quoting makes "." or "|" split literally; trailing empty pieces are dropped, so "a,b,,"
		// gives two parts.
		return str.split(Pattern.quote(delim));
	}

	/**
	 * 追加tabNum个制表符、该行及换行符
	 */
	public static void append(StringBuilder sb, int tabNum, String line) {
		// A negative tabNum makes repeat throw.
		sb.append("\t".repeat(tabNum)).append(line).append(LINE_SEPARATOR);
	}

	public static void appendLine(StringBuilder sb) {
		sb.append(LINE_SEPARATOR);
	}

	/**
	 * 去掉路径末尾的"/"（Windows下还有"\"），根路径本身保留
	 */
	public static String removeEndSeparatorOfPath(String path, boolean isWindows) {
		while (path.length() > 1 && (path.endsWith("/") || isWindows && path.endsWith("\\"))
				&& !(isWindows && path.length() == 3 && path.charAt(1) == ':')) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	/**
	 * 路径中含"."或".."段（如./a、../a、a/../b）时为相对路径
	 */
	public static boolean isRelativePath(String path) {
		// Whole-string match: "a/../b" and "./a" give true, "a.b" and ".hidden" give false, and
		// "/x/../y" also gives true.
		return path != null && path.matches("(.*[/\\\\])?\\.\\.?([/\\\\].*)?");
	}

	/**
	 * 十六进制串转字节（大写，无0x）
	 */
	public static byte[] hexStringToBytes(String hexStr) {
		return CryptFieldModel.hexStringToBytes(hexStr);
	}

	public static String bytesToHexString(byte[] src) {
		return CryptFieldModel.bytesToHexString(src, false);
	}

	public static String decrypt(String str) {
		return CryptFieldModel.decrypt(str);
	}

	public static String hex2Base64(String hex) {
		return Base64.getEncoder().encodeToString(hexStringToBytes(hex));
	}

	/**
	 * Base64转十六进制串，忽略换行
	 */
	public static String base64ToHEX(String base64) {
		// The MIME decoder also skips characters outside the Base64 alphabet.
		return bytesToHexString(Base64.getMimeDecoder().decode(base64));
	}
}

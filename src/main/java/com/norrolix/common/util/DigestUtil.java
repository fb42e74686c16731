/*
 * Hashes a whole file read into memory and hex-encodes the digest; unknown algorithms and read
 * errors are thrown.
 */
package com.norrolix.common.util;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

public class DigestUtil {
	/**
	 * 文件摘要，十六进制串
	 */
	public static String getDigest(String algorithm, File file) throws Exception {
		return StringUtil.bytesToHexString(MessageDigest.getInstance(algorithm).digest(Files.readAllBytes(file.toPath())));
	}
}

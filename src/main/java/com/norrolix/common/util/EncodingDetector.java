/*
 * Chooses the javaname index from the file's bytes; read failures and malformed UTF-8 both fall to
 * 0.
 */
package com.norrolix.common.util;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class EncodingDetector extends Encoding {
	/**
	 * 检测文件编码，返回javaname下标：UTF-16 BOM，能按UTF-8解码则UTF-8，否则本地编码
	 */
	public int detectEncoding(File file) {
		try {
			byte[] b = Files.readAllBytes(file.toPath());
			if (b.length > 1 && b[0] == (byte) 0xFE && b[1] == (byte) 0xFF) {
				return 2;
			}
			if (b.length > 1 && b[0] == (byte) 0xFF && b[1] == (byte) 0xFE) {
				return 3;
			}
			// The strict decoder throws on malformed input; empty and pure ASCII files count as
			// UTF-8.
			StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b));
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}
}

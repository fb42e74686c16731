/*
 * Encrypts and decrypts with AES in CBC mode with ISO10126 padding, and carries the ciphertext as
 * a hex string built by StringUtil. The string overloads only convert their input (UTF-8 for
 * plaintext, hex for ciphertext) and hand it to the byte-array overloads. Those overloads build
 * the key spec, get a fresh Cipher and run a single doFinal. The caller supplies the key and IV on
 * every call, so no state is shared between calls.
 */
package com.norrolix.common.util.crypto;

import com.norrolix.common.util.StringUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

	public static final String AES = "AES";
	/**
	 * Output is always a whole number of 16-byte blocks, so 20 input bytes become 32 bytes, or 64
	 * hex characters.
	 */
	private static final String CIPHER_ALGORITHM = "AES/CBC/ISO10126Padding";

	public static String encrypt(final String content, final byte[] aesKey,
			final byte[] iv) throws Exception {
		return encrypt(content.getBytes(StandardCharsets.UTF_8), aesKey, iv);
	}

	public static String encrypt(final byte[] bytes, final byte[] aesKey,
			final byte[] iv) throws Exception {
		// The key length picks the AES variant: 16, 24 or 32 bytes. Any other length makes init
		// throw.
		SecretKey secretKey = new SecretKeySpec(aesKey, AES);
		Cipher cipher = getCipher(); // "算法/模式/补码方式"
		// The IV must be exactly 16 bytes, and decryption must use the same IV as encryption.
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
		byte[] result = cipher.doFinal(bytes);
		return StringUtil.bytesToHexString(result); // 加密
	}

	public static String decrypt(final String encryptedHex, final byte[] aesKey,
			final byte[] iv) throws Exception {
		// 先将十六进制字符串转为字节
		byte[] byteContent = StringUtil.hexStringToBytes(encryptedHex);
		return decrypt(byteContent, aesKey, iv);
	}

	public static String decrypt(final byte[] encryptedBytes, final byte[] aesKey,
			final byte[] iv) throws Exception {
		SecretKey secretKey = new SecretKeySpec(aesKey, AES);
		Cipher cipher = getCipher();
		cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
		byte[] result = cipher.doFinal(encryptedBytes);
		return new String(result, StandardCharsets.UTF_8);
	}

	/**
	 * A Cipher keeps state between init and doFinal, so each call gets its own instance and
	 * concurrent callers never share one.
	 */
	private static Cipher getCipher() throws Exception {
		return Cipher.getInstance(CIPHER_ALGORITHM);
	}

	/**
	 * 检查JVM是否支持AES256
	 */
	public static boolean isSupportAES256() {
		try {
			// Returns Integer.MAX_VALUE when the policy sets no limit, which also passes the 256
			// check.
			int length = Cipher.getMaxAllowedKeyLength(AES);
			if (length >= 256) {
				return true;
			}
			return false;
		} catch (Throwable e) {
			return false;
		}
	}

	public static void main(String[] args) {
		String test = "7|0|4|http://host.example:8888/dem/|F99CF1E190EF9E25E7378FABB0E8258E|com.norrolix.dem.client.service.dma.IMainframeService|currentTimeMillis|1|2|3|4|0|";
		String key = "1234567812345678";
		if (isSupportAES256()) {
			// Doubling the 16-byte key gives 32 bytes, which selects AES-256 only where the policy
			// allows it.
			key = key + key;
		}

		String iv = "1234567812345678";
		try {
			String encrypted = encrypt(test, key.getBytes(), iv.getBytes());
			System.out.println(encrypted);
			String decrypted = decrypt(encrypted, key.getBytes(), iv.getBytes());
			System.out.println(decrypted);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}

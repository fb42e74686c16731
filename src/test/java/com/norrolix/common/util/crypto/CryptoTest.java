/*
 * Round-trip tests for the field cipher, the hex helpers, AESUtil and RSAUtil, plus checks on what
 * the AES and RSA main methods print. out swaps System.out for a UTF-8 buffer while a main runs
 * and restores it in finally, so a throwing main can't leave output redirected for later tests.
 * The captured text is split on any line break.
 */
package com.norrolix.common.util.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.common.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CryptoTest {

	/**
	 * A Runnable that may throw, so out can take a lambda calling a main that declares checked
	 * exceptions.
	 */
	interface Main {
		void run() throws Exception;
	}

	/** The lines main prints. */
	private static String[] out(Main main) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// UTF-8 on both the writing and the reading side keeps the Chinese text printed by
		// RSAUtil.main intact for the compare.
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString(StandardCharsets.UTF_8).split("\\R");
	}

	@Test
	void cryptFieldRoundTrip() {
		String text = "pass中文!09";
		String crypt = CryptFieldModel.encrypt(text);
		assertEquals(text, CryptFieldModel.decrypt(crypt));
		// The result differs from plain Base64 of the UTF-8 bytes, so encrypt does more than
		// encode.
		assertNotEquals(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)), crypt);
		// hex "39": the second digit shifts by 1 and wraps to "30"
		assertEquals("MA==", CryptFieldModel.encrypt("9"));
		assertEquals("9", CryptFieldModel.decrypt("MA=="));
		// A null input encrypts to the empty string, and the empty string decrypts to the empty
		// string.
		assertEquals("", CryptFieldModel.encrypt(null));
		assertEquals("", CryptFieldModel.decrypt(""));

		// Output is upper case with two digits per byte, so 10 becomes 0A rather than A.
		assertEquals("0AFF", StringUtil.bytesToHexString(new byte[] { 10, (byte) 0xFF }));
		// The leading space and the 0x prefix are ignored, and the odd digit count is padded in
		// front: "aff" reads as 0a ff, giving 10 and 0xFF.
		assertArrayEquals(new byte[] { 10, (byte) 0xFF }, StringUtil.hexStringToBytes(" 0xaff"));
		// Input that is not hex gives back its own bytes instead of failing.
		assertArrayEquals("zz".getBytes(), StringUtil.hexStringToBytes("zz"));
	}

	@Test
	void aesRoundTripAndMain() throws Exception {
		byte[] key = "12345678123456781234567812345678".getBytes();
		byte[] iv = "8765432187654321".getBytes();
		String hex = AESUtil.encrypt("明文 text", key, iv);
		// Output is upper-case hex in whole runs of 32 digits, that is 16-byte blocks, so the
		// plaintext is padded.
		assertTrue(hex.matches("([0-9A-F]{32})+"));
		assertEquals("明文 text", AESUtil.decrypt(hex, key, iv));

		String[] lines = out(() -> AESUtil.main(null));
		// main prints exactly two lines, and only the start of the second is checked.
		assertEquals(2, lines.length);
		assertTrue(lines[1].startsWith("7|0|4|http://host.example:8888/dem/|"));
	}

	@Test
	void rsaRoundTripsAndMain(@TempDir File tmp) throws Exception {
		KeyPair kp = RSAUtil.generateKeyPair(RSAUtil.KEY_SIZE_512);
		RSAPublicKey pub = RSAUtil.generateRSAPublicKey(kp);
		RSAPrivateKey pri = RSAUtil.generateRSAPrivateKey(kp);
		assertEquals("你好", RSAUtil.decrypt(pri, RSAUtil.encrypt(pub, "你好")));

		// past one 53-byte block
		String text = "你好，RSA! ".repeat(20);
		assertEquals(text, RSAUtil.decryptLong(pri, RSAUtil.encryptLong(pub, text)));
		assertEquals("a", RSAUtil.decryptLong(pri, RSAUtil.encryptLong(pub, "a")));
		// Empty input decrypts to the empty string without touching the key.
		assertEquals("", RSAUtil.decryptLong(pri, ""));

		String path = tmp + "/key";
		RSAUtil.saveKeyPair(kp, path);
		RSAPrivateKey loaded = (RSAPrivateKey) RSAUtil.getKeyPair(path).getPrivate();
		// The keys are rebuilt from the two's-complement byte arrays of their numbers, and each
		// must still work crosswise with keys from the generated pair.
		RSAPublicKey fromNumbers = RSAUtil.generateRSAPublicKey(pub.getModulus().toByteArray(),
				pub.getPublicExponent().toByteArray());
		RSAPrivateKey priFromNumbers = RSAUtil.generateRSAPrivateKey(pri.getModulus().toByteArray(),
				pri.getPrivateExponent().toByteArray());
		assertEquals(text, RSAUtil.decryptLong(loaded, RSAUtil.encryptLong(fromNumbers, text)));
		assertEquals(text, RSAUtil.decryptLong(priFromNumbers, RSAUtil.encryptLong(pub, text)));

		String[] lines = out(() -> RSAUtil.main(null));
		// Only the last printed line is checked, since main may print key material first.
		assertEquals("你好！Hello world!", lines[lines.length - 1]);
	}
}

/*
 * Creates, stores and rebuilds RSA keys, and encrypts with Java's default "RSA" transformation,
 * RSA/ECB/PKCS1Padding. Keys come from generateKeyPair, from a serialized KeyPair file, or from
 * raw modulus and exponent bytes. encrypt and decrypt handle one block and pass ciphertext as hex.
 * encryptLong Base64-encodes the text, cuts it into chunks that fit one padded block, encrypts
 * each chunk and turns the joined hex into Base64. decryptLong reverses these steps by splitting
 * the bytes into modulus-sized blocks. A value from encryptLong can only be read by decryptLong
 * with the private key that has the same modulus.
 */
package com.norrolix.common.util.crypto;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * DESC: RSA非对称加密工具类
 * 
 **/
public class RSAUtil {

	/**
	 * The key size that main uses for its round trip.
	 */
	public static final int KEY_SIZE_512 = 512;
	public static final String RSA = "RSA";// 非对称加密密钥算法

	/**
	 * 生成密钥对(公钥和私钥)
	 */
	public static KeyPair generateKeyPair(int keySize) throws Exception {
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(RSA);
		keyPairGen.initialize(keySize, new SecureRandom());
		KeyPair keyPair = keyPairGen.generateKeyPair();
		return keyPair;
	}

	/**
	 * 生成公钥
	 */
	public static RSAPublicKey generateRSAPublicKey(final KeyPair keyPair) throws Exception {
		KeyFactory keyFac = KeyFactory.getInstance(RSA);
		// Encoding to Base64 and decoding back returns the same X.509 bytes, so KeyFactory
		// rebuilds an equal key. An RSA factory yields an RSAPublicKey, which is why the cast
		// holds.
		String publicKeyStr = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
		byte[] buffer = Base64.getDecoder().decode(publicKeyStr);
		X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(buffer);
		return (RSAPublicKey) keyFac.generatePublic(pubKeySpec);
	}

	/**
	 * 生成私钥
	 */
	public static RSAPrivateKey generateRSAPrivateKey(final KeyPair keyPair) throws Exception {
		KeyFactory keyFac = KeyFactory.getInstance(RSA);
		// Does the same for the private key through its PKCS#8 encoding.
		String privateKeyStr = Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded());
		byte[] buffer = Base64.getDecoder().decode(privateKeyStr);
		PKCS8EncodedKeySpec priKeySpec = new PKCS8EncodedKeySpec(buffer);
		return (RSAPrivateKey) keyFac.generatePrivate(priKeySpec);
	}

	public static KeyPair getKeyPair(String filePath)
			throws Exception {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(filePath);
			ois = new ObjectInputStream(fis);
			// The file must hold a KeyPair written by Java serialization, as saveKeyPair does. Any
			// other object fails the cast.
			KeyPair kp = (KeyPair) ois.readObject();
			return kp;
		} finally {
			// Closing in finally releases both streams even when reading or the cast fails. The
			// wrapping stream is closed before the file stream.
			MiscUtil.close(ois);
			MiscUtil.close(fis);
		}
	}

	public static void saveKeyPair(final KeyPair kp, final String filePath)
			throws Exception {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = new FileOutputStream(filePath);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(kp);
		} finally {
			MiscUtil.close(oos);
			MiscUtil.close(fos);
		}
	}

	/**
	 * 得到公钥
	 * 
	 * @param modulus
	 *            模数
	 * @param publicExponent
	 *            公钥指数
	 */
	public static RSAPublicKey generateRSAPublicKey(final byte[] modulus,
			final byte[] publicExponent) throws Exception {
		KeyFactory keyFac = KeyFactory.getInstance(RSA);
		// new BigInteger(byte[]) reads big-endian two's complement, so a modulus whose first byte
		// is 0x80 or above needs a leading zero byte to stay positive.
		RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(new BigInteger(
				modulus), new BigInteger(publicExponent));
		return (RSAPublicKey) keyFac.generatePublic(pubKeySpec);
	}

	/**
	 * 得到私钥
	 * 
	 * @param modulus
	 *            模数
	 * @param privateExponent
	 *            私钥指数
	 */
	public static RSAPrivateKey generateRSAPrivateKey(final byte[] modulus,
			final byte[] privateExponent) throws Exception {
		KeyFactory keyFac = KeyFactory.getInstance(RSA);
		RSAPrivateKeySpec priKeySpec = new RSAPrivateKeySpec(new BigInteger(
				modulus), new BigInteger(privateExponent));
		return (RSAPrivateKey) keyFac.generatePrivate(priKeySpec);
	}

	/*
	 * 公钥加密
	 */
	public static String encrypt(PublicKey pk, final String str) throws Exception {
		return encrypt(pk, str.getBytes(StandardCharsets.UTF_8));
	}

	public static String encrypt(PublicKey pk, final byte[] bytes) throws Exception {
		// PKCS#1 padding limits the input to the modulus length minus 11 bytes, and longer input
		// throws. The output is always exactly the modulus length, for example 64 bytes, or 128
		// hex characters, for a 512-bit key.
		Cipher cipher = Cipher.getInstance(RSA);// java默认"RSA"="RSA/ECB/PKCS1Padding"
		cipher.init(Cipher.ENCRYPT_MODE, pk);
		return StringUtil.bytesToHexString(cipher.doFinal(bytes));
	}

	/*
	 * 私钥解密
	 */
	public static String decrypt(PrivateKey pk, final String str) throws Exception{
		return decrypt(pk, StringUtil.hexStringToBytes(str));
	}

	public static String decrypt(PrivateKey pk, final byte[] bytes) throws Exception{
		Cipher cipher = Cipher.getInstance(RSA);// java默认"RSA"="RSA/ECB/PKCS1Padding"
		cipher.init(Cipher.DECRYPT_MODE, pk);
		return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
	}

	public static String encryptLong(RSAPublicKey publicKey, String str) throws Exception {
		// 采用base64，非汉字仅64个字符，每个字符占一个字节
		byte[] bytes = Base64.getEncoder().encode(str.getBytes(StandardCharsets.UTF_8));
		// 计算出密钥能加密的最大信息长度
		int maxLength = ((publicKey.getModulus().bitLength() + 7) >> 3) - 11;
		StringBuilder sb = new StringBuilder();
		if (bytes.length > maxLength) {
			byte[] block;
			// For example, 120 Base64 bytes split at offsets 0, 53 and 106 into blocks of 53, 53
			// and 14 bytes.
			for (int i = 0; i < bytes.length; i += maxLength) {
				block = null;
				if (bytes.length >= i + maxLength) {
					block = new byte[maxLength];
					System.arraycopy(bytes, i, block, 0, maxLength);
				} else {
					block = new byte[bytes.length - i];
					System.arraycopy(bytes, i, block, 0, block.length);
				}
				// Every block encrypts to a full modulus-length ciphertext, so the joined hex has
				// fixed block boundaries that decryptLong depends on.
				sb.append(encrypt(publicKey, block));
			}
		} else {
			sb.append(encrypt(publicKey, bytes));
		}
		return StringUtil.hex2Base64(sb.toString());
	}

	public static String decryptLong(RSAPrivateKey privateKey, String str) throws Exception {
		// Input for which isEmpty is true returns an empty string without using the key.
		if (StringUtil.isEmpty(str)) {
			return "";
		}

		str = StringUtil.base64ToHEX(str);
		// This is the full modulus length, not minus 11, because every ciphertext block from
		// encryptLong has exactly this size.
		int maxLength = (privateKey.getModulus().bitLength() + 7) / 8;
		StringBuilder sb = new StringBuilder();
		String tmpStr;
		byte[] bytes = StringUtil.hexStringToBytes(str);
		for (int i = 0; i < bytes.length; i += maxLength) {
			byte[] block = new byte[maxLength];
			System.arraycopy(bytes, i, block, 0, maxLength);
			// Each block decrypts to one chunk of Base64 text.
			tmpStr = decrypt(privateKey, block);
			sb.append(tmpStr);
		}
		// The chunks are joined before decoding because the 53-byte cuts do not line up with
		// 4-character Base64 groups, so decoding each chunk alone would break.
		return new String(Base64.getDecoder().decode(sb.toString()), StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws Exception {
		KeyPair keyPair = RSAUtil.generateKeyPair(RSAUtil.KEY_SIZE_512);

		// The mixed Chinese and ASCII text exercises the UTF-8 and Base64 steps of the round trip.
		String str = "你好！Hello world!";
		String jiami = RSAUtil.encryptLong(RSAUtil.generateRSAPublicKey(keyPair), str);
		System.out.println(jiami);
		System.out.println("==========");
		String jiemi = RSAUtil.decryptLong(RSAUtil.generateRSAPrivateKey(keyPair), jiami);
		System.out.println(jiemi);
	}
}

/*
 * Holds a string only in an encoded form and converts it both ways. encrypt turns the text into
 * uppercase hex of its UTF-8 bytes and shifts each digit character by its index modulo 10,
 * wrapping inside 0-9 and leaving A-F alone. It then passes the result to StringUtil.hex2Base64;
 * decrypt undoes the steps in reverse order. The constructors and setFieldStr encode, getFieldStr
 * decodes on every call, and setCryptFieldStr stores its argument unchanged.
 */
package com.norrolix.common.util;


import java.io.Serializable;
import java.util.Objects;

/**
 * 密码模型
 */
public class CryptFieldModel implements Serializable {

	private static final long serialVersionUID = -8821964091802769984L;

	/**
	 * 密文
	 */
	protected String cryptFieldStr;

	public CryptFieldModel(String cryptFieldStr) {
		// Null or empty input encodes to "", so the no-argument constructor leaves an empty
		// encoded string.
		this.cryptFieldStr = encrypt(cryptFieldStr);
	}

	public CryptFieldModel() {
		this("");
	}
	
	/**
	 * 加密字段
	 * UTF-8编码后转为十六进制串，第i位若为数字则循环加上 i%10，最后转为Base64
	 * @param fieldStr
	 * @return
	 */
	public static String encrypt(String fieldStr) {
		String cryptFieldStr = "";
		
		if (fieldStr == null || fieldStr.length() == 0) {
			return cryptFieldStr;
		} else {
			StringBuilder sb = new StringBuilder();
			
			try {
				fieldStr = bytesToHexString(fieldStr.getBytes("UTF-8"), false);
				
				for (int i = 0; i < fieldStr.length(); i++) {
					// Example: "A" gives byte 41 and hex "41". Index 0 adds 0, keeping '4'; index
					// 1 adds 1, giving '2'; so "42" goes to Base64. A digit pushed past '9' wraps
					// by 10, so '9' at index 3 becomes '2'.
					int tmpChar = fieldStr.charAt(i);
					if (tmpChar >= 48 && tmpChar <= 57) {  // 0-9: 48-57
						tmpChar += (i % 10);
						
						if (tmpChar > 57) { 
							tmpChar -= 10;
						}
					} 
					
					sb.append((char) tmpChar);
				} 
			} catch(Throwable t) {
				// Any failure yields "" instead of an exception.
				return "";
			}
			
			cryptFieldStr = StringUtil.hex2Base64(sb.toString());
		}
		
		return cryptFieldStr;
	}

	/**
	 * 解密字段
	 * Base64转为十六进制串，第i位若为数字则循环减去 i%10，再按UTF-8解码
	 * @param cryptFieldStr
	 * @return
	 */
	public static String decrypt(String cryptFieldStr) {
		String fieldStr = "";
		
		if (cryptFieldStr == null || cryptFieldStr.length() == 0) {
			return fieldStr;
		} else {
			cryptFieldStr = StringUtil.base64ToHEX(cryptFieldStr);
			
			try {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < cryptFieldStr.length(); i++) {
					int tmpChar = cryptFieldStr.charAt(i);
					if (tmpChar >= 48 && tmpChar <= 57) {  // 0-9: 48-57
						// Mirrors the shift in encrypt: '2' at index 1 minus 1 gives '1', and
						// results below '0' wrap by adding 10.
						tmpChar -= (i % 10);
						
						if (tmpChar < 48) { 
							tmpChar += 10;
						}
					} 
					
					sb.append((char) tmpChar);
				}
				
				fieldStr = new String(hexStringToBytes(sb.toString()), "UTF-8");
			} catch(Throwable t) {
				return "";
			}
			
			return fieldStr;
		}
	}

	static final byte[] hexStringToBytes(String hexStr) {
		if (hexStr == null) {
			return null;
		} else {
			byte[] bs = new byte[0];
			boolean flag = false;
			
			try {
				hexStr = hexStr.trim();
				
				if (hexStr.indexOf("0x") == 0 || hexStr.indexOf("0X") == 0) {
					hexStr = hexStr.substring(2, hexStr.length());
				}
				
				if (hexStr.length() == 0) {
					return bs;
				}
				
				char[] chr = hexStr.toCharArray();
				char[] bsChr = chr;
				int len = chr.length;
				// An odd length gets a leading '0', so "ABC" is read as "0ABC" and becomes bytes
				// 0x0A, 0xBC.
				if (len % 2 != 0) {
					len += 1;
					bsChr = new char[len];
					
					for(int i = 0; i < len - 1; i++) {
						if (i == 0) {
							bsChr[0] = (char) 0x30;
						}
						
						bsChr[i+1] = chr[i];
					}
				}
				
				int nLen = len / 2;
				bs = new byte[nLen];
				int pos = 0;
				for (int i = 0; i < bsChr.length; i += 2) {
					byte bt = convertHex(bsChr[i]);
					byte bt2 = convertHex(bsChr[i + 1]);
					
					if (bt == -1 || bt2 == -1) {
						flag = true;
						break;
					}
					
					bs[pos++] = (byte) (bt * 16 + bt2);
				}
				
				// 含非十六进制字符时按原串字节返回
				if (flag) {
					bs = hexStr.getBytes("UTF-8");
				}
			} catch(Throwable ex) {}
			
			return bs;
		}
	}

	static final String bytesToHexString(byte[] src, boolean addPreStr) {
		if (src == null) {
			return null;
		} else if (src.length == 0) {
			return "";
		} else {
			String hexDigits = "0123456789ABCDEF";
			StringBuilder ret = new StringBuilder(src.length * 2);

			for (byte b : src) {
				// Masking with 15 after the shift drops the sign-extended bits, so byte -1 yields
				// "FF" instead of a negative index.
				ret.append(hexDigits.charAt(b >> 4 & 15));
				ret.append(hexDigits.charAt(b & 15));
			}

			if (addPreStr) {
				return "0x" + ret.toString();
			} else {
				return ret.toString();
			}
		}
	}

	private static byte convertHex(char c) {
		byte ret;
		if (c >= '0' && c <= '9') {
			ret = (byte) (c - 48);
		} else if (c >= 'a' && c <= 'f') {
			ret = (byte) (c - 97 + 10);
		} else {
			if (c < 'A' || c > 'F') {
				return -1;
			}

			ret = (byte) (c - 65 + 10);
		}

		return ret;
	}

	public String getFieldStr() {
		return decrypt(cryptFieldStr);
	}

	public void setFieldStr(String fieldStr) {
		this.cryptFieldStr = encrypt(fieldStr);
	}

	public String getCryptFieldStr() {
		return this.cryptFieldStr;
	}

	public void setCryptFieldStr(String cryptFieldStr) {
		this.cryptFieldStr = cryptFieldStr;
	}

	@Override
	/**
	 * 默认是密文
	 */
	public String toString() {
		return this.cryptFieldStr;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj instanceof CryptFieldModel) {
			CryptFieldModel caObj = (CryptFieldModel) obj;
			// Equality and hashCode use the encoded string, so a value stored through
			// setCryptFieldStr is compared exactly as given.
			return Objects.equals(this.cryptFieldStr, caObj.cryptFieldStr);
		} else {
			return false;
		}
	}

	@Override
	/**
	 * 默认使用密文的hashcode
	 */
	public int hashCode() {
		return Objects.hashCode(this.cryptFieldStr);
	}

}

/*
 * Holds one static helper comparing service type strings, where null matches only null.
 */
package com.norrolix.common.osservice.dm;

/**
 * 服务类型
 */
public interface Typeable {

	/**
	 * 比较服务类型，忽略大小写，可为 null
	 */
	static boolean equals(String type1, String type2) {
		return type1 == null ? type2 == null : type1.equalsIgnoreCase(type2);
	}
}

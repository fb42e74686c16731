/*
 * Holds string values by key; a repeated key replaces the value, and an absent key reads as null.
 */
package com.norrolix.common.util.system.command.linux.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 命令查询到的数据，按key保存
 */
public class CommandData {

	private Map<String, String> datas = new HashMap<>();

	public void setData(String key, String value) {
		datas.put(key, value);
	}

	public String getData(String key) {
		return datas.get(key);
	}
}

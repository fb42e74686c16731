/*
 * Overrides setData so that repeated kB-valued keys add up across mappings: "4 kB" then "8 kB"
 * stores "12 kB".
 */
package com.norrolix.common.util.system.command.linux.data;

/**
 * /proc/<pid>/smaps 的数据：key每个映射出现一次，kB值累加
 */
public class ProcPidSmapsData extends CommandData {

	@Override
	public void setData(String key, String value) {
		String old = getData(key);
		// Other values, and first occurrences, are stored as given.
		if (old != null && old.endsWith(" kB") && value.endsWith(" kB")) {
			value = (kB(old) + kB(value)) + " kB";
		}
		super.setData(key, value);
	}

	private static long kB(String value) {
		return Long.parseLong(value.substring(0, value.length() - 3).trim());
	}
}

/*
 * Every call waits on the calling thread for reg to finish; the write methods report only whether
 * reg exited with code 0.
 */
package com.norrolix.common.util;

/**
 * 通过Windows的reg命令读写注册表，非Windows平台返回""/false
 */
public class RegistryUtil {
	/**
	 * 读取注册表值，不存在时返回""
	 */
	public static String getValue(String key, String name) {
		String output = reg("query", key, "/v", name);
		if (output != null) {
			// 值所在行：名称    类型    数据
			for (String line : output.split("\\R")) {
				// Splits on exactly four spaces into at most three parts, so data containing
				// spaces stays whole: "Path    REG_SZ    a b" gives "a b".
				String[] arr = line.trim().split(" {4}", 3);
				// The name match ignores case; a missing value and an empty one both end up as "".
				if (arr.length == 3 && arr[0].equalsIgnoreCase(name)) {
					return arr[2];
				}
			}
		}
		return "";
	}

	public static boolean addValue(String key, String name, String value) {
		return reg("add", key, "/v", name, "/d", value, "/f") != null;
	}

	public static boolean deleteKey(String key) {
		return reg("delete", key, "/f") != null;
	}

	public static boolean deleteValue(String key, String name) {
		return reg("delete", key, "/v", name, "/f") != null;
	}

	/**
	 * 执行reg命令，成功返回其输出，失败或非Windows返回null
	 */
	private static String reg(String... args) {
		if (!SystemUtil.isWindows()) {
			return null;
		}
		String[] command = new String[args.length + 1];
		command[0] = "reg";
		System.arraycopy(args, 0, command, 1, args.length);
		ProcessCallable.ProcessProcessor processor = new ProcessCallable.ProcessProcessor();
		new ProcessCallable(command, null, processor).call();
		return processor.isSuccess() ? processor.output : null;
	}
}

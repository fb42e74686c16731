/*
 * Finds the services that belong to Globals.DM_HOME and reports their start type and running
 * state. When SystemUtil.getOS() returns 1 it parses sc output; otherwise it inspects the file
 * system and runs the service script. Every external command goes through exec, which yields null
 * on any failure, so a failed command reads as no match or as not running.
 */
package com.norrolix.tool.util;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.tool.Globals;
import com.norrolix.tool.model.OsService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 安装目录下的操作系统服务
 */
public class ServiceUtil {

	/**
	 * 获取 Globals.DM_HOME 下安装的服务
	 * @param withStartType 是否读取启动方式
	 * @return 服务列表
	 */
	public static List<OsService> getOsServiceList(boolean withStartType) {
		List<String> names = new ArrayList<String>();
		if (SystemUtil.getOS() == 1) {
			// 可执行路径位于安装目录下的服务
			for (String line : StringUtil.trimToEmpty(exec("sc", "query", "type=", "service", "state=", "all")).split("\n")) {
				line = line.trim();
				if (line.startsWith("SERVICE_NAME:")) {
					// 13 is the length of "SERVICE_NAME:", so the rest of the line is the name.
					String name = line.substring(13).trim();
					// Compares case-insensitively against the whole BINARY_PATH_NAME line, so a
					// path under DM_HOME written in any letter case matches.
					if (StringUtil.containsIgnoreCase(getConfig(name, "BINARY_PATH_NAME"), Globals.DM_HOME)) {
						names.add(name);
					}
				}
			}
		} else {
			// DM_HOME/bin 下名称含 Service 的可执行文件
			File[] files = new File(Globals.DM_HOME, "bin").listFiles();
			if (files != null) {
				// Sorting by path gives callers a stable order.
				Arrays.sort(files);
				for (File file : files) {
					if (file.isFile() && file.canExecute() && file.getName().contains("Service")) {
						names.add(file.getName());
					}
				}
			}
		}
		List<OsService> list = new ArrayList<OsService>();
		for (String name : names) {
			// CSS is checked first, so a name containing both CSS and ASM counts as CSS.
			String type = name.contains("CSS") ? "CSS" : name.contains("ASM") ? "ASM" : "";
			list.add(new OsService(name, type, withStartType ? new OsService.StartType(getOsServiceStartType(name)) : null));
		}
		return list;
	}

	/**
	 * 获取服务启动方式
	 * @return 1 开机启动，2 手动启动
	 */
	public static int getOsServiceStartType(String serviceName) {
		if (SystemUtil.getOS() == 1) {
			// Counts as start at boot when the START_TYPE line contains AUTO_START; a missing line
			// gives "" and so 2. Elsewhere it gives 1 when a systemd unit or either init script
			// exists.
			return getConfig(serviceName, "START_TYPE").contains("AUTO_START") ? 1 : 2;
		}
		return new File(Globals.EL7_SYSTEMD_PATH, serviceName + ".service").exists()
				|| new File("/etc/rc.d/init.d", serviceName).exists()
				|| new File("/etc/init.d", serviceName).exists() ? 1 : 2;
	}

	/**
	 * 获取服务状态
	 * @return 1 运行，2 未运行
	 */
	public static int getOsServiceState(String serviceName) {
		if (SystemUtil.getOS() == 1) {
			return StringUtil.trimToEmpty(exec("sc", "query", serviceName)).contains("RUNNING") ? 1 : 2;
		}
		// A zero exit code from "script status" means running; a missing script or a nonzero exit
		// gives 2.
		return exec(LinuxServiceUtil.getServiceFilePath(serviceName), "status") != null ? 1 : 2;
	}

	/**
	 * sc qc 输出中以 key 开头的行
	 */
	private static String getConfig(String serviceName, String key) {
		for (String line : StringUtil.trimToEmpty(exec("sc", "qc", serviceName)).split("\n")) {
			line = line.trim();
			if (line.startsWith(key)) {
				// Returns the whole trimmed line, key and value together, so callers test it with
				// contains; no match gives "".
				return line;
			}
		}
		return "";
	}

	/**
	 * 执行命令
	 * @return 命令输出，执行失败或退出码非 0 时为 null
	 */
	static String exec(String... command) {
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			// Closing stdin lets a command that reads input see end of stream instead of waiting.
			process.getOutputStream().close();
			// All output, with stderr merged in, is read before waitFor so a full pipe cannot
			// stall the child. The bytes are decoded with the platform default charset.
			String out = new String(process.getInputStream().readAllBytes());
			return process.waitFor() == 0 ? out : null;
		} catch (Exception e) {
			return null;
		}
	}
}

/*
 * Helpers for service scripts: build a script path under the install directory, make a file
 * executable, and remove a service registration. delLinuxService picks link prefixes and rc
 * directories from SystemUtil.getOS() and the service type, and runs a deregistration tool when
 * one exists. It then deletes the per-run-level links and the init script, and ends by deleting
 * the script in binDir.
 */
package com.norrolix.tool.util;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.tool.Globals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;

/**
 * Unix 服务脚本工具
 */
public class LinuxServiceUtil {
	private static final Log log = LogFactory.getLog(LinuxServiceUtil.class);

	/**
	 * @return 服务脚本路径 DM_HOME/bin/服务名
	 */
	public static String getServiceFilePath(String serviceName) {
		// Reads Globals.DM_HOME at each call, so a directory reset at startup is used.
		return Globals.DM_HOME + SystemUtil.FILE_SEPARATOR + "bin" + SystemUtil.FILE_SEPARATOR + serviceName;
	}

	/**
	 * 将文件权限改为 755
	 */
	public static void chmod755ToFile(File file) {
		try {
			Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
		} catch (Exception e) {
			// Failures are logged and not thrown, including UnsupportedOperationException on file
			// systems without POSIX permissions, so callers carry on.
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * 删除服务（root 执行）：开机链接、启动脚本、chkconfig/update-rc.d 注册及 binDir 下的服务脚本，
	 * 与 UnInstallUtil.createUninstallShellScript 生成的脚本一致。EL7 的 systemd 单元由调用方停用并删除。
	 */
	public static void delLinuxService(String serviceName, String binDir, String serviceType) {
		int os = SystemUtil.getOS();
		boolean css = Typeable.equals(serviceType, "CSS");
		boolean asm = Typeable.equals(serviceType, "ASM");
		// Link prefixes by type: CSS gives K06 and S94, ASM gives K04 and S96, and any other type
		// gives K02 and S98.
		String kLevel = css ? "06" : asm ? "04" : "02";
		String sLevel = css ? "94" : asm ? "96" : "98";
		// 开机链接目录前缀及启动脚本目录
		String rcDir = null;
		String initDir = null;
		// When os is 2 and IS_EL7 holds, no branch runs, so rcDir stays null and only the binDir
		// script is removed here.
		if (os == 2 && !Globals.IS_EL7) {
			if (!SystemUtil.isSampleUbuntu()) {
				rcDir = "/etc/rc.d/rc";
				initDir = "/etc/rc.d/init.d/";
				if (new File("/sbin/chkconfig").exists()) {
					ServiceUtil.exec("/sbin/chkconfig", "--del", serviceName);
				}
			} else {
				rcDir = "/etc/rc";
				initDir = "/etc/init.d/";
				if (new File("/usr/sbin/update-rc.d").exists()) {
					ServiceUtil.exec("/usr/sbin/update-rc.d", "-f", serviceName, "remove");
				}
			}
		} else if (os == 3) {
			rcDir = "/etc/rc";
			initDir = "/etc/init.d/";
		} else if (os == 4) {
			rcDir = "/etc/rc.d/rc";
			initDir = "/etc/rc.d/init.d/";
		} else if (os == 5) {
			// In this case both prefixes share one value; for example, an ASM service gets K700
			// and S700.
			kLevel = sLevel = css ? "600" : asm ? "700" : "800";
			rcDir = "/sbin/rc";
			initDir = "/sbin/init.d/";
		} else if (os == 6) {
			// 删除 /etc/rc.local 中的 服务名_enable= 行
			File rcLocal = new File("/etc/rc.local");
			if (rcLocal.isFile()) {
				try {
					List<String> lines = FileUtil.readLines(rcLocal);
					// Keeps every line that does not start with the exact name plus "_enable=".
					// The file is rewritten even when nothing matched, ending with one line
					// separator.
					lines.removeIf(line -> line.startsWith(serviceName + "_enable="));
					FileUtil.writeText(rcLocal, String.join(SystemUtil.LINE_SEPARATOR, lines) + SystemUtil.LINE_SEPARATOR);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
		}
		if (rcDir != null) {
			// 运行级别 0、1、6 为 K 链接，2-5 为 S 链接；HP-UX 只有 0-3
			for (int i = 0; i <= (os == 5 ? 3 : 6); i++) {
				// Example: a CSS service named X with os 3 removes /etc/rc0.d/K06X and
				// /etc/rc1.d/K06X, then /etc/rc2.d/S94X through /etc/rc5.d/S94X, and
				// /etc/rc6.d/K06X. Missing files are skipped because File.delete just returns
				// false.
				new File(rcDir + i + ".d/" + (i < 2 || i == 6 ? "K" + kLevel : "S" + sLevel) + serviceName).delete();
			}
			new File(initDir + serviceName).delete();
		}
		new File(binDir, serviceName).delete();
	}
}

/*
 * Static queries on the running JVM and OS: a platform code from os.name, user and locale
 * properties, POSIX ownership and chown, path syntax checks and a few fixed file locations. Most
 * platform tests go through getOS, which rescans os.name on every call, and chownToFile runs
 * synchronously through ProcessCallable.
 */
package com.norrolix.common.util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributes;
import java.util.Locale;

import com.norrolix.common.util.system.user.OSUserUtil;

public class SystemUtil {
	public static final String FILE_SEPARATOR = File.separator;
	public static final String LINE_SEPARATOR = System.lineSeparator();
	/** 操作系统本地编码 */
	public static final String CURRENT_OS_ENCODING = System.getProperty("native.encoding");
	public static final String CURRENT_OS_TMPDIR = System.getProperty("java.io.tmpdir");

	/**
	 * The order sets the codes, since the index plus one is returned, so entries must keep their
	 * positions.
	 */
	private static final String[] OS_NAMES = { "windows", "linux", "sunos", "aix", "hp-ux", "freebsd", "mac" };

	/**
	 * 操作系统类型：1 Windows，2 Linux，3 Solaris，4 AIX，5 HP-UX，6 FreeBSD，7 macOS，其他为0
	 */
	public static int getOS() {
		String osName = System.getProperty("os.name").toLowerCase();
		for (int i = 0; i < OS_NAMES.length; i++) {
			// A prefix match on the lowercased name: "Mac OS X" matches "mac" for 7, and "SunOS"
			// matches "sunos" for 3.
			if (osName.startsWith(OS_NAMES[i])) {
				return i + 1;
			}
		}
		return 0;
	}

	public static boolean isWindows() {
		return getOS() == 1;
	}

	public static boolean isWindowsXP() {
		return System.getProperty("os.name").equalsIgnoreCase("Windows XP");
	}

	/**
	 * Solaris、AIX、HP-UX、FreeBSD
	 */
	public static boolean isUnix() {
		return getOS() >= 3 && getOS() <= 6;
	}

	public static boolean isRoot() {
		// Decided by the user.name property, not by the process's user id.
		return !isWindows() && "root".equals(getCurrentOSUserName());
	}

	public static boolean isJvm64() {
		return "64".equals(System.getProperty("sun.arch.data.model"));
	}

	public static String getCurrentOSUserName() {
		return System.getProperty("user.name");
	}

	/**
	 * 用户主目录，用户不存在或读取失败时返回""
	 */
	public static String getHomeOfOSUser(String userName) {
		try {
			return OSUserUtil.getOSUser(userName).getHome();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 路径的属主和属组，读取失败返回空数组
	 */
	public static String[] getOwnerGroupPowerOfDirForLinux(String path) {
		try {
			PosixFileAttributes attrs = Files.readAttributes(Paths.get(path), PosixFileAttributes.class);
			// The result holds the owner then the group, the order chownToFile expects.
			return new String[] { attrs.owner().getName(), attrs.group().getName() };
		} catch (Exception e) {
			return new String[0];
		}
	}

	/**
	 * chown 用户:组
	 */
	public static void chownToFile(File file, String[] userAndGroup, boolean recursive) {
		// Needs at least two entries; the empty array from a failed lookup would throw here.
		String owner = userAndGroup[0] + ":" + userAndGroup[1];
		String[] command = recursive ? new String[] { "chown", "-R", owner, file.getPath() }
				: new String[] { "chown", owner, file.getPath() };
		// Waits for chown to finish; its exit code and errors are not reported.
		new ProcessCallable(command, null, new ProcessCallable.ProcessProcessor()).call();
	}

	public static boolean isValidPath(String path) {
		try {
			// Only checks syntax; the path need not exist.
			Paths.get(path);
			return true;
		} catch (InvalidPathException e) {
			return false;
		}
	}

	/**
	 * 是否为Debian式的/etc/init.d与/etc/rcN.d布局（而非/etc/rc.d/init.d）
	 */
	public static boolean isSampleUbuntu() {
		return !new File("/etc/rc.d/init.d").exists() && new File("/etc/init.d").isDirectory()
				&& new File("/etc/rc2.d").isDirectory();
	}

	public static String getShellScriptHead(int os) {
		// Returns the same header for every os value.
		return "#!/bin/sh";
	}

	public static String getDmSvcConfFilePath() {
		return isWindows() ? System.getenv("SystemRoot") + "\\system32\\dm_svc.conf" : "/etc/dm_svc.conf";
	}

	public static Locale getExternalLocale() {
		return Locale.getDefault();
	}

	public static void setDefaultLocale(Locale locale) {
		// Changes the default for the whole JVM; Messages keeps its own locale, which is set
		// separately.
		Locale.setDefault(locale);
	}
}

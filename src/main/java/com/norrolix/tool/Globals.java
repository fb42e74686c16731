/*
 * Static settings for the uninstaller, read from JVM system properties and the file system when
 * the class is first initialized, so the properties must be set before the first use; DM_HOME and
 * UNINSTALL_FILE_LIST stay writable for later code.
 */
package com.norrolix.tool;

import java.io.File;

/**
 * 卸载程序全局变量
 */
public class Globals {

	/** 安装目录，控制台和界面启动时可重新设置 */
	public static String DM_HOME = System.getProperty("DM_HOME");

	/** 是否为精简安装及其安装类型 */
	public static final boolean SIMPLE_INSTALL = Boolean.getBoolean("SIMPLE_INSTALL");
	/**
	 * Integer.getInteger yields 0 when the property is absent or is not a valid integer.
	 */
	public static final int SIMPLE_INSTALL_TYPE = Integer.getInteger("SIMPLE_INSTALL_TYPE", 0);

	/** 是否按安装文件列表卸载，读取列表失败时置为 false */
	public static boolean UNINSTALL_FILE_LIST = true;

	public static final boolean DM8 = true;

	/**
	 * IS_EL7 tests this directory once, at class initialization, so a directory created afterwards
	 * is not seen.
	 */
	public static final String EL7_SYSTEMD_PATH = "/usr/lib/systemd/system";

	/** 是否使用 systemd 注册服务 */
	public static final boolean IS_EL7 = new File(EL7_SYSTEMD_PATH).isDirectory();

	/**
	 * 加载本类
	 */
	public static void DUMMY() {
	}
}

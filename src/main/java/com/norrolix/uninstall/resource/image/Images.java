/*
 * Builds classpath-absolute resource paths for image and icon files that sit in the same package
 * as this class. The package name is read from the class at runtime and turned into a
 * slash-separated prefix, and each constant appends one file name to it, so the constants are
 * plain strings to pass to a resource lookup.
 */
package com.norrolix.uninstall.resource.image;

public class Images {
	/**
	 * Read from the class itself, so moving the class to another package moves every path with it.
	 */
	private static final String PACKAGE_NAME = Images.class.getPackage().getName();
	/**
	 * Leading slash makes the path absolute on the classpath, e.g.
	 * "/com/norrolix/uninstall/resource/image/" followed by a file name such as "ok.png".
	 */
	public static final String PREFIX = "/" + PACKAGE_NAME.replace(".", "/") + "/";
	/**
	 * Each constant depends on PREFIX, and PREFIX on PACKAGE_NAME, so static initialisation must
	 * keep this declaration order.
	 */
	public static final String DBCA = PREFIX + "dbca.png";
	public static final String NORROLIX_LOGO = PREFIX + "dmlogo.png";
	public static final String INSTALL_WELCOME = PREFIX + "replication_welcome.png";
	public static final String INSTALL_SPLASH = PREFIX + "install_splash.bmp";
	public static final String UNINSTALL_DESCRIPTOR = PREFIX + "uninstallbg.png";
	public static final String UNINSTALL_TITLE = PREFIX + "uninstall16.png";
	public static final String NEXT_DISABLE = PREFIX + "next_disabled.png";
	public static final String NEXT_ABLE = PREFIX + "next.png";
	public static final String OK = PREFIX + "ok.png";
	public static final String INSTALL_DIALOG_TITLE = PREFIX + "dialog_title.png";
	public static final String INSTALL_MODERN = PREFIX + "modern-install.png";
	/**
	 * The .ico entries are built the same way as the .png and .bmp ones; only the file name
	 * differs.
	 */
	public static final String INSTALL_MODERN_ICO = PREFIX + "modern-install.ico";
	public static final String INSTALL_MODERN_FULL_ICO = PREFIX + "modern-install-full.ico";
	public static final String UNINSTALL_MODERN_FULL_ICO = PREFIX + "modern-uninstall-full.ico";
	public static final String UNINSTALL_MODERN_ICO = PREFIX + "modern-uninstall.ico";
	
	
	/**
	 * Message-box style images, resolved from the same package prefix as the entries above.
	 */
	public static final String SYSTEM_ERROR = PREFIX + "system_error.png";
	public static final String SYSTEM_WARNING = PREFIX + "system_warning.png";
	public static final String SYSTEM_QUESTION = PREFIX + "system_question.png";
	public static final String SYSTEM_INFORMATION = PREFIX + "system_information.png";
	
	public static final String SCRIPT_NODE = PREFIX + "node_script.png";

}

package com.norrolix.uninstall.resource.image;

/**
 * Classpath paths of the installer image resources, all built under this class's own package.
 */
public class Images {
	private static final String PACKAGE1 = Images.class.getPackage().getName();
	/**
	 * Leading slash makes the path absolute on the classpath, e.g.
	 * "/com/norrolix/uninstall/resource/image/" followed by a file name such as "ok.png".
	 */
	public static final String PREFIX = new StringBuilder("/").append(PACKAGE1.replace(".", "/")).append("/").toString();
	/**
	 * Each constant depends on PREFIX, and PREFIX on PACKAGE1, so static initialisation must keep
	 * this declaration order.
	 */
	public static final String DBCA = new StringBuilder(PREFIX).append("dbca.png").toString();
	public static final String NORROLIX_LOGO = new StringBuilder(PREFIX).append("dmlogo.png").toString();
	public static final String INSTALL_WELCOME = new StringBuilder(PREFIX).append("replication_welcome.png").toString();
	public static final String INSTALL_SPLASH = new StringBuilder(PREFIX).append("install_splash.bmp").toString();
	public static final String UNINSTALL_DESCRIPTOR = new StringBuilder(PREFIX).append("uninstallbg.png").toString();
	public static final String UNINSTALL_TITLE = new StringBuilder(PREFIX).append("uninstall16.png").toString();
	public static final String NEXT_DISABLE = new StringBuilder(PREFIX).append("next_disabled.png").toString();
	public static final String NEXT_ABLE = new StringBuilder(PREFIX).append("next.png").toString();
	public static final String OK = new StringBuilder(PREFIX).append("ok.png").toString();
	public static final String INSTALL_DIALOG_TITLE = new StringBuilder(PREFIX).append("dialog_title.png").toString();
	public static final String INSTALL_MODERN = new StringBuilder(PREFIX).append("modern-install.png").toString();
	public static final String INSTALL_MODERN_ICO = new StringBuilder(PREFIX).append("modern-install.ico").toString();
	public static final String INSTALL_MODERN_FULL_ICO = new StringBuilder(PREFIX).append("modern-install-full.ico").toString();
	public static final String UNINSTALL_MODERN_FULL_ICO = new StringBuilder(PREFIX).append("modern-uninstall-full.ico").toString();
	public static final String UNINSTALL_MODERN_ICO = new StringBuilder(PREFIX).append("modern-uninstall.ico").toString();
	
	
	public static final String SYSTEM_ERROR = new StringBuilder(PREFIX).append("system_error.png").toString();
	public static final String SYSTEM_WARNING = new StringBuilder(PREFIX).append("system_warning.png").toString();
	public static final String SYSTEM_QUESTION = new StringBuilder(PREFIX).append("system_question.png").toString();
	public static final String SYSTEM_INFORMATION = new StringBuilder(PREFIX).append("system_information.png").toString();
	
	public static final String SCRIPT_NODE = new StringBuilder(PREFIX).append("node_script.png").toString();

}

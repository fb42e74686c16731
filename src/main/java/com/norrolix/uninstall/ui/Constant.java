/*
 * Holds the shared background colours, built from RGB values, and the file name of the uninstall
 * log.
 */
package com.norrolix.uninstall.ui;

import com.norrolix.common.gui.util.ColorFactory;

import org.eclipse.swt.graphics.Color;

public class Constant {
	public static final Color RIGHT_BACKGROUND_COLOR = ColorFactory.getColor(230, 240, 248);
	public static final Color LEFT_BACKGROUND_COLOR = ColorFactory.getColor(205, 227, 241);
	
	/**
	 * A bare file name; whoever uses it supplies the directory.
	 */
	public static final String UNINSTALL_FILES_LOG_FILE_NAME = "uninstall_files.log";
}

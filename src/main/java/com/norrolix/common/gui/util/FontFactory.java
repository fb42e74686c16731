/*
 * Keeps one shared Font per FontData, created on the default display at the first request and
 * returned again for equal FontData.
 */
package com.norrolix.common.gui.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class FontFactory {
	private static final Map<FontData, Font> fonts = new HashMap<FontData, Font>();

	/**
	 * 缓存的字体，调用者不要释放
	 */
	public static synchronized Font getFont(FontData fontData) {
		return fonts.computeIfAbsent(fontData, fd -> new Font(Display.getDefault(), fd));
	}
}

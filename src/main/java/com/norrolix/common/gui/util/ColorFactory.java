/*
 * Hands out one shared SWT Color per RGB triple, created on the first request and reused for equal
 * values afterwards.
 */
package com.norrolix.common.gui.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public class ColorFactory {
	private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();

	/**
	 * 缓存的颜色，调用者不要释放
	 */
	public static synchronized Color getColor(int r, int g, int b) {
		return colors.computeIfAbsent(new RGB(r, g, b), Color::new);
	}
}

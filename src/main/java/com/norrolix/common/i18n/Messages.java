/*
 * Keeps bundles in a copy-on-write list so lookups can run while bundles are added, and formats
 * the message it finds; a key found nowhere comes back unchanged.
 */
package com.norrolix.common.i18n;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 国际化消息：按注册顺序在资源包中查找键
 */
public class Messages {
	private static final List<ResourceBundle> bundles = new CopyOnWriteArrayList<ResourceBundle>();

	/**
	 * Read only at registration, so changing it affects later registrations only.
	 */
	private static Locale defaultLocale = Locale.getDefault();

	public static void setDefaultLocale(Locale locale) {
		defaultLocale = locale;
	}

	/**
	 * 注册资源包，如"/a/b/messages"，找不到则跳过
	 */
	public static void registerResource(String path) {
		// Example: "/a/b/messages" becomes the bundle name "a.b.messages".
		String name = (path.startsWith("/") ? path.substring(1) : path).replace('/', '.');
		try {
			bundles.add(ResourceBundle.getBundle(name, defaultLocale));
		} catch (MissingResourceException e) {
			// 跳过不存在的资源包
		}
	}

	public static String getMessage(String key, Object... args) {
		for (ResourceBundle bundle : bundles) {
			if (bundle.containsKey(key)) {
				String message = bundle.getString(key);
				// MessageFormat runs only when arguments are given, so quotes and braces in
				// messages without arguments stay literal.
				return args == null || args.length == 0 ? message : MessageFormat.format(message, args);
			}
		}
		return key;
	}
}

/*
 * getImage goes through getImageDescriptor, which calls find. For each candidate name, find tries
 * every registered class loader in order. Results are cached by the name as given and never
 * recomputed, so packages and loaders should be registered before the first lookup of a name.
 */
package com.norrolix.common.gui.util;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * 图片缓存。以"/"开头的是类路径，其他名字在已添加的包中查找
 */
public class ImageFactory {
	private static final List<String> packages = new ArrayList<String>();
	private static final List<ClassLoader> loaders = new ArrayList<ClassLoader>();
	private static final Map<String, ImageDescriptor> descriptors = new HashMap<String, ImageDescriptor>();
	private static final Map<String, Image> images = new HashMap<String, Image>();

	static {
		// The class's own loader is always tried first.
		loaders.add(ImageFactory.class.getClassLoader());
	}

	public static void addImagePackage(String path) {
		packages.add(path);
	}

	public static void addClassLoader(ClassLoader loader) {
		loaders.add(loader);
	}

	public static synchronized ImageDescriptor getImageDescriptor(String path) {
		return descriptors.computeIfAbsent(path, p -> ImageDescriptor.createFromURL(find(p)));
	}

	public static synchronized Image getImage(String path) {
		return images.computeIfAbsent(path, p -> getImageDescriptor(p).createImage());
	}

	private static URL find(String path) {
		List<String> names = new ArrayList<String>();
		if (path.startsWith("/")) {
			names.add(path);
		} else {
			for (String pkg : packages) {
				// The first character of every candidate is dropped below, so package paths are
				// expected to start with "/", like "/icons".
				names.add(pkg + "/" + path);
			}
		}
		for (String name : names) {
			for (ClassLoader loader : loaders) {
				// ClassLoader.getResource takes names without a leading slash.
				URL url = loader.getResource(name.substring(1));
				if (url != null) {
					return url;
				}
			}
		}
		// 找不到时JFace给出缺省图片
		return null;
	}

	/**
	 * System images are owned by the display, so callers should not dispose them.
	 */
	public static Image getErrorImage() {
		return Display.getDefault().getSystemImage(SWT.ICON_ERROR);
	}

	public static Image getInfoImage() {
		return Display.getDefault().getSystemImage(SWT.ICON_INFORMATION);
	}

	public static Image getQuestionImage() {
		return Display.getDefault().getSystemImage(SWT.ICON_QUESTION);
	}

	public static Image getWarningImage() {
		return Display.getDefault().getSystemImage(SWT.ICON_WARNING);
	}
}

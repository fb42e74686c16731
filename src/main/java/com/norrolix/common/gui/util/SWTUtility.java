/*
 * SWT helpers for checking whether a display can open, centring shells, scaling sizes and images
 * by screen DPI, and setting up scrolled composites. The two scrolled-composite methods pair up:
 * initScrolledComposite creates the content panel, the caller fills it, then
 * setScrolledCompositeContent attaches it and fixes its minimum size.
 */
package com.norrolix.common.gui.util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SWTUtility {
	/**
	 * 能否打开Display（如无图形环境则不能）
	 */
	public static boolean canInitGUI() {
		// Catches Throwable so that Errors raised while opening the display also give false.
		try {
			Display.getDefault();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * 窗口在所在显示器上居中
	 */
	public static void centerShell(Shell shell) {
		Rectangle area = shell.getMonitor().getClientArea();
		Point size = shell.getSize();
		// Example: an 800x600 shell on a 1920x1080 area at 0,0 lands at 560,240.
		shell.setLocation(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2);
	}

	/**
	 * 按DPI/96缩放
	 */
	public static int scaleByDPI(int value) {
		// Multiplies before dividing to keep precision: 20 at 144 DPI gives 30, and at 96 DPI it
		// stays 20.
		return value * Display.getDefault().getDPI().x / 96;
	}

	public static Image scaleByDPI(Image image) {
		ImageData data = image.getImageData();
		ImageData scaled = scale(data);
		// At 96 DPI the same image comes back; otherwise a new Image is allocated.
		return scaled == data ? image : new Image(image.getDevice(), scaled);
	}

	public static ImageDescriptor scaleByDPI(ImageDescriptor descriptor) {
		ImageData data = descriptor.getImageData(100);
		ImageData scaled = scale(data);
		return scaled == data ? descriptor : ImageDescriptor.createFromImageData(scaled);
	}

	private static ImageData scale(ImageData data) {
		int width = scaleByDPI(data.width);
		int height = scaleByDPI(data.height);
		return width == data.width && height == data.height ? data : data.scaledTo(width, height);
	}

	/**
	 * 初始化滚动面板，返回其内容面板
	 */
	public static Composite initScrolledComposite(ScrolledComposite sc) {
		sc.setLayoutData(new GridData(GridData.FILL_BOTH));
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		Composite composite = new Composite(sc, SWT.NONE);
		composite.setLayout(new GridLayout());
		return composite;
	}

	public static void setScrolledCompositeContent(ScrolledComposite sc, Composite composite) {
		sc.setContent(composite);
		// Call this after filling the composite so that the computed minimum size includes its
		// children.
		sc.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
}

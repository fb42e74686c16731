/*
 * Wizard page base that builds only an empty container when JFace asks for the control, and fills
 * it the first time the page becomes visible.
 */
package com.norrolix.common.gui.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * 向导页基类：第一次显示时才创建内容
 */
public abstract class AbstractWizardPage extends WizardPage {
	private Composite container;
	private Shell shell;
	private boolean created;

	protected AbstractWizardPage(String pageName) {
		super(pageName);
	}

	@Override
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		setControl(container);
		// Cached here so getShell works off the UI thread; it is null before createControl runs.
		shell = parent.getShell();
	}

	/**
	 * 第一次显示时填充页面
	 */
	public abstract void lazyCreateControl(Composite parent);

	/**
	 * 每次显示后调用
	 */
	public void afterCurrentPageShow() {
	}

	/**
	 * 点击下一步时调用，返回false则停留在本页
	 */
	public boolean beforeNextPageShow() {
		return true;
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible && !created) {
			// Set before the call so that a nested setVisible cannot build the page twice.
			created = true;
			lazyCreateControl(container);
			container.layout();
		}
		super.setVisible(visible);
		if (visible) {
			afterCurrentPageShow();
			// A full relayout after afterCurrentPageShow, so that changes it makes to children get
			// sized.
			container.layout(true, true);
		}
	}

	/**
	 * 任何线程都可调用（Control.getShell()只允许UI线程）
	 */
	@Override
	public Shell getShell() {
		return shell;
	}
}

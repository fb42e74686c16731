/*
 * JFace wizard whose Finish enablement comes only from a flag, which stays false until
 * setCanFinish(true) is called.
 */
package com.norrolix.common.gui.wizard;

import org.eclipse.jface.wizard.Wizard;

public abstract class CommonWizard extends Wizard {
	private boolean canFinish;

	public void setCanFinish(boolean canFinish) {
		this.canFinish = canFinish;
	}

	/**
	 * CommonWizardDialog没有"关于"按钮，设置无效果
	 */
	public void setAboutAvailable(boolean aboutAvailable) {
	}

	@Override
	public boolean canFinish() {
		return canFinish;
	}
}

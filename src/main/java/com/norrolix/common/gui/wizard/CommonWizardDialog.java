/*
 * Wizard dialog that makes getButton public and lets an AbstractWizardPage veto moving to the next
 * page.
 */
package com.norrolix.common.gui.wizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

public class CommonWizardDialog extends WizardDialog {

	public CommonWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}

	@Override
	public Button getButton(int id) {
		return super.getButton(id);
	}

	/**
	 * 先询问当前页能否离开
	 */
	@Override
	protected void nextPressed() {
		// Pages of other types always advance; a false answer leaves the current page shown.
		if (!(getCurrentPage() instanceof AbstractWizardPage)
				|| ((AbstractWizardPage) getCurrentPage()).beforeNextPageShow()) {
			super.nextPressed();
		}
	}
}

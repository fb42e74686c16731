/*
 * Wraps the uninstall wizard in a dialog whose shell can be minimized and maximized and shows the
 * uninstaller icon. Cancelling or closing the dialog masks UninstallMetaData.EXE_TYPE with
 * EXE_STOP before the default handling runs.
 */
package com.norrolix.uninstall.ui.wizard;

import com.norrolix.common.gui.util.ImageFactory;
import com.norrolix.common.gui.util.SWTUtility;
import com.norrolix.common.gui.wizard.CommonWizardDialog;
import com.norrolix.uninstall.UninstallMetaData;
import com.norrolix.uninstall.resource.image.Images;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class UninstallWizardDialog extends CommonWizardDialog {

	public UninstallWizardDialog(Shell parentShell, Wizard wizard) {
		super(parentShell, wizard);

	}

	@Override
	public void setShellStyle(int shellStyle) {

		super.setShellStyle(shellStyle | SWT.MIN | SWT.MAX);
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setImage(SWTUtility.scaleByDPI(ImageFactory
				.getImage(Images.UNINSTALL_TITLE)));

		super.configureShell(newShell);
	}

	@Override
	protected void cancelPressed() {
		
		// Same bitwise AND as in close; applying it twice gives the same value, so a cancel that
		// also closes the dialog ends in the same state.
		UninstallMetaData.EXE_TYPE = UninstallMetaData.EXE_TYPE
				& UninstallMetaData.EXE_STOP;
		super.cancelPressed();
	}

	@Override
	public boolean close() {

		UninstallMetaData.EXE_TYPE = UninstallMetaData.EXE_TYPE
				& UninstallMetaData.EXE_STOP;
		
		return super.close();
	}
}

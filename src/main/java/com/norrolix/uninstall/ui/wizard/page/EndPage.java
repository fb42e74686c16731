/*
 * Final wizard page: it shows the progress panel with the third step current, next to a read-only
 * wrapped message, and when shown it leaves Finish as the only usable button. The message text is
 * set only in afterCurrentPageShow, so the lazily created control stays empty until then. The
 * class also holds a standalone main that writes an uninstall command into the Windows RunOnce
 * registry key.
 */
package com.norrolix.uninstall.ui.wizard.page;

import com.norrolix.common.gui.wizard.AbstractWizardPage;
import com.norrolix.common.gui.wizard.CommonWizard;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.RegistryUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.tool.Globals;
import com.norrolix.uninstall.ui.wizard.UninstallComposite;
import com.norrolix.uninstall.ui.wizard.UninstallWizard;
import com.norrolix.uninstall.ui.wizard.UninstallWizardDialog;
import com.norrolix.uninstall.utils.UnInstallUtil;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class EndPage extends AbstractWizardPage {
	private StyledText styledText;

	public EndPage(String pageName) {
		super(pageName);
		setDescription(Messages.getMessage("uninstall.swt.endpage.title"));
		setImageDescriptor(UninstallWizard.getWizardPageImageDescriptor());
	}

	@Override
	public void lazyCreateControl(Composite parent) {
		Composite rootComposite = new Composite(parent, SWT.NONE);
		
		rootComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// init composite layout
		GridLayout gridLayout = new GridLayout(2, false);
		// Zero spacing and margins put the step panel and the right column edge to edge; each
		// column sets its own padding.
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		rootComposite.setLayout(gridLayout);
		rootComposite
				.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Step 3 marks the first two steps done and makes the last one current.
		new UninstallComposite(rootComposite, SWT.NONE).setStepStatue(3);
		Composite rightComposite = new Composite(rootComposite,
				SWT.NONE);
		GridLayout rightLayout = new GridLayout(1, false);
		rightLayout.horizontalSpacing = 10;
		rightLayout.verticalSpacing = 10;
		rightLayout.marginWidth = 5;
		rightLayout.marginHeight = 5;
		rightComposite.setLayout(rightLayout);
		rightComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		styledText = new StyledText(rightComposite, SWT.WRAP | SWT.READ_ONLY
				| SWT.NO_FOCUS);
		styledText.setEditable(false);

		// Fills the column's width, so a long message wraps at it; aligned to the top, it grabs
		// horizontal space but not vertical space.
		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		styledText.setLayoutData(gridData);

		styledText.setLineSpacing(5);

		styledText.setBackground(rightComposite.getBackground());
	}

	@Override
	public void afterCurrentPageShow() {
		super.afterCurrentPageShow();

		// The container is cast to UninstallWizardDialog, so this page needs that dialog; any
		// other container throws ClassCastException here.
		UninstallWizardDialog uninstallWizardDialog = (UninstallWizardDialog) getWizard()
				.getContainer();
		Button backButton = uninstallWizardDialog
				.getButton(IDialogConstants.BACK_ID);
		// Back and Next are hidden rather than disabled, so neither button can be seen or used.
		backButton.setVisible(false);

		Button nextButton = uninstallWizardDialog
				.getButton(IDialogConstants.NEXT_ID);
		nextButton.setVisible(false);

		Button finishButton = uninstallWizardDialog
				.getButton(IDialogConstants.FINISH_ID);

		finishButton.setEnabled(true);
		Button cancelButton = uninstallWizardDialog
				.getButton(IDialogConstants.CANCEL_ID);
		// Cancel is disabled, leaving Finish as the only active button, and Finish takes the
		// keyboard focus.
		cancelButton.setEnabled(false);
		finishButton.setFocus();

		((CommonWizard) getWizard()).setCanFinish(true);
		
		if(Globals.SIMPLE_INSTALL){
			// The message starts on a new line and is indented by four spaces; in simple mode it
			// names the install type.
			styledText
					.setText(SystemUtil.LINE_SEPARATOR+"    "
							+ Messages.getMessage(
									"uninstall.swt.endpage.info.text_simple",
									UnInstallUtil.getInstallTpyeName(Globals.SIMPLE_INSTALL_TYPE)));
		} else{
			styledText
					.setText(SystemUtil.LINE_SEPARATOR+"    "
							+ Messages.getMessage("uninstall.swt.endpage.info.text"));
		}
		styledText.append(SystemUtil.LINE_SEPARATOR);
	}
	
	/**
	 * Standalone entry point: it adds a RunOnce value whose data is the uninstaller executable
	 * path followed by the install directory as its argument, so Windows runs that command at the
	 * next logon.
	 */
	public static void main(String[] args) {
		String dmPath = "c:\\dmdbms";
		RegistryUtil.addValue("HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\RunOnce", "dmUninstall", dmPath+File.separator+"uninstall.exe "+dmPath);
	}
}

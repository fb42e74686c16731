/*
 * First wizard page: it shows the progress panel with step one current and a message that names
 * the install directory, and it decides whether the wizard may move on. When shown, it fills
 * Globals.DM_HOME from the registry where getOS() returns 1, falls back to the working directory
 * if the value is still empty, and builds the message from it. On Next, it asks the user to
 * confirm if a service is running. When the service config file exists, it also asks whether to
 * delete that file and stores the answer in UninstallMetaData.delDmSvcFlag.
 */
package com.norrolix.uninstall.ui.wizard.page;

import com.norrolix.common.gui.dialog.SimpleMessageDialog;
import com.norrolix.common.gui.wizard.AbstractWizardPage;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.RegistryUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.tool.Globals;
import com.norrolix.uninstall.UninstallMetaData;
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

public class IntroductionPage extends AbstractWizardPage {
	private Composite rootComposite;
	private StyledText styledText;

	public IntroductionPage(String pageName) {
		super(pageName);
		// In simple mode the description names the install type through
		// UnInstallUtil.getInstallTpyeName.
		if (Globals.SIMPLE_INSTALL) {
			setDescription(Messages
					.getMessage("uninstall.swt.introductpage.title_simple",
							UnInstallUtil
									.getInstallTpyeName(Globals.SIMPLE_INSTALL_TYPE)));
		} else {
			setDescription(Messages
					.getMessage("uninstall.swt.introductpage.title"));
		}
		setImageDescriptor(UninstallWizard.getWizardPageImageDescriptor());
	}

	@Override
	public void lazyCreateControl(Composite parent) {
		rootComposite = new Composite(parent, SWT.NONE);
		rootComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// init composite layout
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		rootComposite.setLayout(gridLayout);
		rootComposite
				.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Step 1 makes the first step current and leaves the other two gray.
		new UninstallComposite(rootComposite, SWT.NONE).setStepStatue(1);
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

		// Grabs width only, so long text wraps at the column's edge.
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		styledText.setLayoutData(gridData);

		styledText.setLineSpacing(5);

		styledText.setBackground(rightComposite.getBackground());
	}

	@Override
	public void afterCurrentPageShow() {
		UninstallWizardDialog uninstallWizardDialog = (UninstallWizardDialog) getWizard()
				.getContainer();
		Button backButton = uninstallWizardDialog
				.getButton(IDialogConstants.BACK_ID);
		// Back is hidden on this first page, and Next gets a label specific to this page.
		backButton.setVisible(false);

		Button nextButton = uninstallWizardDialog
				.getButton(IDialogConstants.NEXT_ID);
		nextButton.setText(Messages
				.getMessage("uninstall.swt.introductpage.button.next"));

		// on Windows the install path and shortcut path come from the registry
		if (SystemUtil.getOS() == 1) {

			// Both values are written to static fields each time the page is shown, replacing any
			// earlier values.
			Globals.DM_HOME = RegistryUtil.getValue(
					"HKLM\\Software\\Norrolix", "Path");

			UninstallMetaData.shortCutPath = RegistryUtil.getValue(
					"HKLM\\Software\\Norrolix", "ShortCut");
		}
		// Falls back to the JVM's working directory when no install path was found, so the message
		// always shows a path.
		if (StringUtil.isEmpty(Globals.DM_HOME)) {
			Globals.DM_HOME = System.getProperty("user.dir");
		}
		
		styledText.setLineSpacing(5);
		
		if(Globals.SIMPLE_INSTALL){
			styledText
					.setText(Messages
							.getMessage(
									"uninstall.swt.introductpage.info.text1_simple",
									UnInstallUtil.getInstallTpyeName(Globals.SIMPLE_INSTALL_TYPE)));
		} else{
			styledText
			.setText(Messages.getMessage("uninstall.swt.introductpage.info.text1"));
		}

		// The message is text1 (or its simple-mode variant), then text2 followed by the install
		// path, then text3. Because setText replaces text left from an earlier showing, repeated
		// visits do not pile up text.
		styledText.append(Messages
				.getMessage("uninstall.swt.introductpage.info.text2")
				+ Globals.DM_HOME);
		styledText.append(Messages
				.getMessage("uninstall.swt.introductpage.info.text3"));

		super.afterCurrentPageShow();
	}

	@Override
	public boolean beforeNextPageShow() {
		try {
			// If a service is running, the user must confirm. On OK, the config-file question and
			// super.beforeNextPageShow() follow as when no service runs.
			if (UnInstallUtil.hasServiceRun() && !SimpleMessageDialog
						.openConfirm(
								getShell(),
								Messages.getMessage("uninstall.swt.introductpage.runbefore.simpledialog"))) {
				return false;
			}
		} catch (Throwable e) {
			SimpleMessageDialog.openError(
					getShell(),
					Messages.getMessage("uninstall.swt.uninstallpage.text.failed_to_get_service"),
					e);
		}
		
		File dmSvcFile = new File(SystemUtil.getDmSvcConfFilePath());
		// The question is asked only when the config file exists; otherwise delDmSvcFlag keeps
		// whatever value it already had.
		if(dmSvcFile.exists()){
			
			boolean flag = SimpleMessageDialog
					.openQuestion(
							getShell(),
							Messages.getMessage("uninstall.swt.uninstallpage.text.whether_del_conf_file")
						);
			UninstallMetaData.delDmSvcFlag = flag;
		}
		
		return super.beforeNextPageShow();
	}
}

/*
 * Defines the uninstall wizard: three pages in the order introduction, uninstall, end, under a
 * window title that names the install type when Globals.SIMPLE_INSTALL is set. The pages get their
 * shared header image through the static getWizardPageImageDescriptor.
 */
package com.norrolix.uninstall.ui.wizard;

import com.norrolix.common.gui.util.ImageFactory;
import com.norrolix.common.gui.util.SWTUtility;
import com.norrolix.common.gui.wizard.CommonWizard;
import com.norrolix.common.i18n.Messages;
import com.norrolix.tool.Globals;
import com.norrolix.uninstall.resource.image.Images;
import com.norrolix.uninstall.ui.wizard.page.EndPage;
import com.norrolix.uninstall.ui.wizard.page.IntroductionPage;
import com.norrolix.uninstall.ui.wizard.page.UninstallPage;
import com.norrolix.uninstall.utils.UnInstallUtil;

import org.eclipse.jface.resource.ImageDescriptor;

public class UninstallWizard extends CommonWizard {
	private IntroductionPage introductionPage;

	private UninstallPage uninstallPage;

	private EndPage endPage;

	public UninstallWizard() {
		// Pages are added here in the constructor, and the order of the addPage calls in addPages
		// sets the order the pages are shown in.
		addPages();

		if (Globals.SIMPLE_INSTALL) {
			setWindowTitle(Messages
					.getMessage("uninstall.swt.uninstallwizard.title_simple",
							UnInstallUtil
									.getInstallTpyeName(Globals.SIMPLE_INSTALL_TYPE)));
		} else {
			setWindowTitle(Messages
					.getMessage("uninstall.swt.uninstallwizard.title"));
		}

		setAboutAvailable(false);
		setHelpAvailable(false);
	}

	@Override
	public void addPages() {
		introductionPage = new IntroductionPage(Pages.INTRODUCTION_PAGE);
		uninstallPage = new UninstallPage(Pages.UNINSTALL_PAGE);
		endPage = new EndPage(Pages.END_PAGE);

		addPage(introductionPage);
		addPage(uninstallPage);
		addPage(endPage);
	}

	@Override
	public boolean performFinish() {
		// Finish succeeds only when canFinish reports true; EndPage calls setCanFinish(true) when
		// it is shown.
		return canFinish();
	}

	/**
	 * Scaled by DPI so the header image keeps its size on high-resolution screens.
	 */
	public static ImageDescriptor getWizardPageImageDescriptor() {
		return SWTUtility.scaleByDPI(ImageFactory
				.getImageDescriptor(Images.UNINSTALL_DESCRIPTOR));
	}
}

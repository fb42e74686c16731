package com.norrolix.uninstall.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.gui.text.HtmlText;
import com.norrolix.common.gui.util.ImageFactory;
import com.norrolix.common.i18n.Messages;
import com.norrolix.tool.Globals;
import com.norrolix.uninstall.UninstallMetaData;
import com.norrolix.uninstall.ui.wizard.Pages;
import com.norrolix.uninstall.ui.wizard.UninstallWizard;
import com.norrolix.uninstall.ui.wizard.UninstallWizardDialog;
import com.norrolix.uninstall.utils.UnInstallUtil;

import java.io.File;
import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sample.SampleInstall;

/**
 * Drives the real wizard as MainApplication opens it, on a sample install (under Xvfb).
 */
class UninstallWizardTest {
	@TempDir
	File tmp;

	@Test
	void nextUninstallsAndReachesEndPage() throws Exception {
		Messages.registerResource("/com/norrolix/uninstall/resource/i18n/messages");
		Messages.registerResource("/com/norrolix/tool/resource/i18n/commons_gui/messages");
		ImageFactory.addImagePackage("/com/norrolix/uninstall/resource/image");
		ImageFactory.addClassLoader(getClass().getClassLoader());
		File home = SampleInstall.create(new File(tmp, "dmhome"));
		Globals.DM_HOME = home.getPath();
		UninstallMetaData.installedFilePathList = UnInstallUtil.getInstalledFilePaths();

		Display display = Display.getDefault();
		UninstallWizardDialog dialog = new UninstallWizardDialog(null, new UninstallWizard());
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			assertEquals(Pages.INTRODUCTION_PAGE, dialog.getCurrentPage().getName());
			dialog.getButton(IDialogConstants.NEXT_ID).notifyListeners(SWT.Selection, new Event());
			long end = System.currentTimeMillis() + 30000;
			while (!Pages.END_PAGE.equals(dialog.getCurrentPage().getName()) && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(10);
				}
			}
			while (display.readAndDispatch()) {
				// the worker's last progress steps
			}
			assertEquals(Pages.END_PAGE, dialog.getCurrentPage().getName());
			assertEquals(Arrays.asList("log"), Arrays.asList(home.list()));
			assertEquals(UninstallMetaData.EXE_START, UninstallMetaData.EXE_TYPE);
			assertTrue(dialog.getButton(IDialogConstants.FINISH_ID).isEnabled());
			assertFalse(dialog.getButton(IDialogConstants.NEXT_ID).isVisible());
			assertFalse(dialog.getButton(IDialogConstants.CANCEL_ID).isEnabled());

			HtmlText log = find(dialog.getShell(), HtmlText.class);
			String text = log.getText();
			assertTrue(text.contains(Messages.getMessage("uninstall.swt.uninstallpage.text.delete.oneservice", SampleInstall.SERVICE)), text);
			assertTrue(text.contains(Messages.getMessage("uninstall.swt.uninstallpage.text.delete.dir", "bin")), text);
			assertTrue(text.endsWith(Messages.getMessage("uninstall.swt.uninstallpage.text.delete.end") + "\n"), text);
			assertFalse(text.contains("<"), "tags are rendered, not shown");
			assertEquals(SWT.BOLD, log.getStyleRangeAtOffset(text.lastIndexOf(Messages.getMessage("uninstall.swt.uninstallpage.text.delete.end"))).fontStyle);
			ProgressBar bar = find(dialog.getShell(), ProgressBar.class);
			assertEquals(bar.getMaximum(), bar.getSelection());

			// the end page's message, right of the step column, is laid out at the size of its text
			Composite root = (Composite) ((Composite) dialog.getCurrentPage().getControl()).getChildren()[0];
			StyledText message = find(root.getChildren()[1], StyledText.class);
			assertEquals(Messages.getMessage("uninstall.swt.endpage.info.text"), message.getText().trim());
			Point size = message.getSize(), needed = message.computeSize(size.x, SWT.DEFAULT);
			assertTrue(size.y >= needed.y, size + " < " + needed);
		} finally {
			dialog.close();
		}
	}

	private static <T> T find(Control control, Class<T> type) {
		if (type.isInstance(control)) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

/*
 * Each test starts from a fresh sample install whose path is put in the shared Globals.DM_HOME.
 * The installed-file list is loaded the way the application loads it before opening the wizard.
 * nextToEndPage opens the dialog without blocking, presses Next and then pumps the SWT event loop
 * itself until the end page shows, since the test thread is the display thread. answer schedules a
 * timer that keeps looking for message dialogs and presses their buttons in turn, so it must be
 * called before the code that opens them. find searches a widget tree depth-first.
 */
package com.norrolix.uninstall.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.norrolix.common.gui.dialog.SimpleMessageDialog;
import com.norrolix.common.gui.text.HtmlText;
import com.norrolix.common.gui.util.ImageFactory;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.tool.Globals;
import com.norrolix.uninstall.UninstallMetaData;
import com.norrolix.uninstall.ui.wizard.Pages;
import com.norrolix.uninstall.ui.wizard.UninstallWizard;
import com.norrolix.uninstall.ui.wizard.UninstallWizardDialog;
import com.norrolix.uninstall.utils.UnInstallUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sample.SampleInstall;

/**
 * Drives the real wizard as MainApplication opens it, on a sample install (under Xvfb).
 */
class UninstallWizardTest {
	@TempDir
	File tmp;

	File home;

	@BeforeEach
	void sample() throws Exception {
		Messages.registerResource("/com/norrolix/uninstall/resource/i18n/messages");
		Messages.registerResource("/com/norrolix/tool/resource/i18n/commons_gui/messages");
		ImageFactory.addImagePackage("/com/norrolix/uninstall/resource/image");
		ImageFactory.addClassLoader(getClass().getClassLoader());
		home = SampleInstall.create(new File(tmp, "dmhome"));
		Globals.DM_HOME = home.getPath();
		// The wizard reads the list from UninstallMetaData, so it is set only after DM_HOME points
		// at the sample.
		UninstallMetaData.installedFilePathList = UnInstallUtil.getInstalledFilePaths();
	}

	/** Opens the wizard, presses Next on the introduction page and waits for the end page. */
	private static UninstallWizardDialog nextToEndPage() throws Exception {
		Display display = Display.getDefault();
		UninstallWizardDialog dialog = new UninstallWizardDialog(null, new UninstallWizard());
		// Without this, open would run its own event loop until the dialog closed.
		dialog.setBlockOnOpen(false);
		dialog.open();
		assertEquals(Pages.INTRODUCTION_PAGE, dialog.getCurrentPage().getName());
		// Firing the Selection listeners presses the button without a real mouse event.
		dialog.getButton(IDialogConstants.NEXT_ID).notifyListeners(SWT.Selection, new Event());
		long end = System.currentTimeMillis() + 30000;
		// Sleeps only when no event is waiting; after 30 seconds it gives up and the caller's
		// assertions report the page.
		while (!Pages.END_PAGE.equals(dialog.getCurrentPage().getName()) && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		while (display.readAndDispatch()) {
			// the worker's last progress steps
		}
		return dialog;
	}

	/** Presses in each message dialog, as it opens, the button with the next key's label; gives the dialogs' messages. */
	private static List<String> answer(String... keys) {
		Display display = Display.getDefault();
		List<String> messages = new ArrayList<String>();
		// timerExec runs on the display thread during readAndDispatch, and the task schedules
		// itself again every 100 ms until each key has had a dialog.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					// A message dialog is recognised by its shell data, and only one dialog is
					// handled per tick.
					if (shell.getData() instanceof SimpleMessageDialog && messages.size() < keys.length) {
						// The first label with text is taken as the dialog's message.
						messages.add(find(shell, Label.class, l -> !l.getText().isEmpty()).getText());
						// The message was just added, so size() - 1 is the index of the key for
						// this dialog.
						find(shell, Button.class, b -> b.getText().equals(Messages.getMessage(keys[messages.size() - 1])))
								.notifyListeners(SWT.Selection, new Event());
						break;
					}
				}
				if (messages.size() < keys.length) {
					display.timerExec(100, this);
				}
			}
		});
		// The list is filled later as dialogs open, so it is read only after the code that opens
		// them has run.
		return messages;
	}

	@Test
	void nextUninstallsAndReachesEndPage() throws Exception {
		UninstallWizardDialog dialog = nextToEndPage();
		try {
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
			// The log's HTML tags are rendered as styles, so the end line shows in bold rather
			// than as markup.
			assertFalse(text.contains("<"), "tags are rendered, not shown");
			assertEquals(SWT.BOLD, log.getStyleRangeAtOffset(text.lastIndexOf(Messages.getMessage("uninstall.swt.uninstallpage.text.delete.end"))).fontStyle);
			ProgressBar bar = find(dialog.getShell(), ProgressBar.class);
			assertEquals(bar.getMaximum(), bar.getSelection());

			// the end page's message, right of the step column, is laid out at the size of its text
			Composite root = (Composite) ((Composite) dialog.getCurrentPage().getControl()).getChildren()[0];
			StyledText message = find(root.getChildren()[1], StyledText.class);
			assertEquals(Messages.getMessage("uninstall.swt.endpage.info.text"), message.getText().trim());
			Point size = message.getSize(), needed = message.computeSize(size.x, SWT.DEFAULT);
			// The height given must be at least what the text needs at the current width, so no
			// line is clipped.
			assertTrue(size.y >= needed.y, size + " < " + needed);
		} finally {
			dialog.close();
		}
	}

	@Test
	void runningServiceConfirmedStillAsksAboutTheConfFile() throws Exception {
		File conf = new File(SystemUtil.getDmSvcConfFilePath());
		// Needs root, and no real conf file, because the test writes one and then deletes it.
		assumeTrue(SystemUtil.isRoot() && !conf.exists(), "needs root and no " + conf);
		new ProcessBuilder(new File(home, "bin/" + SampleInstall.SERVICE).getPath(), "start").start().waitFor();
		FileUtil.writeText(conf, "sample");
		// Set up before the dialogs open: ok for the running-service notice, yes for deleting the
		// conf file.
		List<String> asked = answer("common.gui.dialog.simple_message_dialog.ok", "common.gui.dialog.simple_message_dialog.yes");
		UninstallWizardDialog dialog = nextToEndPage();
		try {
			assertEquals(Arrays.asList(Messages.getMessage("uninstall.swt.introductpage.runbefore.simpledialog"),
					Messages.getMessage("uninstall.swt.uninstallpage.text.whether_del_conf_file")), asked);
			assertFalse(conf.exists(), "removed on yes");
		} finally {
			dialog.close();
			conf.delete();
		}
	}

	@Test
	void mainApplicationOnAHomeWithoutListedFoldersShowsTheListError() {
		Globals.DM_HOME = new File(tmp, "empty").getPath();
		new File(Globals.DM_HOME).mkdir();
		// On an empty home the list-error dialog comes first and a second dialog follows; they get
		// ok and cancel.
		List<String> shown = answer("common.gui.dialog.simple_message_dialog.ok", "common.gui.dialog.simple_message_dialog.cancel");
		try {
			new MainApplication().run();
			assertEquals(Messages.getMessage("uninstall.uninstall_util.check_dbf_in_dir", ""), shown.get(0));
			assertEquals(2, shown.size());
		} finally {
			// Globals is shared static state, so the flag is set back to true for later tests.
			Globals.UNINSTALL_FILE_LIST = true;
		}
	}

	private static <T> T find(Control control, Class<T> type) {
		return find(control, type, found -> true);
	}

	private static <T> T find(Control control, Class<T> type, Predicate<T> test) {
		// The control itself is tested first, then its children in order; the first match wins,
		// and null means none matched.
		if (type.isInstance(control) && test.test(type.cast(control))) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

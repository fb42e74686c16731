/*
 * Runs the working step of an uninstall wizard. The page shows a step indicator, a read-only HTML
 * log and a progress bar; once the page is shown, a background thread removes OS services,
 * platform registrations, shortcuts, environment settings and finally the listed install files and
 * directories. The worker never touches widgets itself: log lines go through setStyledText and
 * progress steps through deleteFile, both posted to the display thread. Progress counts bytes
 * divided by PB_RATIO: the maximum comes from the total size before deletion, each removed file
 * adds its own size, and the bar is forced full at the end before the wizard moves to the end
 * page. lazyCreateControl must run before afterCurrentPageShow, because it creates the widgets the
 * worker writes to.
 */
package com.norrolix.uninstall.ui.wizard.page;

import com.norrolix.common.gui.dialog.SimpleMessageDialog;
import com.norrolix.common.gui.text.HtmlText;
import com.norrolix.common.gui.util.ColorFactory;
import com.norrolix.common.gui.wizard.AbstractWizardPage;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.RegistryUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.tool.Globals;
import com.norrolix.tool.dialog.RunRootShellDialog;
import com.norrolix.tool.model.OsService;
import com.norrolix.tool.util.LinuxServiceUtil;
import com.norrolix.tool.util.ServiceUtil;
import com.norrolix.uninstall.UninstallMetaData;
import com.norrolix.uninstall.ui.UninstallFileUtil;
import com.norrolix.uninstall.ui.wizard.Pages;
import com.norrolix.uninstall.ui.wizard.UninstallComposite;
import com.norrolix.uninstall.ui.wizard.UninstallWizard;
import com.norrolix.uninstall.ui.wizard.UninstallWizardDialog;
import com.norrolix.uninstall.utils.UnInstallUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

public class UninstallPage extends AbstractWizardPage {
	
	private static final Log log = LogFactory.getLog(UninstallPage.class);

	/**
	 * Created in lazyCreateControl and null until then; the worker sets its maximum first, then
	 * deleteFile adds to its selection.
	 */
	private ProgressBar pb;

	public int filenum = 0;

	/**
	 * Starts empty and is replaced by the fresh service list each time deleteAllServer runs.
	 */
	private List<OsService> dmserverItemList;

	/**
	 * Worker started by afterCurrentPageShow; nothing in this class joins or stops it.
	 */
	private Thread uninstallThread;

	private HtmlText htmlText;

	/**
	 * Divisor from bytes to progress units, e.g. a 4,096-byte file advances the bar by 409.
	 */
	private static final int PB_RATIO = 10;

	public UninstallPage(String pageName) {
		super(pageName);
		// In simple-install mode, the description message gets the install type name as its
		// argument.
		if(Globals.SIMPLE_INSTALL){
			setDescription(Messages.getMessage(
					"uninstall.swt.uninstallpage.title_simple",
					UnInstallUtil.getInstallTpyeName(Globals.SIMPLE_INSTALL_TYPE)));
		}else{
		setDescription(Messages
				.getMessage("uninstall.swt.uninstallpage.title"));
		}
		setImageDescriptor(UninstallWizard.getWizardPageImageDescriptor());
		dmserverItemList = new ArrayList<OsService>();

	}

	public void lazyCreateControl(Composite parent) {
		// Two columns: the step composite fills the left one, and rightComp with the title, log
		// and progress bar fills the right one.
		Composite gc = new Composite(parent, SWT.NONE);
		gc.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout ly = new GridLayout(2, false);
		ly.horizontalSpacing = 0;
		ly.verticalSpacing = 0;
		ly.marginWidth = 0;
		ly.marginHeight = 0;
		gc.setLayout(ly);
		gc.setLayoutData(new GridData(GridData.FILL_BOTH));
		new UninstallComposite(gc, SWT.NONE).setStepStatue(2);
		Composite rightComp = new Composite(gc, SWT.NONE);
		GridLayout rightLy = new GridLayout(2, false);
		rightLy.horizontalSpacing = 10;
		rightLy.verticalSpacing = 10;
		rightLy.marginWidth = 5;
		rightLy.marginHeight = 5;
		rightComp.setLayout(rightLy);
		rightComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		Label titleLabel = new Label(rightComp, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		titleLabel.setLayoutData(gridData);
		titleLabel.setText(Messages
				.getMessage("uninstall.swt.uninstallpage.info.title"));
		titleLabel.setBackground(rightComp.getBackground());
		// The log spans both columns of the right grid, so it takes the full width under the
		// title.
		htmlText = new HtmlText(rightComp, SWT.READ_ONLY | SWT.V_SCROLL
				| SWT.WRAP | SWT.BORDER);
		htmlText.setEditable(false);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		htmlText.setLayoutData(gridData);
		htmlText.setLineSpacing(5);

		// Every OS code except 4 and 5 gets a white log background; those two keep the default.
		if (SystemUtil.getOS() != 5 && SystemUtil.getOS() != 4) {
			htmlText.setBackground(ColorFactory.getColor(255, 255, 255));
		}
		if(Globals.SIMPLE_INSTALL){
			setStyledText("<h2><b>" + Messages.getMessage(
					"uninstall.swt.uninstallpage.text.deleteing_simple",
					UnInstallUtil.getInstallTpyeName(Globals.SIMPLE_INSTALL_TYPE)
					) + "</b></h2>");
		}else{
		setStyledText("<h2><b>"
				+ Messages.getMessage("uninstall.swt.uninstallpage.text.deleteing")
				+ "</b></h2>");
		}

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		pb = new ProgressBar(rightComp, SWT.HORIZONTAL);
		pb.setLayoutData(gridData);
		pb.setBackground(rightComp.getBackground());
	}

	/**
	 * Hides Back and Next and disables Cancel so the user cannot leave the page during removal.
	 * The work then runs on a new thread, so this method returns at once.
	 */
	public void afterCurrentPageShow() {
		super.afterCurrentPageShow();

		UninstallWizardDialog d = (UninstallWizardDialog) getWizard()
				.getContainer();
		final Button backButton = d.getButton(IDialogConstants.BACK_ID);
		backButton.setVisible(false);
		final Button nextButton = d.getButton(IDialogConstants.NEXT_ID);
		nextButton.setVisible(false);
		final Button cancelButton = d.getButton(IDialogConstants.CANCEL_ID);
		cancelButton.setEnabled(false);

		uninstallThread = new Thread() {
			public void run() {
				// syncExec blocks the worker until the maximum is set, so no file deletion can add
				// progress against the default maximum.
				getShell().getDisplay().syncExec(new Runnable() {
					public void run() {
						pb.setSelection(0);
						// The bar counts bytes divided by PB_RATIO so that large totals still fit
						// in an int. The extra 1,000,000 bytes leave headroom, so per-file steps
						// never fill the bar before the final setSelection does. For example, 500,000,000 bytes
						// gives a maximum of (500,000,000 + 1,000,000) / 10 = 50,100,000. An empty
						// list still gives 100,000, so the maximum is never zero.
						pb.setMaximum((int) ((UninstallFileUtil
								.getDm7DirectorySize(UninstallMetaData.dm7DirectoryStrList) + 1000000) / PB_RATIO));
					}
				});
				
				// Services are captured before they are deleted, because the root shell script
				// written at the end still needs them.
				final List<OsService> osServiceList = new ArrayList<OsService>();
				// Any Throwable while listing or deleting services shows an error and exits the
				// process with EXE_STOP, so none of the later steps run.
				try {
					osServiceList.addAll(ServiceUtil.getOsServiceList(true));
					
					deleteAllServer();
				} catch (final Throwable e) {
					getShell().getDisplay().syncExec(new Runnable() {
						public void run() {
							SimpleMessageDialog
									.openError(
											getShell(),
											Messages
													.getMessage("uninstall.swt.uninstallpage.failed_to_delete_services"),
											e);
							cancelButton.setEnabled(true);
						}
					});
					System.exit(UninstallMetaData.EXE_STOP);
				}
				// OS code 1 is Windows: unregister the OLE DB provider
				if(SystemUtil.getOS() == 1){
					// /u unregisters and /s suppresses regsvr32's dialogs. waitFor blocks until it
					// ends, and a failure is only logged, so removal continues.
					String[] cmd = new String [] {"regsvr32.exe","/s","/u",Globals.DM_HOME +"\\bin"+"\\doledb.dll"};
					Process pr;
					try {
						pr = Runtime.getRuntime().exec(cmd);
							pr.waitFor();
							log.info(Messages
									.getMessage("uninstall.swt.uninstallpage.text.delete.oledb.finish"));
					} catch (IOException e) {
						log.error(Messages
								.getMessage("uninstall.swt.uninstallpage.text.delete.oledb.error"));
						e.printStackTrace();
					} catch (InterruptedException e) {
						log.error(Messages
								.getMessage("uninstall.swt.uninstallpage.text.delete.oledb.error"));
						e.printStackTrace();
					}
					
				}
				
				
				// Code 1 removes its shortcut, registry entries and environment. Other codes clear
				// the Unix environment, and code 2 first removes /etc/profile.d/dm.sh and the
				// shortcuts.
				if (SystemUtil.getOS() == 1) {
					deleteShortCutForWindows();
					deleteDm7Registry();
					UnInstallUtil.uninstallWindowsEnv(Globals.DM_HOME);
				} else {
					if (SystemUtil.getOS() == 2) {
						if (new File("/etc/profile.d/dm.sh").exists()) {
							new File("/etc/profile.d/dm.sh").delete();
						}
						deleteShortCutForLinux();
					}
					UnInstallUtil.unintsallUnixEnv(Globals.DM_HOME);
				}
				// Files go last, after the service, registry and shortcut steps have run.
				deleteDm7Directory();

				// Configuration files are removed only when delDmSvcFlag is set.
				if (UninstallMetaData.delDmSvcFlag) {
					UnInstallUtil.deleteConfFile();
				}

				// Forces the bar full whatever sum the per-file steps reached, since small files
				// and skipped paths add less than the maximum.
				getShell().getDisplay().syncExec(new Runnable() {
					public void run() {
						pb.setSelection(pb.getMaximum());
					}
				});
				setStyledText("<h2><b>"
						+ Messages
								.getMessage("uninstall.swt.uninstallpage.text.delete.end")
						+ "</b></h2>");
				log.info(Messages
						.getMessage("uninstall.swt.uninstallpage.text.delete.end"));
				
				// With the file-list option on code 1, records the installed files still present
				// after deletion. A failure is logged and shown but does not stop the move to the
				// end page.
				if (Globals.UNINSTALL_FILE_LIST && SystemUtil.getOS() == 1) {
					try {
						List<String> unDeledFilePathList = UnInstallUtil
								.getUnDeledFilePaths(UninstallMetaData.installedFilePathList);
						UnInstallUtil
								.createUnDeledFilesData(unDeledFilePathList);
					} catch (Exception e) {
						log.error(
								Messages.getMessage(
										"uninstall.uninstall_util.failed_to_create_undel_files_data"),
								e.getCause());
						getShell().getDisplay().syncExec(new Runnable() {

							public void run() {
								SimpleMessageDialog
										.openError(
												getShell(),
												Messages.getMessage("uninstall.uninstall_util.failed_to_create_undel_files_data"),
												e.getCause());
							}

						});
					}
				}
				
				// Switches to the end page. Then, on any code other than 1 or 7 when not running
				// as root, writes root_uninstaller.sh with the captured services and offers to run
				// it. A failure to write the script is only logged; whether the file exists
				// decides between the run dialog and an error.
				getShell().getDisplay().syncExec(new Runnable() {

					public void run() {
						 getContainer().showPage(getWizard().getPage(Pages.END_PAGE));
						if(SystemUtil.getOS() != 1 && !SystemUtil.isRoot() && SystemUtil.getOS() != 7){
							try {
								UnInstallUtil.createUninstallShellScript(Globals.DM_HOME, osServiceList);
							} catch (Exception e) {
								log.error(Messages.getMessage("uninstall.create_root_service_uninstall_file_error"),e.getCause());
							}
							File rootShellFile = new File(Globals.DM_HOME + SystemUtil.FILE_SEPARATOR +"root_uninstaller.sh");
							if(rootShellFile.exists()){
								LinuxServiceUtil.chmod755ToFile(rootShellFile);
								RunRootShellDialog dialog = new RunRootShellDialog(getShell(),new String[]{rootShellFile.getPath()});
								dialog.open();
							}else{
								SimpleMessageDialog.openError(getShell(),Messages.getMessage("uninstall.root_service_uninstall_file_no_exist",rootShellFile.getPath()));
							}
						}
					}
				
				});
				}
		};
		uninstallThread.start();
		if(Globals.SIMPLE_INSTALL){
			log.info(Messages
					.getMessage(
							"uninstall.swt.uninstallpage.text.delete.log.start_simple",
							 UnInstallUtil.getInstallTpyeName(Globals.SIMPLE_INSTALL_TYPE)));
		}else{
		log.info(Messages
				.getMessage("uninstall.swt.uninstallpage.text.delete.log.start"));
		}
		// Marks the run as started after the thread is launched.
		UninstallMetaData.EXE_TYPE = UninstallMetaData.EXE_START;
	}

	/**
	 * Reads the service list again; with no services it returns before writing either heading.
	 */
	private void deleteAllServer() {

		dmserverItemList = ServiceUtil.getOsServiceList(true);
		if (dmserverItemList.size() <= 0) {
			return;
		}
		setStyledText("<h3><b>    "
				+ Messages
						.getMessage("uninstall.swt.uninstallpage.text.delete.service.start")
				+ "</b></h3>");
		// Services are removed one at a time, in list order.
		for (OsService dmserverItem : dmserverItemList) {
			deleteServer(dmserverItem.getServiceName(), dmserverItem
					.getServiceType());
		}
		setStyledText("<h3><b>    "
				+ Messages
						.getMessage("uninstall.swt.uninstallpage.text.delete.service.end")
				+ "</b></h3>");
	}

	/**
	 * The DM8 flag picks the product digit: when true, the ODBC value and key are named "DM8 ODBC
	 * DRIVER" and the uninstall key ends in "dm8Uninst", otherwise "7" is used.
	 */
	private void deleteDm7Registry() {

		setStyledText("<h3><b>    "
				+ Messages
						.getMessage("uninstall.swt.uninstallpage.text.delete.reg")
				+ "</b></h3>");
		RegistryUtil.deleteKey("HKLM\\Software\\Norrolix");
		RegistryUtil.deleteValue(
				"HKLM\\Software\\ODBC\\ODBCINST.INI\\ODBC Drivers", "DM"
						+ (Globals.DM8 ? "8" : "7") + " ODBC DRIVER");
		RegistryUtil.deleteKey("HKLM\\Software\\ODBC\\ODBCINST.INI\\DM"
				+ (Globals.DM8 ? "8" : "7") + " ODBC DRIVER");
		RegistryUtil
				.deleteKey("HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\dm"
								+ (Globals.DM8 ? "8" : "7") + "Uninst");
		log.info(Messages
				.getMessage("uninstall.swt.uninstallpage.text.delete.reg.finish"));
		setStyledText("<h3><b>    "
				+ Messages
						.getMessage("uninstall.swt.uninstallpage.text.delete.reg.finish")
				+ "</b></h3>");

	}

	private void deleteDm7Directory() {
		setStyledText("<h3><b>    "
				+ Messages
						.getMessage("uninstall.swt.uninstallpage.text.delete.dir.start")
				+ "</b></h3>");
		// Paths that no longer exist are skipped. Files and directories both go through
		// deleteDirectory and differ only in their log messages.
		for (String fileName : UninstallMetaData.dm7DirectoryStrList) {

			File file = UninstallFileUtil.getFileFromFileName(fileName);

			if (!file.exists()) {
				continue;
			}
			if (file.isDirectory()) {
				setStyledText("<font color=\"#9ACD32\">        "
						+ Messages.getMessage(
								"uninstall.swt.uninstallpage.text.delete.dir",
								fileName) + "</font>");
				deleteDirectory(file);
				log
						.info(Messages
								.getMessage(
										"uninstall.swt.uninstallpage.text.delete.dir.finish",
										file.getName()));
			} else {
				setStyledText("<font color=\"#9ACD32\">        "
						+ Messages.getMessage(
								"uninstall.swt.uninstallpage.text.delete.file",
								fileName) + "</font>");
				deleteDirectory(file);
				log
						.info(Messages
								.getMessage(
										"uninstall.swt.uninstallpage.text.delete.file.finish",
										file.getName()));
			}

		}
		setStyledText("<h3><b>    "
				+ Messages
						.getMessage("uninstall.swt.uninstallpage.text.delete.dir.end")
				+ "</b></h3>");
	}

	private void deleteShortCutForWindows() {
		setStyledText("<h3><b>    "
				+ Messages
						.getMessage("uninstall.swt.uninstallpage.text.delete.shortcut")
				+ "</b></h3>");

		// Nothing is deleted when the recorded path is empty or missing, yet the finish heading is
		// still written.
		if (StringUtil.isNotEmpty(UninstallMetaData.shortCutPath)) {
			File file = new File(UninstallMetaData.shortCutPath);
			if (file.exists()) {
				FileUtil.delete(file);
				log
						.info(Messages
								.getMessage("uninstall.swt.uninstallpage.text.delete.shortcut.finish"));
			}
		}

		setStyledText("<h3><b>    "
				+ Messages
						.getMessage("uninstall.swt.uninstallpage.text.delete.shortcut.finish")
				+ "</b></h3>");

	}

	private void deleteShortCutForLinux() {
		setStyledText("<h3><b>    "
				+ Messages
						.getMessage("uninstall.swt.uninstallpage.text.delete.shortcut")
				+ "</b></h3>");

		UnInstallUtil.deleteShortCutForLinux();

		setStyledText("<h3><b>    "
				+ Messages
						.getMessage("uninstall.swt.uninstallpage.text.delete.shortcut.finish")
				+ "</b></h3>");

	}

	private void deleteServer(String serviceName, String serviceType) {
		setStyledText("<font color=\"#9ACD32\">        "
				+ Messages.getMessage(
						"uninstall.swt.uninstallpage.text.delete.oneservice",
						serviceName) + "</font>");
		UnInstallUtil.deleteServer(serviceName, false, serviceType);

	}

	private void deleteDirectory(File file) {
		if (file == null) {
			return;
		}
		// Children are removed first, because a directory must be empty before it can be deleted
		// itself.
		// A symbolic link is deleted itself, never the tree it points to.
		if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
			File[] childFiles = file.listFiles();
			if (childFiles != null) { // null when the directory cannot be read
				for (File fileChildren : childFiles) {
					deleteDirectory(fileChildren);
				}
			}
			deleteFile(file);
		} else {
			deleteFile(file);
		}
	}

	private void deleteFile(File file) {

		// The size is read before deletion, while the file still exists. Integer division drops
		// the remainder, e.g. 25 bytes adds 2 units, and a file under 10 bytes adds none.
		final long size = UninstallFileUtil.getFileSize(file);
		UnInstallUtil.deleteFile(file);
		// asyncExec queues the update without making the worker wait for the display thread.
		getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				pb.setSelection(pb.getSelection() + (int) (size / PB_RATIO));

			}
		});

	}

	private void setStyledText(final String str) {
		// syncExec keeps log lines in call order and makes the worker wait until each one is
		// shown. Setting the selection to the text length scrolls the log to its end.
		getShell().getDisplay().syncExec(new Runnable() {
			public void run() {
				htmlText.append(str, true);
				htmlText.append("<br/>", true);
				htmlText.setFocus();
				htmlText.setSelection(htmlText.getText().length());
			}
		});

	}

}

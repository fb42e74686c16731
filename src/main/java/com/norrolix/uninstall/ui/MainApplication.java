/*
 * Starts the uninstaller and runs a fixed chain of checks before opening the uninstall wizard. The
 * chain sets up messages and images, checks for the GUI and for another running copy, reads the
 * installed file list, warns on a non-root uninstall, and checks database files and client tools.
 * Another running copy is detected through an OS file lock on a .lock file in Globals.DM_HOME,
 * held open in the static stream fos. Each failed check either returns from run, after which main
 * releases the lock, deletes .lock and exits with EXE_TYPE, or ends the process at once with
 * EXE_STOP. The inner warning dialog closes itself after a countdown.
 */
package com.norrolix.uninstall.ui;

import com.norrolix.common.gui.dialog.SimpleMessageDialog;
import com.norrolix.common.gui.util.ImageFactory;
import com.norrolix.common.gui.util.SWTUtility;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.RegistryUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.tool.Globals;
import com.norrolix.uninstall.UninstallMetaData;
import com.norrolix.uninstall.ui.wizard.UninstallWizard;
import com.norrolix.uninstall.ui.wizard.UninstallWizardDialog;
import com.norrolix.uninstall.utils.UnInstallUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.Locale;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MainApplication {
	/**
	 * Non-null only while this process holds the lock on .lock; its open channel keeps the lock
	 * alive until main closes it.
	 */
	private static FileOutputStream fos;
	
    public MainApplication() {
    }
    
    public void run() {
    	Locale locale = SystemUtil.getExternalLocale();
		Messages.setDefaultLocale(locale);
		SystemUtil.setDefaultLocale(locale);
        Messages.registerResource("/com/norrolix/uninstall/resource/i18n/messages");
		Messages.registerResource("/com/norrolix/tool/resource/i18n/base/messages");
		Messages.registerResource("/com/norrolix/tool/resource/i18n/commons_dao/messages");
		Messages.registerResource("/com/norrolix/tool/resource/i18n/commons_gui/messages");
		Messages.registerResource("/com/norrolix/tool/resource/i18n/commons_util/messages");
		Messages.registerResource("/com/norrolix/tool/resource/i18n/commons_gui/messages");
		ImageFactory.addImagePackage("/com/norrolix/uninstall/resource/image");
		ImageFactory.addImagePackage("/com/norrolix/tool/resource/image"); 	
		ImageFactory.addClassLoader(MainApplication.class.getClassLoader());
		//如果不是Windows平台，先判断能否初始化GUI资源，如果不能则给与友好提示 
		if(SystemUtil.getOS() != 1 && !SWTUtility.canInitGUI()){
			System.err.println(Messages.getMessage("uninstall.main_application.swt_no_init")); 
			// Returning before isRunning leaves fos null, so main skips the lock cleanup and just
			// exits.
			return;
		}
		
		// This shell is never opened here; it serves as parent for the message dialogs that
		// follow.
		Shell shell = new Shell();
		SWTUtility.centerShell(shell);
		
		//运行时检测
		if(isRunning()){
			// The dialog counts down from 5 seconds and then closes itself.
			RunWarningDialog dialog = new RunWarningDialog(shell,5);
			dialog.open();
			return ;
		}
		
		//检查安装信息
		if (Globals.UNINSTALL_FILE_LIST) {
			try {
				// Must come after isRunning, because on OS code 1 that call fills Globals.DM_HOME
				// from the registry, and this step and the later ones read it.
				UninstallMetaData.installedFilePathList = UnInstallUtil.getInstalledFilePaths();
			} catch (Exception e) {
				StringBuilder sb = new StringBuilder();
				for (String dirName : UninstallMetaData.dm7DirectoryStrList) {
					File file = new File(Globals.DM_HOME, dirName);
					if (file.exists() && file.isDirectory()) {
						sb.append(dirName).append(",");
					}
				}
				// Drops the trailing comma, e.g. "a,b," becomes "a,b". None found gives "".
				String info = sb.length() == 0 ? "" : sb.substring(0, sb.length()-1);
				SimpleMessageDialog.openError(shell, Messages.getMessage("uninstall.uninstall_util.check_dbf_in_dir",info),e.getCause());
				Globals.UNINSTALL_FILE_LIST = false;
			}
		}

		//检查Unix系统下的是否以root用户安装安装，如果是以root用户安装，但以非root方式卸载，则进行提示，但属于友好提示，不强制用户停止
		if(SystemUtil.getOS() != 1 && !SystemUtil.isRoot()){
			// Only a question: answering yes continues the uninstall as the current user.
			if(UnInstallUtil.checkIsRootInstall(Globals.DM_HOME)){
				boolean flag = false;
				if(Globals.SIMPLE_INSTALL){
					flag = SimpleMessageDialog.openQuestion(shell, 
							Messages.getMessage("uninstall.swt.main.uninstall_check_root_simple",
									UnInstallUtil.getInstallTpyeName(Globals.SIMPLE_INSTALL_TYPE))//安装类型
					);
				}else{
					flag = SimpleMessageDialog.openQuestion(shell, 
						Messages.getMessage("uninstall.swt.main.uninstall_check_root")
					);
				}
				// Declining ends run normally, so main still closes the stream and deletes .lock.
				if(!flag)
					return ;
			}
		}
		
		//检查数据库文件被其他程序占用
		String errStr = UnInstallUtil.checkDBFFile();
		if(StringUtil.isNotEmpty(errStr)){
			SimpleMessageDialog.openError(shell, errStr);
			// Ending the process here skips the close and delete steps in main.
			System.exit(UninstallMetaData.EXE_STOP);
		}

		while(true){	//客户端工具的检测，用户如果忽略警告，则在此方法中点击"忽略"即可，如果重试，则重新检测
			String clientName = UnInstallUtil.checkClient();
			if(StringUtil.isNotEmpty(clientName)){
				SimpleMessageDialog dia = new SimpleMessageDialog(shell, SimpleMessageDialog.QUESTION, Messages.getMessage("uninstall.swt.main.client.simpledialog.mess",clientName) 
				, new String[]{
				Messages.getMessage("uninstall.swt.main.client.simpledialog.button.ignore"),
				Messages.getMessage("uninstall.swt.main.client.simpledialog.button.retry"),
				Messages.getMessage("uninstall.swt.main.client.simpledialog.button.cancel")
				}, 
				new int[]{SWT.IGNORE,SWT.RETRY,SWT.CANCEL}, 
				SWT.RETRY);
				// IGNORE leaves the loop, RETRY runs checkClient again, and any other result,
				// including closing the dialog, ends the process with EXE_STOP.
				int returnId = dia.open();
				if(returnId == SWT.IGNORE)
					break;
				else if(returnId == SWT.RETRY)
					continue;
				else{
					System.exit(UninstallMetaData.EXE_STOP);
				}
			}else{
				break;
			}
		}
		
		boolean flag = false;
		if(Globals.SIMPLE_INSTALL){
			flag = SimpleMessageDialog.openConfirm(shell, 
    				Messages.getMessage("uninstall.swt.main.confirm.simpledialog_simple",
					UnInstallUtil.getInstallTpyeName(Globals.SIMPLE_INSTALL_TYPE))//安装类型
    		); 
		}else{
			flag = SimpleMessageDialog.openConfirm(shell, 
    				Messages.getMessage("uninstall.swt.main.confirm.simpledialog")
    		); 
		}
		// A declined confirmation returns before the wizard is created.
		if(!flag){
			return ;
		}
		
        UninstallWizard uninstallWizard = new UninstallWizard();
        // Passing null means the wizard has no parent shell; with blocking on, open returns only
        // after the wizard closes.
        UninstallWizardDialog dialog = new UninstallWizardDialog(null, uninstallWizard);
        dialog.setBlockOnOpen(true);
        // The base width and height of 650 by 350 are passed through scaleByDPI before use.
        dialog.setPageSize(SWTUtility.scaleByDPI(650),SWTUtility.scaleByDPI(350));
        dialog.open();
    }
	
	public static void main(String[] args) {
		// Called before run, so it comes ahead of any read of Globals there.
		Globals.DUMMY();
		new MainApplication().run();
		//删除文件锁
		if(fos != null){
			try {
				// Closing the stream releases the file lock; the IOException is ignored so that
				// .lock is still deleted.
				fos.close();
			} catch (IOException e) {
			}
			File file = new File(Globals.DM_HOME,".lock");
			file.delete();
		}
		// Reached only when run returns; the System.exit calls inside run and isRunning end the
		// process before this line.
		System.exit(UninstallMetaData.EXE_TYPE);
	}
	
	private static boolean isRunning(){
		// On OS code 1 the install path is read from the registry; an empty value shows an error
		// and ends the process with EXE_TYPE.
		if(1 == SystemUtil.getOS()){
			Globals.DM_HOME = RegistryUtil.getValue("HKLM\\Software\\Norrolix", "Path");
			if(StringUtil.isEmpty(Globals.DM_HOME)){
				SimpleMessageDialog.openError(null, Messages.getMessage("uninstall.swt.main.failed_to_get_reg_info"));
				System.exit(UninstallMetaData.EXE_TYPE);
			}
		}
		try{
			File file = new File(Globals.DM_HOME,".lock");
			// If the file neither exists nor can be created, no lock is tried and the uninstaller
			// counts as not running.
			if(file.exists() || file.createNewFile()){	
				// The stream is kept in fos because the lock lasts only while its channel stays
				// open.
				fos = new FileOutputStream(file);
				
				// tryLock returns null when another process holds the lock; the FileLock object
				// itself is not kept.
				FileLock fileLock = fos.getChannel().tryLock();
				if(fileLock == null) {
					// Not ours: main must neither close it as its own nor delete the file.
					MiscUtil.close(fos);
					fos = null;
					return true;
				}
				return false;
			}else
				return false;
		}catch(IOException e){
			// An I/O error is treated as "not running", so the uninstall goes ahead.
			return false;
		}
	}
	
	/**
	 * A non-static inner class, so it can only be built from a MainApplication instance, as run
	 * does.
	 */
	class RunWarningDialog extends Dialog{
		private int showTime;

		public RunWarningDialog(Shell parent,int showTime) {
			super(parent);
			setShellStyle(SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL);
			
			// Values below 5 are raised to 5, so the countdown lasts at least five seconds.
			if(showTime < 5)
				showTime = 5;
			this.showTime = showTime;
		}
		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(
					Messages.getMessage("common.gui.dialog.simple_message_dialog.warning")
			);
		}

		@Override
		protected void constrainShellSize() {
			super.constrainShellSize();
			SWTUtility.centerShell(getShell());
		}
		
		@Override
		protected Control createDialogArea(Composite parent) {
			parent = (Composite) super.createDialogArea(parent);
			GridLayout gridLayout = (GridLayout) parent.getLayout();
			gridLayout.numColumns = 2;
			gridLayout.marginWidth = 10;
			gridLayout.horizontalSpacing = 20;
			Label imageLabel = new Label(parent, SWT.NONE);
			Image image = ImageFactory.getWarningImage();
			image.setBackground(imageLabel.getBackground());
			imageLabel.setImage(image);
			imageLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER));
			final Label messageLabel = new Label(parent, SWT.WRAP);
			messageLabel.setText(Messages.getMessage("uninstall.swt.main.uninstall_is_running_warning",showTime));
			GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
			data.widthHint = convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH);
			messageLabel.setLayoutData(data);
			
			//通知线程
			Thread newThread = new Thread(new Runnable(){
				@Override
				public void run() {
					while(showTime > 0){
						try{
							Thread.sleep(1000);
						}catch(InterruptedException e){
							
						}
						showTime--;
						// Once the user has closed the dialog, the shell check skips widget
						// access, but the loop keeps counting down to zero.
						if(getShell() != null && !getShell().isDisposed()){
							getShell().getDisplay().syncExec(new Runnable(){
								@Override
								public void run() {
									messageLabel.setText(Messages.getMessage("uninstall.swt.main.uninstall_is_running_warning",showTime));
								}
							});
						}
					}
					
					if(getShell() != null && !getShell().isDisposed()){
						getShell().getDisplay().syncExec(new Runnable(){
							@Override
							public void run() {
								close();
							}
						});
					}
				}
			});
			newThread.start();
			
			return parent;
		}
		
		/**
		 * 重写按钮布局
		 */
		protected void createButtonsForButtonBar(Composite parent) {
			// Both buttons use the standard Dialog ids, so either one closes the dialog before the
			// countdown ends.
			createButton(parent, IDialogConstants.OK_ID, 
					Messages.getMessage("uninstall.swt.main.client.simpledialog.button.ok")
					, true);
			createButton(parent, IDialogConstants.CANCEL_ID, 
					Messages.getMessage("uninstall.swt.main.client.simpledialog.button.cancel")
					, true);
		}
	}

}

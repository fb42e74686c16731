/*
 * Command-line uninstaller that takes the install home as its first argument and walks the user
 * through a fixed series of checks before deleting anything. It takes an exclusive lock on a .lock
 * file in the home, optionally snapshots the installed file list, warns a non-root user about a
 * root install, checks data files, and waits on running clients and services. After a y/n
 * confirmation it removes the OS services, environment settings and listed top-level entries. For
 * a non-root run it leaves a root_uninstaller.sh for root to finish the job. Exit code EXE_STOP
 * ends the run at any refusal; a completed uninstall returns normally after releasing the lock.
 */
package com.norrolix.uninstall.cli;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.RegistryUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.tool.Globals;
import com.norrolix.tool.model.OsService;
import com.norrolix.tool.util.LinuxServiceUtil;
import com.norrolix.tool.util.ServiceUtil;
import com.norrolix.uninstall.UninstallMetaData;
import com.norrolix.uninstall.utils.UnInstallUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class Uninstall {

    /**
     * Every step is both printed to the console and logged through this logger.
     */
    private static Log log = LogFactory.getLog(Uninstall.class);

    private String dmHome;

    /**
     * Replaced wholesale by deleteAllService with the current service list; it starts empty.
     */
    private List<OsService> dmserverItemList = new ArrayList<OsService>();

    /**
     * Re-reads the service list and deletes each entry by name and type. With no services it
     * returns before printing anything, so no start or end messages appear.
     */
    private void deleteAllService() {
        dmserverItemList = ServiceUtil.getOsServiceList(true);
        if (dmserverItemList.size() <= 0) {
            return;
        }
        System.out.println(Messages.getMessage("uninstall.console.delete.service.start"));
        log.info(Messages.getMessage("uninstall.console.delete.service.start"));
        for (OsService osService : dmserverItemList) {
            deleteServer(osService.getServiceName(), osService.getServiceType());
        }
        System.out.println(Messages.getMessage("uninstall.console.delete.service.end"));
        log.info(Messages.getMessage("uninstall.console.delete.service.end"));
    }

    private void deleteServer(String serviceName, String serviceType) {
        System.out.println(Messages.getMessage("uninstall.console.delete.oneservice", serviceName));
        log.info(Messages.getMessage("uninstall.console.delete.oneservice", serviceName));
        UnInstallUtil.deleteServer(serviceName, true, serviceType);
    }

    /**
     * Walks the fixed name list and builds each path by plain concatenation, which relies on
     * setDmHome having added the trailing separator. Missing entries are skipped silently.
     * Directories and files differ only in the messages; both go through deleteDirectory.
     */
    private void deleteAllDirectory() {
        System.out.println(Messages.getMessage("uninstall.console.delete.dir.start"));
        log.info(Messages.getMessage("uninstall.console.delete.dir.start"));
        List<String> dm7DirectoryStrList = UninstallMetaData.dm7DirectoryStrList;
        for (String fileName : dm7DirectoryStrList) {
            String filePath = dmHome + fileName;
            File file = new File(filePath);
            if (!file.exists()) {
                continue;
            }
            if (file.isDirectory()) {
                System.out.println(Messages.getMessage("uninstall.console.delete.dir", fileName));
                log.info(Messages.getMessage("uninstall.console.delete.dir", fileName));
                deleteDirectory(file);
                System.out.println(Messages.getMessage("uninstall.console.delete.dir.finish", fileName));
                log.info(Messages.getMessage("uninstall.console.delete.dir.finish", fileName));
            } else {
                System.out.println(Messages.getMessage("uninstall.console.delete.file", fileName));
                log.info(Messages.getMessage("uninstall.console.delete.file", fileName));
                deleteDirectory(file);
                System.out.println(Messages.getMessage("uninstall.console.delete.file.finish", fileName));
                log.info(Messages.getMessage("uninstall.console.delete.file.finish", fileName));
            }
        }
        System.out.println(Messages.getMessage("uninstall.console.delete.dir.end"));
        log.info(Messages.getMessage("uninstall.console.delete.dir.end"));
    }

    /**
     * Removes children before their parent, so each directory is already empty when it is itself
     * deleted. A null argument is ignored.
     */
    private static void deleteDirectory(File file) {
        if(file == null){
            return;
        }
        // A symbolic link is deleted itself, never the tree it points to.
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) { // 判断是否是目录
            File[] childFiles = file.listFiles(); // 获得此目录下所有文件

            if (childFiles != null) { // 无法读取目录时为null
                for (File fileChildren : childFiles) { // 遍历数组
                    deleteDirectory(fileChildren); // 递归删除
                }
            }
            UnInstallUtil.deleteFile(file);// 删除完目录内所有后删除空目录
        } else {
            UnInstallUtil.deleteFile(file);
        }
    }

    /**
     * All message bundles are registered first because even the early warnings look up text
     * through Messages.
     */
    public static void main(String[] args) {
        Messages.registerResource("/com/norrolix/uninstall/resource/i18n/messages");
        Messages.registerResource("/com/norrolix/tool/resource/i18n/base/messages");
        Messages.registerResource("/com/norrolix/tool/resource/i18n/commons_dao/messages");
        Messages.registerResource("/com/norrolix/tool/resource/i18n/commons_gui/messages");
        Messages.registerResource("/com/norrolix/tool/resource/i18n/commons_util/messages");
        Messages.registerResource("/com/norrolix/tool/resource/i18n/commons_gui/messages");
        Uninstall cliUninstall = new Uninstall();

        // 如果没有安装路径名的参数，则退出
        if (args.length < 1) {
            return;
        }

        // setDmHome appends a separator, so both the instance field and Globals.DM_HOME hold the
        // slash-terminated form used for path building.
        cliUninstall.setDmHome(StringUtil.trimToEmpty(args[0]));
        Globals.DM_HOME = cliUninstall.getDmHome();

        // Also keeps the lock stream open in fos for the rest of the run, which is what holds the
        // lock against a second uninstaller.
        if (isRunning()) {
            System.out.println(Messages.getMessage("uninstall.console.uninstall_is_running_warning"));
            return;
        }

        // When the snapshot of installed files cannot be taken, the feature is turned off so the
        // post-deletion leftover report is skipped. The user is told which listed directories
        // exist and asked whether to go on anyway.
        if(Globals.UNINSTALL_FILE_LIST){
            try {
                UninstallMetaData.installedFilePathList = UnInstallUtil.getInstalledFilePaths();
            }catch (Exception e){
                StringBuilder sb = new StringBuilder();
                for (String dirName : UninstallMetaData.dm7DirectoryStrList) {
                    File file = new File(Globals.DM_HOME,dirName);
                    // Only directories are reported, so listed plain files such as uninstall.sh
                    // never appear in the message.
                    if(file.exists() && file.isDirectory()){
                        sb.append(dirName).append(",");
                    }
                }
                // Drops the trailing comma: "bin,doc," becomes "bin,doc". None found gives "".
                String info = sb.length() == 0 ? "" : sb.substring(0,sb.length() - 1);
                System.out.println(Messages.getMessage("uninstall.uninstall_util.check_dbf_in_dir",info));
                log.warn(Messages.getMessage("uninstall.uninstall_util.check_dbf_in_dir",info),e.getCause());
                // Blank input re-prompts, y continues, n exits with EXE_STOP, anything else prints
                // an error and asks again.
                Globals.UNINSTALL_FILE_LIST = false;
                while (true) {
                    System.out.print(Messages.getMessage("uninstall.console.uninstall_check_root_2"));
                    Scanner scanner = new Scanner(System.in);
                    String returnStr = StringUtil.trimToEmpty(scanner.nextLine());
                    if (StringUtil.isEmpty(returnStr)) {
                        continue;
                    }
                    //只有y和n作为比较
                    if (returnStr.equalsIgnoreCase("y")) {
                        System.out.println();
                        break;
                    } else if (returnStr.equalsIgnoreCase("n")) {
                        System.exit(UninstallMetaData.EXE_STOP);
                    } else {
                        System.out.println(Messages.getMessage("uninstall.console.uninstall_check_root.input.error"));
                        System.out.println();
                    }
                }

            }
        }
        // 判断是否以root安装的
        //windows平台(1)不需要判断
        if (!(SystemUtil.getOS() == 1) && !SystemUtil.isRoot()
                    && UnInstallUtil.checkIsRootInstall(Globals.DM_HOME)) {
            // Reached only off Windows (OS code 1), for a non-root user, when the home was
            // installed by root. The simple-install variant names the install type in the warning.
            if (Globals.SIMPLE_INSTALL) {
                System.out.println(Messages.getMessage("uninstall.console.uninstall_check_root_1_simple",
                        UnInstallUtil.getInstallTpyeName(Globals.SIMPLE_INSTALL_TYPE)));
            } else {
                System.out.println(Messages.getMessage("uninstall.console.uninstall_check_root_1"));
            }
            // Same y/n loop as the file-list prompt. Continuing as non-root later causes a
            // root_uninstaller.sh to be written.
            while (true) {
                System.out.print(Messages.getMessage("uninstall.console.uninstall_check_root_2"));
                Scanner scanner = new Scanner(System.in);
                String returnStr = StringUtil.trimToEmpty(scanner.nextLine());
                if (StringUtil.isEmpty(returnStr)) {
                    continue;
                }
                //只有y和n作为比较
                if (returnStr.equalsIgnoreCase("y")) {
                    System.out.println();
                    break;
                } else if (returnStr.equalsIgnoreCase("n")) {
                    System.exit(UninstallMetaData.EXE_STOP);
                } else {
                    System.out.println(Messages.getMessage("uninstall.console.uninstall_check_root.input.error"));
                    System.out.println();
                }
            }
        }

        // 检查数据文件，有错误信息则退出
        String errStr = UnInstallUtil.checkDBFFile();
        // Any non-empty error text from the data-file check aborts with EXE_STOP before anything
        // is deleted.
        if (StringUtil.isNotEmpty(errStr)) {
            System.out.println(errStr);
            System.exit(UninstallMetaData.EXE_STOP);
        }

        // 判断是否有客户端存在
        while (true) {
            // checkClient is re-run at the top of every pass, so r, an unknown answer and blank
            // input all re-check the clients. Only i leaves the loop with a client still open, and
            // c exits.
            String clientName = UnInstallUtil.checkClient();
            if (!StringUtil.isNotEmpty(clientName)) {
                break;
            }
            System.out.print(Messages.getMessage("uninstall.console.client_close_tip.mess", clientName));
            Scanner scanner = new Scanner(System.in);
            String returnStr = StringUtil.trimToEmpty(scanner.nextLine());
            if (StringUtil.isEmpty(returnStr)) {
                continue;
            }
            //只有i、r和c作为比较
            if (returnStr.equalsIgnoreCase("i")) {
                System.out.println();
                break;
            } else if (returnStr.equalsIgnoreCase("r")) {

            } else if (returnStr.equalsIgnoreCase("c")) {
                System.exit(UninstallMetaData.EXE_STOP);
            } else {
                System.out.println(Messages.getMessage("uninstall.console.client_close_tip.input.error"));
                System.out.println();
            }
        }

        // 判断服务是否运行
        while (UnInstallUtil.hasServiceRun()) {
            System.out.print(Messages.getMessage("uninstall.console.service_close_tip.mess"));
            Scanner scanner = new Scanner(System.in);
            String returnStr = StringUtil.trimToEmpty(scanner.nextLine());
            if (StringUtil.isEmpty(returnStr)) {
                continue;
            }
            //只有i、r和c作为比较
            if (returnStr.equalsIgnoreCase("i")) {// 忽略，直接卸载服务
                System.out.println();
                break;
            } else if (returnStr.equalsIgnoreCase("r")) {//重试
            } else if (returnStr.equalsIgnoreCase("c")) {
                System.exit(UninstallMetaData.EXE_STOP);// 取消
            } else {
                System.out.println(Messages.getMessage("uninstall.console.client_close_tip.input.error"));
                System.out.println();
            }
        }

        // 开始卸载
        while (true) {
            // The confirmation names the install type for a simple install, otherwise the home
            // path.
            if (Globals.SIMPLE_INSTALL) {
                System.out.print(Messages.getMessage("uninstall.console.confirm_uninstall.mess_simple", UnInstallUtil.getInstallTpyeName(Globals.SIMPLE_INSTALL_TYPE)));
            } else {
                System.out.print(Messages.getMessage("uninstall.console.confirm_uninstall.mess", Globals.DM_HOME));
            }
            Scanner scanner = new Scanner(System.in);
            String returnStr = StringUtil.trimToEmpty(scanner.nextLine());
            if (StringUtil.isEmpty(returnStr)) {
                continue;
            }
            //只有y和n作为比较
            if (returnStr.equalsIgnoreCase("y")) {// 确定卸载
                System.out.println();
                // 判断是否需要删除dm_svc.conf
                // 判断是否存在dm_svc.conf，如果存在，则出现提示框；否则不提示
                File dmSvcFile = new File("/etc/dm_svc.conf");
                // The dm_svc.conf question is asked only when the file exists; the choice is
                // stored in delDmSvcFlag and acted on after the directories are gone.
                if (dmSvcFile.exists()) {
                    while (true) {
                        System.out.print(Messages.getMessage("uninstall.swt.uninstallpage.text.whether_del_conf_file_2"));
                        Scanner delConfScanner = new Scanner(System.in);
                        String delConfStr = StringUtil.trimToEmpty(delConfScanner.nextLine());
                        if (StringUtil.isEmpty(delConfStr)) {
                            continue;
                        }
                        //只有y和n作为比较
                        if (delConfStr.equalsIgnoreCase("y")) {
                            UninstallMetaData.delDmSvcFlag = true;
                            System.out.println();
                            break;
                        } else if (delConfStr.equalsIgnoreCase("n")) {
                            System.out.println();
                            break;
                        } else {
                            System.out.println(Messages.getMessage("uninstall.swt.uninstallpage.text.whether_del_conf_file_2_error"));
                            System.out.println();
                        }
                    }
                }

                // 卸载服务和目录
                if (Globals.SIMPLE_INSTALL) {
                    log.info(Messages.getMessage("uninstall.console.start_simple", UnInstallUtil.getInstallTpyeName(Globals.SIMPLE_INSTALL_TYPE)));
                } else {
                    log.info(Messages.getMessage("uninstall.console.start"));
                }

                // The profile script is removed whether or not the user is root. A failed delete
                // is not reported.
                if(new File("/etc/profile.d/dm.sh").exists()){
                    new File("/etc/profile.d/dm.sh").delete();
                }

                UnInstallUtil.deleteShortCutForLinux();
                // Captured before deleteAllService runs, so the root shell script built later
                // still lists the services that existed before this run removed them.
                List<OsService> osServiceList = ServiceUtil.getOsServiceList(true);
                // 删除所有服务
                cliUninstall.deleteAllService();
                // 修改注册表或环境变量
                if(SystemUtil.getOS() == 1) {
                    UnInstallUtil.uninstallWindowsEnv(Globals.DM_HOME);
                } else {
                    UnInstallUtil.unintsallUnixEnv(Globals.DM_HOME);
                }
                // 删除大目录和文件
                cliUninstall.deleteAllDirectory();

                // Runs only after the y answer to the dm_svc.conf prompt.
                if (UninstallMetaData.delDmSvcFlag) {
                    UnInstallUtil.deleteConfFile();
                }

                // Runs only on Windows, and only when the file snapshot was taken. It records
                // which installed paths are still present, and a failure there is logged without
                // stopping the uninstall.
                if(Globals.UNINSTALL_FILE_LIST){
                    if(SystemUtil.getOS() == 1){
                        try {
                            List<String> unDeledFilePathList = UnInstallUtil.getUnDeledFilePaths(UninstallMetaData.installedFilePathList);
                            UnInstallUtil.createUnDeledFilesData(unDeledFilePathList);
                        }catch (Exception e){
                            log.error(Messages.getMessage("uninstall.uninstall_util.failed_to_create_undel_files_data"),e.getCause());
                        }
                    }
                }

                // A non-root run cannot remove everything itself, so unless the OS code is 7 it
                // writes root_uninstaller.sh into the home. The script is made executable and its
                // path is printed for root to run. A failure to create the script is logged, and
                // the missing file is reported in place of the path.
                if(!SystemUtil.isRoot() && SystemUtil.getOS() != 7){
                    try{
                        UnInstallUtil.createUninstallShellScript(Globals.DM_HOME, osServiceList);
                    }catch (Exception e){
                        log.error(Messages.getMessage("uninstall.create_root_service_uninstall_file_error"),e.getCause());
                    }
                    File rootShellFile = new File(Globals.DM_HOME + SystemUtil.FILE_SEPARATOR + "root_uninstaller.sh");
                    if(rootShellFile.exists()){
                        LinuxServiceUtil.chmod755ToFile(rootShellFile);
                        System.out.println();
                        System.out.println(Messages.getMessage("uninstall.exec_command_by_root"));
                        log.info(Messages.getMessage("uninstall.exec_command_by_root"));

                        System.out.println(rootShellFile.getPath());
                        log.info(rootShellFile.getPath());

                    }else{
                        System.out.println(Messages.getMessage("uninstall.root_service_uninstall_file_no_exist",rootShellFile.getPath()));
                        log.error(Messages.getMessage("uninstall.root_service_uninstall_file_no_exist",rootShellFile.getPath()));
                    }
                }

                if (Globals.SIMPLE_INSTALL) {
                    log.info(Messages.getMessage("uninstall.console.end_simple", UnInstallUtil.getInstallTpyeName(Globals.SIMPLE_INSTALL_TYPE)));
                } else {
                    log.info(Messages.getMessage("uninstall.console.end"));
                }
                // Closing the stream releases the file lock taken in isRunning; the .lock file is
                // deleted afterwards. This runs only on a successful uninstall, while the
                // System.exit paths leave the lock to be released when the process ends.
                if(fos != null){
                    try {
                        fos.close();
                    } catch (IOException e) {}
                    File lockFile = new File(Globals.DM_HOME,".lock");
                    lockFile.delete();

                }
                // Success ends main normally instead of calling System.exit, so the process exit
                // status is 0.
                return;
            } else if (returnStr.equalsIgnoreCase("n")) {// 取消卸载
                // Declining at the final confirmation exits with EXE_STOP before anything has been
                // removed.
                System.exit(UninstallMetaData.EXE_STOP);
            } else {
                System.out.println(Messages.getMessage("uninstall.console.confirm_uninstall.input.error"));
                System.out.println();
            }
        }

    }

    public String getDmHome() {
        return dmHome;
    }

    /**
     * Stores the slash-terminated form of the given path.
     */
    public void setDmHome(String dmHome) {
        dmHome = getFullPath(dmHome);
        this.dmHome = dmHome;
    }

    public List<OsService> getDmserverItemList() {
        return dmserverItemList;
    }

    public void setDmserverItemList(List<OsService> dmserverItemList) {
        this.dmserverItemList = dmserverItemList;
    }

    /**
     * 获取完整的路径
     */
    private String getFullPath(String filePath) {
        // Adds File.separator only when the last character is not '/', so "/opt/dm" becomes
        // "/opt/dm/" and "/opt/dm/" is kept as is. The path must be non-empty.
        if (filePath.charAt(filePath.length() - 1) != '/') {
            filePath += File.separator;
        }
        return filePath;
    }
    /**
     * Held in a static field so the lock obtained through its channel lasts until main closes it
     * or the process ends.
     */
    private static FileOutputStream fos;

    /**
     * Returns true only when another process already holds the lock on DM_HOME/.lock. A failure to
     * create the file and any IOException both return false, so the uninstall proceeds.
     */
    private static boolean isRunning() {
        // On Windows the home is replaced by the registry value. If that value is missing the
        // process exits with EXE_TYPE, which is EXE_STOP unless changed.
        if(1 == SystemUtil.getOS()) {
            Globals.DM_HOME = RegistryUtil.getValue("HKLM\\Software\\Norrolix", "Path");
            if (StringUtil.isEmpty(Globals.DM_HOME)) {
                log.error(Messages.getMessage("uninstall.swt.main.failed_to_get_reg_info"));
                System.exit(UninstallMetaData.EXE_TYPE);
            }
        }

        try {
            File file = new File(Globals.DM_HOME,".lock");

            //如果存在文件或创建文件成功，尝试加锁；加锁失败说明另一个进程正在卸载
            if (file.exists() || file.createNewFile()) {
                fos = new FileOutputStream(file);
                // tryLock does not block; null means the lock is held elsewhere. A non-null lock
                // is not kept in a variable, but it stays valid while fos remains open.
                FileLock fileLock = fos.getChannel().tryLock();
                if(fileLock == null){
                    return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }

        } catch (IOException e) {
            return false;
        }
    }
}

/*
 * Supports the uninstaller by finding client programs that are still running, leftover .dbf data
 * files and running services. It then removes what an install set up: OS services, shell profile
 * lines that mention DM_HOME or the DM_HOME system variable, desktop menu entries, and installed
 * files. Each call picks its commands and paths from SystemUtil.getOS(), SystemUtil.isRoot() and
 * flags in Globals. Installed files are tracked through an encrypted files.data list whose MD5 is
 * checked against an entry in uninstall/lib/server.zip; deleteFile consults that list when
 * Globals.UNINSTALL_FILE_LIST is set, and getUnDeledFilePaths and createUnDeledFilesData record
 * what survived. Service removal that needs root can instead be written out as
 * root_uninstaller.sh, which refuses to run unless the user id is 0.
 */
package com.norrolix.uninstall.utils;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.DigestUtil;
import com.norrolix.common.util.Encoding;
import com.norrolix.common.util.EncodingDetector;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ProcessCallable;
import com.norrolix.common.util.RegistryUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.tool.Globals;
import com.norrolix.tool.model.OsService;
import com.norrolix.tool.util.LinuxServiceUtil;
import com.norrolix.tool.util.ServiceUtil;
import com.norrolix.uninstall.UninstallMetaData;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnInstallUtil {
	
	private static final Log log = LogFactory.getLog(UnInstallUtil.class);
	
	/**
	 * 检查客户端是否仍有程序在运行
	 * @return 正在运行的程序文件名，没有则返回空字符串。
	 */
	public static String checkClient() {
		// Candidates are built from the DM_HOME system property: "upgrade" is looked up under bin
		// and every other name under tool, with ".exe" appended when getOS() returns 1. Only files
		// that exist go to checkProgress, so when none are installed the result is an empty
		// string.
		String dm_home = System.getProperty("DM_HOME");
		String [] clients = {"manager","monitor","dts","console","analyzer","dbca","dmservice","upgrade"};
		List<File> fileList = new ArrayList<File>();
		for(String clientName : clients) {
			String exePath = "";
			
			if(!clientName.equals("upgrade")) {
				exePath = dm_home+SystemUtil.FILE_SEPARATOR+"tool";
			}
			else {
				exePath = dm_home+SystemUtil.FILE_SEPARATOR+"bin";
			}
			
			// Example: with DM_HOME set to /opt/dm and an OS code other than 1, the candidates are
			// /opt/dm/tool/manager for manager and /opt/dm/bin/upgrade for upgrade.
			File file = new File(exePath,clientName+(SystemUtil.getOS()==1?".exe":""));
			if(file.exists()) {
				fileList.add(file);
			}
		}
		return checkProgress(fileList);
	}
	
	/**
	 * 检查服务端是否仍在运行
	 * @return 总是返回空字符串。
	 */
	public static String checkServer() {
		// The empty string is what checkClient also returns when nothing is found running.
		return "";
	}
	
	
	/**
	 * 删除服务
	 * @param serviceName 服务名
	 * @param isConsole 是否控制台
	 * @param serviceType 服务类型
	 */
	public static void deleteServer(String serviceName, boolean isConsole, String serviceType) {
		// The service is stopped before it is deleted. When getOS() returns 1, sc stop and then sc
		// delete run in that order, and each is awaited. An exception from either logs the failure
		// and returns without the finish message.
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		if (SystemUtil.getOS() == 1) {
			String commandStop = "sc stop " + serviceName;
			String commandDelete = "sc delete " + serviceName;
			try {
				process = runtime.exec(commandStop);
				process.waitFor();

				process = runtime.exec(commandDelete);
				process.waitFor();
			} catch (Exception e) {
				log.error(Messages.getMessage("uninstall.swt.uninstallpage.text.delete.oneservice.error", 
						serviceName), e.getCause());
				return;
			}
			log.info(Messages.getMessage("uninstall.swt.uninstallpage.text.delete.oneservice.finish", 
					serviceName));
		} 
		else {
			// The start type is read up front but used only when the caller is not root: a start
			// type of 1 then logs a no-permission message instead of deleting anything.
			int startType = ServiceUtil.getOsServiceStartType(serviceName);
			File systemctlServiceFile = new File(Globals.EL7_SYSTEMD_PATH + SystemUtil.FILE_SEPARATOR + serviceName + ".service");
			// The systemctl path needs all three conditions: Globals.IS_EL7, a
			// <serviceName>.service unit file under Globals.EL7_SYSTEMD_PATH, and a root user.
			// Otherwise the script from LinuxServiceUtil.getServiceFilePath is run with the
			// argument stop.
			if (Globals.IS_EL7 && systemctlServiceFile.exists() && SystemUtil.isRoot()) {
				String[] commands = { "systemctl", "stop", serviceName + ".service" };
				ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
				ExecutorService executorService = Executors.newSingleThreadExecutor();
				// The command runs on a single-thread executor while this thread waits on the
				// processor through waitProcessProcessorValid. Success and error text are read
				// only after that wait. A failed stop returns early, so the unit is neither
				// disabled nor removed.
				executorService.submit(new ProcessCallable(commands, null, processProcessor));
				ProcessCallable.waitProcessProcessorValid(processProcessor);
				executorService.shutdown();
				if (!processProcessor.isSuccess()) {
					log.error(Messages.getMessage("uninstall.swt.uninstallpage.text.delete.oneservice.error_with_info", 
							serviceName, processProcessor.getErrorInfo()));
					return;
				}
			} 
			else {
				String[] commandStop = { LinuxServiceUtil.getServiceFilePath(serviceName), "stop" };
				try {
					process = runtime.exec(commandStop); //stop service
					process.waitFor();
				} catch (Exception e) {
					log.error(Messages.getMessage("uninstall.swt.uninstallpage.text.delete.oneservice.error", 
							serviceName), e);
					return;
				}
			}
			// Only root disables the systemd unit, deletes its file after the disable command
			// whatever its outcome, and calls delLinuxService with DM_HOME/bin.
			if (SystemUtil.isRoot()) {
				if (Globals.IS_EL7 && systemctlServiceFile.exists()) {
					String[] commands = { "systemctl", "disable", serviceName + ".service" };
					ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
					ExecutorService executorService = Executors.newSingleThreadExecutor();
					executorService.submit(new ProcessCallable(commands, null, processProcessor));
					ProcessCallable.waitProcessProcessorValid(processProcessor);
					executorService.shutdown();
					systemctlServiceFile.delete();
				}
				//delete service
				LinuxServiceUtil.delLinuxService(serviceName, Globals.DM_HOME + SystemUtil.FILE_SEPARATOR + "bin",serviceType);
				// In console mode the finish message is printed to standard output in addition to
				// the log entry.
				if(isConsole) {
					System.out.println(Messages.getMessage("uninstall.console.delete.oneservice.finish", serviceName));
				}
				log.info(Messages.getMessage("uninstall.swt.uninstallpage.text.delete.oneservice.finish", serviceName));
			} // 非Root用户安装
			else if(startType == 1) {// 开机服务,加载相应的提示信息
				log.info(Messages.getMessage("uninstall.swt.uninstallpage.text.delete.oneservice.no_permission", serviceName));
			}
		}
	}
	
	/**
	 * 检测是否存在数据库文件。
	 * @return 没有返回""空字符串、有返回提示信息。
	 */
	public static String checkDBFFile() {
		// Each directory name from UninstallMetaData.dm7DirectoryStrList is checked under
		// Globals.DM_HOME, and missing entries and plain files are skipped. The first .dbf found
		// anywhere below any of them ends the search, and its path goes into the localized
		// warning.
		for(String dirName:UninstallMetaData.dm7DirectoryStrList) {
			File file = new File(Globals.DM_HOME,dirName);
			if(!file.exists()) {
				continue;
			}
			if(file.isDirectory()) {
				String dbfFilePath = getDBFFilePath(file);
				if(StringUtil.isEmpty(dbfFilePath)) {
					continue;
				}
				File dbfFile = new File(dbfFilePath);
				return Messages.getMessage("uninstall.uninstallutil.exist_dbf_file",dbfFile.getPath());
			}
		}
		return "";
	}

	/**
	 * 获取数据文件路径
	 * @param dirFile 文件夹路径
	 * @return 数据文件路径
	 */
	private static String getDBFFilePath(File dirFile) {
		// The search is depth-first: subdirectories are entered in listFiles order, and the first
		// file whose extension equals dbf, ignoring case, is returned, so an empty string means
		// the whole subtree has none. Example: for a tree holding data/db1/MAIN.DBF, the recursion
		// into data and then db1 returns that path.
		for(File tmpFile:dirFile.listFiles()) {
			if(tmpFile.isDirectory()) {
				String filePath = getDBFFilePath(tmpFile);
				if(StringUtil.isEmpty(filePath)) {
					continue;
				}
				return filePath;
			}
			else if(tmpFile.isFile()) {
				String fileExtension = FileUtil.getFileExtension(tmpFile.getPath());
				if(fileExtension.equalsIgnoreCase("dbf")) {
					return tmpFile.getPath();
				}
			}
		}

		return "";
	}


	/**
	 * 检测文件列表中的文件是否正在被使用。
	 * @param exeFileList 文件列表。
	 * @return 空字符串 或文件名
	 */
	private static String checkProgress(List<File> exeFileList) {
		// The child's stdin is closed because nothing is written to it, and its output is decoded
		// with the sun.jnu.encoding system property.
		if (SystemUtil.getOS() == 1) {
			BufferedReader br = null;
			try {

				Process p = Runtime.getRuntime().exec("cmd /c wmic process");

				p.getOutputStream().close();
				InputStreamReader isr = new InputStreamReader(p.getInputStream(), System.getProperty("sun.jnu.encoding"));
				br = new BufferedReader(isr);
					
				String line = "";
					
				while ((line = br.readLine()) != null) {
					for(int i= 0;i<exeFileList.size();i++) {
						// When the OS code is 1, a line matches if it contains a candidate's full
						// path, compared ignoring case. The first match returns the bare file
						// name, such as manager.exe.
						if (StringUtil.containsIgnoreCase(line, exeFileList.get(i).getPath())) {
								return exeFileList.get(i).getName();
						}
					}
					
					continue;
				}
				
				return "";
				
				

			} catch (Throwable e) {
				// Any failure, including the command failing to start, is printed and falls
				// through to the final empty return, so callers see the same result as when
				// nothing is running.
				e.printStackTrace();
			} finally {
				MiscUtil.close(br);
				// Whatever the outcome, a TempWmicBatchFile.bat under the DM_HOME property is
				// removed if present.
				String dm_home = System.getProperty("DM_HOME");
				File tmpFile = new File(dm_home+SystemUtil.FILE_SEPARATOR+"TempWmicBatchFile.bat");
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
			}
		} 
		else {
			// For other OS codes the listing comes from ps -ef, or from ps -efl for codes 4 and 5.
			String shell = "ps -ef";
			if (SystemUtil.getOS() == 3) {
				shell = "ps -ef";
			} else if (SystemUtil.getOS() == 4) {
				shell = "ps -efl";
			} else if (SystemUtil.getOS() == 5) {
				shell = "ps -efl";
			}

			BufferedReader br = null;
			try {
				Process p = Runtime.getRuntime().exec(shell);
				
				p.getOutputStream().close();
				InputStreamReader isr = new InputStreamReader(p.getInputStream(), System.getProperty("sun.jnu.encoding"));
				br = new BufferedReader(isr);
				
				String line = "";
				while ((line = br.readLine()) != null) {
					for(int i= 0;i<exeFileList.size();i++) {
						// Here processes are matched case-sensitively by the -Dapp.name= option
						// rather than by path: for /opt/dm/tool/monitor, a line must contain
						// -Dapp.name=monitor.
						if (line.contains("-Dapp.name=" + exeFileList.get(i).getName())) {
							return exeFileList.get(i).getName();
						}
					}
					continue;
				}
				
				return "";

			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				MiscUtil.close(br);
			}
		}
		return "";
	}
	
	/**
	 * 卸载Unix环境变量。
	 * @param dmHome 
	 */
	public static void unintsallUnixEnv(String dmHome) {
		
		// Collects the profile files that may hold installer lines and hands them to
		// removeLibPath, which skips any that do not exist. The SystemUtil.isUnix() branch is
		// tested first, so the branches for OS codes 2 and 7 apply only when it is false.
		String profilePath = "";
		String rootProfilePath = "";
		List<File> fileList = new ArrayList<File>();
		
		boolean isRoot = SystemUtil.isRoot();
		int osType = SystemUtil.getOS();
		if(SystemUtil.isUnix()) {
			if (isRoot) {// 如果是 root 用户
				
				// Root always gets its own profile, /.profile, or /root/.profile when the OS code
				// is 6. It also gets the .profile of the user owning dmHome when
				// getOwnerGroupPowerOfDirForLinux returns a non-empty first element and that user
				// has a home directory.
				rootProfilePath = "/.profile";
				if(osType == 6) {
					rootProfilePath = "/root/.profile";
				}

				File rootProfileFile  = new File(rootProfilePath); 
				fileList.add(rootProfileFile);
				
				
				// root 用户执行时，同时处理安装目录属主用户的 .profile 文件
				String[] ownerAndGroup = SystemUtil.getOwnerGroupPowerOfDirForLinux(dmHome);
				if (ownerAndGroup.length != 0 && StringUtil.isNotEmpty(ownerAndGroup[0])) {
					String userHome = SystemUtil.getHomeOfOSUser(ownerAndGroup[0]);
					if (StringUtil.isNotEmpty(userHome)) {
						profilePath = userHome + "/.profile";
					}
				}
				
			} else {
				profilePath = System.getenv("HOME") + "/.profile";
			}
			
			if(StringUtil.isNotEmpty(profilePath)) {
				File profileFile = new File(profilePath);
				fileList.add(profileFile);
			}

			// On OS code 6, .cshrc files are added too, but only those that already exist:
			// /root/.cshrc and /home/dmdba/.cshrc for root, otherwise the one under HOME.
			if (SystemUtil.getOS() == 6) {
				if (isRoot) {
					
					File rootProfileFile = new File("/root/.cshrc");
					if(rootProfileFile.exists()) {
						fileList.add(rootProfileFile);
					}
					File profileFile = new File("/home/dmdba/.cshrc");
					if(profileFile.exists()) {
						fileList.add(profileFile);
					}
			
					
				} else {
					File profileFile = new File(System.getenv("HOME") + "/.cshrc");
					if(profileFile.exists()) {
						fileList.add(profileFile);
					}
				}
			}
		} 
		else if(osType == 2) {
			// OS codes 2 and 7 use .bash_profile instead, and for root only the owner's file is
			// added, not root's own.
			if (!isRoot) {
				profilePath = System.getenv("HOME") + "/.bash_profile";
				File profileFile= new File(profilePath);
				fileList.add(profileFile);

			} 
			else {
				String[] ownerAndGroup = SystemUtil.getOwnerGroupPowerOfDirForLinux(dmHome);
				if (ownerAndGroup.length != 0&& StringUtil.isNotEmpty(ownerAndGroup[0])) {
					String userHome = SystemUtil.getHomeOfOSUser(ownerAndGroup[0]);
					if (StringUtil.isNotEmpty(userHome)) {
						File profileFile= new File(userHome, ".bash_profile");
						fileList.add(profileFile);
					}
				}
			}
		}
		else if(osType == 7) {
			if (!isRoot) {
				profilePath = System.getenv("HOME") + "/.bash_profile";
				File profileFile = new File(profilePath);
				fileList.add(profileFile);
				
			}
			else {
				String[] ownerAndGroup = SystemUtil.getOwnerGroupPowerOfDirForLinux(dmHome);
				if (ownerAndGroup.length != 0&& StringUtil.isNotEmpty(ownerAndGroup[0])) {
					String userHome = SystemUtil.getHomeOfOSUser(ownerAndGroup[0]);
					if (StringUtil.isNotEmpty(userHome)) {
						File profileFile = new File(userHome, ".bash_profile");
						fileList.add(profileFile);
					}
				}
			}
		}
		
		// Every branch ends here; with an empty list, nothing is read or written.
		removeLibPath(fileList,dmHome);
	}
	
	/**
	 * 移除文件中包含安装目录或 DM_HOME 的行。AIX 系统且为32位JVM时，
	 * 同时移除带 ##DM## 标记的 LDR_CNTRL=MAXDATA=0X80000000 行；64位JVM不移除此行。
	 * @param fileList 文件列表。
	 * @param dmHome 安装路径
	 */
	private static void removeLibPath(List<File> fileList,String dmHome) {
		// One detector serves all files. Each existing regular file is first given mode 755 if it
		// is not writable. Its detected encoding indexes Encoding.javaname, so the file is read
		// and written back in the same charset.
		EncodingDetector detector = new EncodingDetector();
		for(File tmpFile:fileList) {
			if (tmpFile.exists() && tmpFile.isFile()) {
				if(!tmpFile.canWrite()) {
					LinuxServiceUtil.chmod755ToFile(tmpFile);
				}
				// 检测文件编码，按原编码读写
				String encoding = Encoding.javaname[detector.detectEncoding(tmpFile)];
				StringBuilder sb = new StringBuilder();
				try {
					// The whole file is rebuilt in memory with SystemUtil.LINE_SEPARATOR after
					// every kept line, then rewritten. A read failure skips the file, leaving it
					// unchanged.
					List<String> strList = FileUtil.readLines(tmpFile, encoding);
					for (String str : strList) {
						// 移除包含安装目录或 DM_HOME 的行
						if (!str.contains(dmHome)&&!str.contains("DM_HOME")) {
							// Only when the OS code is 4 and the JVM is 32-bit is a line holding
							// both LDR_CNTRL=MAXDATA=0X80000000 and ##DM## also dropped; a line
							// with just one of the two is kept.
							if (SystemUtil.getOS() != 4
									|| SystemUtil.isJvm64()
									|| ( !str.contains("LDR_CNTRL=MAXDATA=0X80000000")
											|| !str.contains("##DM##"))) {
								sb.append(str);
								sb.append(SystemUtil.LINE_SEPARATOR);
							}
						} else {
							continue;
						}

					}
				} catch (IOException e) {
					log.error(Messages.getMessage("uninstall.uninstallutil.file.read.error", 
							tmpFile.getPath()), e.getCause());
					continue;
				}
				try {
					FileUtil.writeText(tmpFile, sb.toString(), encoding);
				} catch (IOException e) {
					log.error(Messages.getMessage("uninstall.uninstallutil.file.write.error", 
							tmpFile.getPath()), e.getCause());
					continue;
				}
			}
		}
	}
	
	/**
	 * 卸载Windows环境变量。
	 * @param dmHome 
	 */
	public static void uninstallWindowsEnv(String dmHome) {
		
		// Nothing happens unless getOS() returns 1. On XP, wmic deletes the DM_HOME environment
		// entry, with CURRENT_OS_TMPDIR as the second ProcessCallable argument. Elsewhere, setx
		// sets DM_HOME machine-wide (-m) to an empty quoted value, and the registry value is
		// removed afterwards.
		if (SystemUtil.getOS() == 1) {
			//Windows下删除DM_HOME环境变量
			String[] commandArray = null;
			if(SystemUtil.isWindowsXP()) {
				commandArray = new String[] { "cmd.exe","/c","wmic ENVIRONMENT where \"name='DM_HOME'\" delete"};
			}
			else {
				commandArray = new String[] { "setx.exe", "DM_HOME" , "\"\"", "-m"};
			}

			ExecutorService executorService = Executors.newSingleThreadExecutor(); 
			ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
			executorService.submit(new ProcessCallable(commandArray,SystemUtil.isWindowsXP()?SystemUtil.CURRENT_OS_TMPDIR:null, processProcessor, true));
			
			//等待命令执行完成
			while (!processProcessor.isValid()) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					// Continue to wait result
				}
			}
			
			// A failed command is only logged; the registry step below still runs.
			if(!processProcessor.isSuccess()) {
				log.error(Messages.getMessage("uninstall.uninstallutil.dm_home_env.error"));
			}
			executorService.shutdown();
			
			if(!SystemUtil.isWindowsXP()) {//如果不是Windows xp 操作注册表，否则什么也不干。
				//移除 注册表中的对应项
				String fullKey = "HKLM\\SYSTEM\\ControlSet001\\Control\\Session Manager\\Environment";
				
				// The value is deleted under ControlSet001 of the Session Manager environment key.
				// A false result is logged with the same message as a failed command.
				boolean flag = RegistryUtil.deleteValue(fullKey, "DM_HOME");
				if(!flag) {
					log.error(Messages.getMessage("uninstall.uninstallutil.dm_home_env.error"));
					return;
				}
			}
		}
	}
	
	
	/**
	 * 是否为root用户安装。
	 * @param dmHome 安装路径
	 * @return true 是/false 否。
	 */
	public static boolean checkIsRootInstall(String dmHome) {
		// On OS code 2, the first existing file among the four xdg menu paths is scanned for a
		// begin marker, with each line trimmed and compared ignoring case. When Globals.DM8 is set
		// only <!--Begin of DM8MENU--> counts; otherwise either <!--Begin of DMETL--> or <!--Begin
		// of DM7MENU--> counts.
		boolean isRootInstall = false;
		if(SystemUtil.getOS()==2) {
			File menuFile = null;
			String[] menuFilePathArr = {"/etc/xdg/menus/applications.menu","/etc/xdg/menus/kde4-applications.menu",
					"/etc/xdg/menus/applications.menu.kde4","/etc/xdg/menus/mate-applications.menu"};
			for(String menuFilePath:menuFilePathArr) {
				menuFile = new File(menuFilePath);
				if(menuFile.exists()&&menuFile.isFile()) {
					break;
				}
				// Reset on each miss, so when no candidate exists menuFile ends as null and the
				// menu scan is skipped.
				menuFile=null;
			}
			
			if(menuFile!=null) {
				try {
					if(Globals.DM8) {
						String newMenuStr = "<!--Begin of DM8MENU-->";
						List<String> strLines = FileUtil.readLines(menuFile, FileUtil.getFileEncode(menuFile));
						for(String line:strLines) {
							line = StringUtil.trimToEmpty(line);
							if(line.equalsIgnoreCase(newMenuStr)) {
								isRootInstall = true;
								break;
							}
						}
					}
					else {
						String oldMenuStr = "<!--Begin of DMETL-->";
						String newMenuStr = "<!--Begin of DM7MENU-->";
						List<String> strLines = FileUtil.readLines(menuFile, FileUtil.getFileEncode(menuFile));
						for(String line:strLines) {
							line = StringUtil.trimToEmpty(line);
							if(line.equalsIgnoreCase(oldMenuStr)||line.equalsIgnoreCase(newMenuStr)) {
								isRootInstall = true;
								break;
							}
						}
					}
				} catch (IOException e) {
					log.error(e.getMessage(),e);
				}
			}
			
			// The presence of /etc/profile.d/dm.sh marks a root install on its own, even when no
			// menu marker was found or the menu read failed.
			String profiledFilePath = "/etc/profile.d/dm.sh";
			File profiledFile = new File(profiledFilePath);
			
			if(profiledFile.exists()&&profiledFile.isFile()) {
				isRootInstall  = true;
			}
		}
		else {
			// On other OS codes, the answer is whether /.profile has a line mentioning dmHome or
			// dm_home, both compared in lower case. A read error is logged and leaves the result
			// false.
			String rootProfilePath = "/.profile";
			File rootProfile = new File(rootProfilePath);
			if(rootProfile.exists()) {
				try {
					List<String> strLines = FileUtil.readLines(rootProfile, FileUtil.getFileEncode(rootProfile));
					for(String line:strLines) {
						line = StringUtil.trimToEmpty(line).toLowerCase();
						if(line.contains(dmHome.toLowerCase())||line.contains("dm_home")) {
							isRootInstall  = true;
							break;
						}
					}
				} catch (IOException e) {
					log.error(e.getMessage(),e);
				}
			}
		}
		return isRootInstall;
	}
	
	/**
	 * 生成需由 root 用户执行的卸载脚本 root_uninstaller.sh，
	 * 用于删除开机自启服务、服务脚本文件以及 /etc/dm_svc.conf。
	 */
	public static void createUninstallShellScript(String dmHome,List<OsService> osServiceList) throws IOException {
		// The script opens with the OS-specific shell header, then a guard that takes the numeric
		// uid from /usr/bin/id output and exits with status 1 and a localized message unless it is
		// 0. tabNum is the indent depth passed to StringUtil.append, and every block below brings
		// it back to 0.
		int tabNum = 0;
		StringBuilder sb = new StringBuilder();
		sb.append(SystemUtil.getShellScriptHead(SystemUtil.getOS())).append(SystemUtil.LINE_SEPARATOR);
		sb.append(SystemUtil.LINE_SEPARATOR);
		
		sb.append("#run by root").append(SystemUtil.LINE_SEPARATOR);
		sb.append("RUID=`/usr/bin/id|awk -F\\( '{print $1}'|awk -F\\= '{print $2}'`").append(SystemUtil.LINE_SEPARATOR);
		sb.append("if [ ${RUID} != \"0\" ]").append(SystemUtil.LINE_SEPARATOR);
		sb.append("then").append(SystemUtil.LINE_SEPARATOR);
		sb.append("\t echo \"").append(Messages.getMessage("uninstall.uninstall_util.create_uninstall_script.use_root_run")).append("\"").append(SystemUtil.LINE_SEPARATOR);
		sb.append("\t").append("exit 1").append(SystemUtil.LINE_SEPARATOR);
		sb.append("fi").append(SystemUtil.LINE_SEPARATOR);
		sb.append(SystemUtil.LINE_SEPARATOR);
		
		for(OsService osService:osServiceList) {
			
			// Kill and start levels name the rc links to remove: 02/98 by default, 04/96 for ASM
			// and 06/94 for CSS. When the OS code is 5, both links share one three-digit level:
			// 800, 700 or 600 respectively.
			String defaultKLevel = "02";
			String defaultSLevel = "98";
			if(SystemUtil.getOS() == 5) {
				defaultKLevel = "800";
				defaultSLevel = "800";
			}
			
			if(Typeable.equals(osService.getServiceType(),"CSS")) {
				defaultKLevel = "06";
				defaultSLevel = "94";
				if(SystemUtil.getOS() == 5) {
					defaultKLevel = "600";
					defaultSLevel = "600";
				}
			}
			else if(Typeable.equals(osService.getServiceType(),"ASM")) {
				defaultKLevel = "04";
				defaultSLevel = "96";
				if(SystemUtil.getOS() == 5) {
					defaultKLevel = "700";
					defaultSLevel = "700";
				}
			}
		
			String serviceName = osService.getServiceName();
			// Boot links are removed only for services whose start type is 1. Every service,
			// whatever its start type, also gets a removal line for its DM_HOME/bin script if that
			// file exists.
			boolean isAuto = osService.getServiceStartType().getStartType()==1;
			if(isAuto) {
				sb.append("echo \"").append(Messages.getMessage("uninstall.uninstall_util.create_uninstall_script.del_service",serviceName)).append("\"").append(SystemUtil.LINE_SEPARATOR);
				// Example: a CSS service named SvcA on OS code 2, without IS_EL7 and not sample
				// Ubuntu, yields rm -f lines for K06SvcA in rc0.d, rc1.d and rc6.d and S94SvcA in
				// rc2.d to rc5.d. These are followed by chkconfig --del if /sbin/chkconfig exists,
				// then removal of /etc/rc.d/init.d/SvcA.
				if(SystemUtil.getOS() == 2) {
					sb.append(SystemUtil.LINE_SEPARATOR);
					// With IS_EL7 the unit is disabled and its file under EL7_SYSTEMD_PATH
					// removed, instead of any rc links.
					if(Globals.IS_EL7) {
						sb.append("systemctl disable ").append(serviceName).append(".service").append(SystemUtil.LINE_SEPARATOR);
						sb.append("rm -f ").append(Globals.EL7_SYSTEMD_PATH+SystemUtil.FILE_SEPARATOR+serviceName+".service").append(SystemUtil.LINE_SEPARATOR);
					}
					else {
						if(!SystemUtil.isSampleUbuntu()) {
							sb.append("rm -f ").append("/etc/rc.d/rc0.d/K"+defaultKLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
							sb.append("rm -f ").append("/etc/rc.d/rc1.d/K"+defaultKLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
							sb.append("rm -f ").append("/etc/rc.d/rc2.d/S"+defaultSLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
							sb.append("rm -f ").append("/etc/rc.d/rc3.d/S"+defaultSLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
							sb.append("rm -f ").append("/etc/rc.d/rc4.d/S"+defaultSLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
							sb.append("rm -f ").append("/etc/rc.d/rc5.d/S"+defaultSLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
							sb.append("rm -f ").append("/etc/rc.d/rc6.d/K"+defaultKLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
							if(new File("/sbin/chkconfig").exists()) {
								sb.append("/sbin/chkconfig --del " + serviceName).append(SystemUtil.LINE_SEPARATOR);
							}
							sb.append("rm -f ").append("/etc/rc.d/init.d/"+serviceName).append(SystemUtil.LINE_SEPARATOR);
						}
						else {
							//Ubuntu
							sb.append("rm -f ").append("/etc/rc0.d/K"+defaultKLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
							sb.append("rm -f ").append("/etc/rc1.d/K"+defaultKLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
							sb.append("rm -f ").append("/etc/rc2.d/S"+defaultSLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
							sb.append("rm -f ").append("/etc/rc3.d/S"+defaultSLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
							sb.append("rm -f ").append("/etc/rc4.d/S"+defaultSLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
							sb.append("rm -f ").append("/etc/rc5.d/S"+defaultSLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
							sb.append("rm -f ").append("/etc/rc6.d/K"+defaultKLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
							// update-rc.d, like chkconfig above, is added only if it exists on the
							// machine generating the script, not the one running it.
							if(new File("/usr/sbin/update-rc.d").exists()) {
								sb.append("update-rc.d -f " + serviceName +" remove").append(SystemUtil.LINE_SEPARATOR);
							}
							sb.append("rm -f ").append("/etc/init.d/"+serviceName).append(SystemUtil.LINE_SEPARATOR);
						}
					}
				}
				else if(SystemUtil.getOS() == 3) {
					sb.append("rm -f ").append("/etc/rc0.d/K"+defaultKLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
					sb.append("rm -f ").append("/etc/rc1.d/K"+defaultKLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
					sb.append("rm -f ").append("/etc/rc2.d/S"+defaultSLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
					sb.append("rm -f ").append("/etc/rc3.d/S"+defaultSLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
					sb.append("rm -f ").append("/etc/rc4.d/S"+defaultSLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
					sb.append("rm -f ").append("/etc/rc5.d/S"+defaultSLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
					sb.append("rm -f ").append("/etc/rc6.d/K"+defaultKLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
					sb.append("rm -f ").append("/etc/init.d/"+serviceName).append(SystemUtil.LINE_SEPARATOR);
				}
				else if(SystemUtil.getOS() == 5) {
					sb.append("rm -f ").append("/sbin/rc0.d/K"+defaultKLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
					sb.append("rm -f ").append("/sbin/rc1.d/K"+defaultKLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
					sb.append("rm -f ").append("/sbin/rc2.d/S"+defaultSLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
					sb.append("rm -f ").append("/sbin/rc3.d/S"+defaultSLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
					sb.append("rm -f ").append("/sbin/init.d/"+serviceName).append(SystemUtil.LINE_SEPARATOR);
				}
				else if(SystemUtil.getOS() == 4) {
					sb.append("rm -f ").append("/etc/rc.d/rc0.d/K"+defaultKLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
					sb.append("rm -f ").append("/etc/rc.d/rc1.d/K"+defaultKLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
					sb.append("rm -f ").append("/etc/rc.d/rc2.d/S"+defaultSLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
					sb.append("rm -f ").append("/etc/rc.d/rc3.d/S"+defaultSLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
					sb.append("rm -f ").append("/etc/rc.d/rc4.d/S"+defaultSLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
					sb.append("rm -f ").append("/etc/rc.d/rc5.d/S"+defaultSLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
					sb.append("rm -f ").append("/etc/rc.d/rc6.d/K"+defaultKLevel+serviceName).append(SystemUtil.LINE_SEPARATOR);
					sb.append("rm -f ").append("/etc/rc.d/init.d/"+serviceName).append(SystemUtil.LINE_SEPARATOR);
				}
				else if(SystemUtil.getOS() == 6) {
					// For OS code 6, the script edits /etc/rc.local instead. It greps for text
					// starting with <serviceName>_enable=, copies the file to /tmp/rc.local_bak,
					// writes it back through sed with that text removed, then deletes the backup.
					StringUtil.appendLine(sb);
					StringUtil.append(sb,tabNum,"OS_RC_LOCAL_FILE=\"/etc/rc.local\"");
					StringUtil.append(sb,tabNum,"if [ ! -f \"$OS_RC_LOCAL_FILE\" ]");
					StringUtil.append(sb,tabNum,"then");
					tabNum++;
					StringUtil.append(sb,tabNum,"continue");
					tabNum--;
					StringUtil.append(sb,tabNum,"fi");
					StringUtil.appendLine(sb);
					StringUtil.append(sb,tabNum,"OLD_SERVICE_CONTENT=`cat \"$OS_RC_LOCAL_FILE\" | grep \"^" + serviceName + "_enable=\"`");
					StringUtil.append(sb,tabNum,"if [ \"x$OLD_SERVICE_CONTENT\" = \"x\" ]");
					StringUtil.append(sb,tabNum,"then");
					tabNum++;
					StringUtil.append(sb,tabNum,"continue");
					tabNum--;
					StringUtil.append(sb,tabNum,"fi");
					StringUtil.appendLine(sb);
					StringUtil.append(sb,tabNum,"for ONE_OLD_SERVICE_CONTENT in \"$OLD_SERVICE_CONTENT\"");
					StringUtil.append(sb,tabNum,"do");
					tabNum++;
					StringUtil.append(sb,tabNum,"if [ \"x$ONE_OLD_SERVICE_CONTENT\" = \"x\" ]");
					StringUtil.append(sb,tabNum,"then");
					tabNum++;
					StringUtil.append(sb,tabNum,"continue");
					tabNum--;
					StringUtil.append(sb,tabNum,"fi");
					StringUtil.appendLine(sb);
					StringUtil.append(sb,tabNum,"cp \"$OS_RC_LOCAL_FILE\" \"/tmp/rc.local_bak\"");
					StringUtil.append(sb,tabNum,"cat \"/tmp/rc.local_bak\" | sed \"s/$ONE_OLD_SERVICE_CONTENT//g\" > \"$OS_RC_LOCAL_FILE\"");
					StringUtil.append(sb,tabNum,"rm -f \"/tmp/rc.local_bak\"");
					tabNum--;
					StringUtil.append(sb,tabNum,"done");
					
				}
				
				// The path is checked in this JVM, so the rm line appears only if the service
				// script exists when the script is generated.
				File serviceFile = new File(dmHome+SystemUtil.FILE_SEPARATOR+"bin"+SystemUtil.FILE_SEPARATOR+serviceName);
				if(serviceFile.exists()&&serviceFile.isFile()) {
					StringUtil.append(sb,tabNum,"rm -f \""+serviceFile.getPath()+"\"");
				}
				sb.append(SystemUtil.LINE_SEPARATOR);
				
			}
			else {
				File serviceFile = new File(dmHome+SystemUtil.FILE_SEPARATOR+"bin"+SystemUtil.FILE_SEPARATOR+serviceName);
				if(serviceFile.exists()&&serviceFile.isFile()) {
					StringUtil.append(sb,tabNum,"rm -f \""+serviceFile.getPath()+"\"");
				}
			}
		}
		
		// The script removes /etc/dm_svc.conf only if the file exists now and
		// UninstallMetaData.delDmSvcFlag is set.
		File dmSvcFile  = new File("/etc/dm_svc.conf");
		if(dmSvcFile.exists()&&UninstallMetaData.delDmSvcFlag) {
			sb.append(SystemUtil.LINE_SEPARATOR);
			sb.append("echo \"").append(Messages.getMessage("uninstall.uninstall_util.create_uninstall_script.del_dm_svc")).append("\"").append(SystemUtil.LINE_SEPARATOR);
			sb.append("rm -f ").append(dmSvcFile.getPath()).append(SystemUtil.LINE_SEPARATOR);
		}
		

		// The script is written as UTF-8 to root_uninstaller.sh directly under dmHome and then
		// given mode 755; a write failure propagates as IOException.
		File shellScriptFile = new File(dmHome+SystemUtil.FILE_SEPARATOR+"root_uninstaller.sh");
		FileUtil.writeText(shellScriptFile, sb.toString(), "UTF-8");


		LinuxServiceUtil.chmod755ToFile(shellScriptFile);
	}
	
	
	/**
	 * 删除配置文件dm_svc.conf
	 */
	public static void deleteConfFile() {
		// 删除配置文件
		String path = SystemUtil.getDmSvcConfFilePath();
		// The path comes from SystemUtil.getDmSvcConfFilePath, and a missing file is ignored.
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
	
	public static final String getInstallTpyeName(int installType) {
		// Same as passing simplified as false, which gives the localized name.
		return getInstallTpyeName(installType,false);
	}
	
	public static final String getInstallTpyeName(int installType,boolean simplified) {
		// Codes 1 to 4 map to a short fixed label or a localized name; any other code, 0 included,
		// gives an empty string. Example: 3 with simplified true returns DMMPP.
		String returnStr = "";
		switch (installType) {
		case 1:
			if(simplified) {
				returnStr = "DMDSC";
			}
			else {
				returnStr = Messages.getMessage("uninstall.uninstallutil.install_type_name_dsc");
			}
			break;
		case 2:
			if(simplified) {
				returnStr = "DMRWC";
			}
			else {
				returnStr = Messages.getMessage("uninstall.uninstallutil.install_type_name_rwc");
			}
			break;
		case 3:
			if(simplified) {
				returnStr = "DMMPP";
			}
			else {
				returnStr = Messages.getMessage("uninstall.uninstallutil.install_type_name_mpp");
			}
			break;
		case 4:
			if(simplified) {
				returnStr = "DMDataWacth";
			}
			else {
				returnStr = Messages.getMessage("uninstall.uninstallutil.install_type_name_datawatch");
			}
			break;
		default:
			break;
		}
		
		return returnStr;
	}
	
	/**
	 * 服务是否运行
	 * @return
	 */
	public static boolean hasServiceRun() {
		// Services come from getOsServiceList(false). The first whose state is 1 returns true, so
		// later services are not queried, and an empty list gives false.
		List<OsService> list = ServiceUtil.getOsServiceList(false);
		for (OsService tmpOsService : list) {
			int state = ServiceUtil.getOsServiceState(tmpOsService.getServiceName());
			if (state == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取安装的文件列表路径
	 * @return 文件列表路径
	 * @throws Exception
	 */
	public static List<String> getInstalledFilePaths() throws Exception {
		// Both server.zip and files.data must exist under DM_HOME/uninstall; otherwise an
		// exception naming the missing path is thrown before anything is read.
		ZipFile serverZip = null;
		InputStream inputStream = null;
		try {
			List<String> installedFilePathList = new ArrayList<String>();

			File serverZipFile = new File(Globals.DM_HOME, "uninstall/lib/server.zip");
			if (!serverZipFile.exists()) {
				throw new Exception(Messages.getMessage("uninstall.uninstall_util.file_not_exist", 
						serverZipFile.getPath()));
			}
			
			File filesDataFile = new File(Globals.DM_HOME, "uninstall/files.data");
			if (!filesDataFile.exists()) {
				throw new Exception(Messages.getMessage("uninstall.uninstall_util.file_not_exist", 
						filesDataFile.getPath()));
			}
			
			String filesDataFileMD5 = "";
			
			serverZip = new ZipFile(serverZipFile,ZipFile.OPEN_READ);
			Enumeration<? extends ZipEntry> entries = serverZip.entries();
			while(entries.hasMoreElements()){
		        ZipEntry e = entries.nextElement();
		        // The expected digest is the files.data.md5 entry, matched ignoring case. A single
		        // read of up to 4096 bytes is decoded with the platform charset and trimmed.
		        if (e.getName().equalsIgnoreCase("files.data.md5")) {
		            inputStream = serverZip.getInputStream(e);
		            byte[] buffer = new byte[4096];
		            inputStream.read(buffer);
		            filesDataFileMD5 = StringUtil.trimToEmpty(new String(buffer));
		            break;
		        }
		    }
			
			// The MD5 of files.data must equal that text exactly, so the case and format of
			// DigestUtil's output matter.
			if (!DigestUtil.getDigest("MD5", filesDataFile).equals(filesDataFileMD5)) {
				throw new Exception(Messages.getMessage("uninstall.uninstall_util.check_file_md5_error", 
						filesDataFile.getPath()));
			}
			
			// The list is read in CURRENT_OS_ENCODING and passed through StringUtil.decrypt, then
			// split on LINE_SEPARATOR. Entries are trimmed and blanks dropped.
			String filesDataStr = FileUtil.readText(filesDataFile, SystemUtil.CURRENT_OS_ENCODING);
			filesDataStr = StringUtil.decrypt(filesDataStr);
			
			String[] filePathArr = filesDataStr.split(SystemUtil.LINE_SEPARATOR);
			for (int i = 0; i < filePathArr.length; i++) {
				String filePath = StringUtil.trimToEmpty(filePathArr[i]);
				if(StringUtil.isNotEmpty(filePath)) {
					installedFilePathList.add(filePath);
				}
			}
			// Fewer than 100 non-empty entries counts as a failed load and is thrown, so callers
			// never receive a shorter list from this method.
			if (installedFilePathList.size() < 100) {
				throw new Exception(Messages.getMessage("uninstall.uninstall_util.failed_to_get_installed_file_list"));
			}
			return installedFilePathList;
		} finally {
			// The zip is closed first and then the entry stream. Exceptions while closing are
			// swallowed so they cannot replace the method's own result or exception.
			try {
				if (serverZip != null) {
					serverZip.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception ex) {
				// Do nothing
			}
		}
	}
	
	/**
	 * 是否为数据库的文件
	 * @param file 文件
	 * @param installedFilePathList 已安装文件列表，为空时视为数据库安装文件
	 * @return true:是 false:否
	 */
	public static boolean isDmInstalledFile(File file, List<String> installedFilePathList) {
		// An empty list makes every file count as installed. Otherwise the path must start with
		// Globals.DM_HOME; that prefix and one leading slash or backslash are stripped, and the
		// rest must appear exactly in the list, separators included. Example: with DM_HOME
		// /opt/dm, /opt/dm/bin/libx.so becomes bin/libx.so, while /opt/dm or /opt/dm/ leaves at
		// most one character and returns false.
		if (installedFilePathList.size() == 0) {
			return true;
		}

		String filePath = file.getPath();
		if (!filePath.startsWith(Globals.DM_HOME)) {
			return false;
		}

		filePath = filePath.substring(Globals.DM_HOME.length());
		if (filePath.length() <= 1) {
			return false;
		}

		if (filePath.charAt(0) == '/' || filePath.charAt(0) == '\\') {
			filePath = filePath.substring(1);
		}

		if (installedFilePathList.contains(filePath)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取未删除的文件路径
	 * @param installedFilePathList 已安装路径文件列表
	 * @return 未删除的文件路径
	 */
	public static List<String> getUnDeledFilePaths(List<String> installedFilePathList) {
		// Each relative entry is resolved against Globals.DM_HOME. Absolute paths that still exist
		// are kept in list order, with duplicates skipped.
		List<String> unDeledFilePathList = new ArrayList<String>();
		for (int i = 0; i < installedFilePathList.size(); i++) {
			File tmpFile = new File(Globals.DM_HOME, installedFilePathList.get(i));
			if (tmpFile.exists()) {
				if (!unDeledFilePathList.contains(tmpFile.getPath())) {
					unDeledFilePathList.add(tmpFile.getPath());
				}
			}
		}
		return unDeledFilePathList;
	}

	/**
	 * 根据未删除文件列表路径创建 files.data
	 * @param unDeledFilePathList 未删除文件列表路径
	 * @throws Exception
	 */
	public static void createUnDeledFilesData(List<String> unDeledFilePathList) throws Exception {
		// Writes one path per line, each followed by a separator, to DM_HOME/log/files.data in
		// CURRENT_OS_ENCODING. It is not encrypted, unlike the uninstall/files.data that
		// getInstalledFilePaths decrypts.
		File newFilesData = new File(Globals.DM_HOME, "log" + SystemUtil.FILE_SEPARATOR + "files.data");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < unDeledFilePathList.size(); i++) {
			sb.append(unDeledFilePathList.get(i)).append(SystemUtil.LINE_SEPARATOR);
		}
		
		try {
			FileUtil.writeText(newFilesData, sb.toString(), SystemUtil.CURRENT_OS_ENCODING);
		} catch (IOException e) {
			throw new Exception(Messages.getMessage("uninstall.uninstall_util.failed_to_create_file", 
					newFilesData.getPath()), e.getCause());
		}
	}

	/**
	 * 静态main()方法，用于生成文件列表的文件。
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Expects the install directory as the first argument. Every path below it is listed
		// relative to it, one per line, and written to files.dat in that directory.
		String dmHome = StringUtil.trimToEmpty(args[0]);
		File dmHomeDirFile = new File(dmHome);
		List<String> fileList = new ArrayList<String>();
		addFiles(dmHomeDirFile, fileList, dmHome);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fileList.size(); i++) {
			sb.append(fileList.get(i)).append(SystemUtil.LINE_SEPARATOR);
		}
		
		try {
			FileUtil.writeText(new File(dmHome, "files.dat"), sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取文件夹下面所有文件的相对路径。
	 * @param dirFile
	 * @param fileList
	 * @param dmHome
	 */
	private static void addFiles(File dirFile, List<String> fileList, String dmHome) {
		// Each path is cut after dmHome plus one separator, so dmHome must be the exact prefix of
		// the listed paths, with no trailing separator. A directory's contents are added before
		// the directory itself: /opt/dm/bin/a and then /opt/dm/bin give bin/a and then bin.
		for(File tmpFile:dirFile.listFiles()) {
			if (tmpFile.isDirectory()) {
				addFiles(tmpFile, fileList, dmHome);
				fileList.add(tmpFile.getPath().substring(dmHome.length() + 1));
			} else {
				fileList.add(tmpFile.getPath().substring(dmHome.length() + 1));
			}
		}
	}

	public static void deleteShortCutForLinux() {
		// Runs only when getOS() returns 2. The merged menu file is removed when its text contains
		// DMDBMS; the directory entry and each listed .desktop launcher are removed only when
		// their text contains Globals.DM_HOME, so files not naming this DM_HOME stay. Read errors
		// are logged and the file is kept.
		if(SystemUtil.getOS() != 2) {
			return;
		}
		
		File menuFile = new File("/etc/xdg/menus/applications-merged/dmdbms.menu");
		if(menuFile.exists()) {
			try {
				String str = StringUtil.trimToEmpty(FileUtil.readText(menuFile));
				if(str.contains("DMDBMS")) {
					menuFile.delete();
				}
			} catch (Exception e) {
				log.error(e.getMessage(),e);
			}
		}
		
		File dirFile = new File("/usr/share/desktop-directories/dmdbms.directory");
		if(dirFile.exists()) {
			try {
				String str = StringUtil.trimToEmpty(FileUtil.readText(dirFile));
				if(str.contains(Globals.DM_HOME)) {
					dirFile.delete();
				}
			} catch (Exception e) {
				log.error(e.getMessage(),e);
			}
		}
		
		List<String> desktopNameList = new ArrayList<String>();
		desktopNameList.add("dm-doc.desktop");
		desktopNameList.add("dbca.desktop");
		desktopNameList.add("dmservice.desktop");
		desktopNameList.add("manager.desktop");
		desktopNameList.add("dts.desktop");
		desktopNameList.add("monitor.desktop");
		desktopNameList.add("console.desktop");
		desktopNameList.add("analyzer.desktop");
		desktopNameList.add("disql.desktop");
		for (int i=0;i<desktopNameList.size();i++) {
			File tmpFile = new File("/usr/share/applications",desktopNameList.get(i)); 
			if(tmpFile.exists()) {
				try {
					String str = StringUtil.trimToEmpty(FileUtil.readText(tmpFile));
					if(str.contains(Globals.DM_HOME)) {
						tmpFile.delete();
					}
				} catch (Exception e) {
					log.error(e.getMessage(),e);
				}
			}
		}
	}

	/**
	 * 删除文件
	 * @param file 文件
	 */
	public static void deleteFile(File file) {
		// .dbf files, matched by extension ignoring case, are never deleted. When
		// Globals.UNINSTALL_FILE_LIST is set, only files that isDmInstalledFile finds in
		// UninstallMetaData.installedFilePathList are deleted, and an empty list there allows
		// every file.
		boolean flag = false;
		String filePath = file.getPath();
		String fileExtension = FileUtil.getFileExtension(filePath);
		if (!fileExtension.equalsIgnoreCase("dbf")) {
			if(Globals.UNINSTALL_FILE_LIST) {
				if (isDmInstalledFile(file, UninstallMetaData.installedFilePathList)) {
					flag = file.delete();
				}
			}
			else {
				flag = file.delete();
			}
		}

		// 仅在成功删除文件时写入日志
		if (flag) {
			// Each successful deletion appends a line made of the time in brackets, in yyyy-MM-dd
			// HH:mm:ss form, followed by the path, to DM_HOME/log/uninstall_files.log. If that log
			// file cannot be created, the method returns and the deletion goes unrecorded; append
			// errors are ignored.
			File delFileLogFile = new File(Globals.DM_HOME, "log" + SystemUtil.FILE_SEPARATOR + "uninstall_files.log");
			if (!delFileLogFile.exists()) {
				try {
					delFileLogFile.createNewFile();
				} catch (IOException e) {
					return;
				}
			}
			String str = "[" + DateUtil.getDate(new Date(), "yyyy-MM-dd HH:mm:ss") + "] " + filePath + SystemUtil.LINE_SEPARATOR;
			try {
				FileUtil.writeTextAppend(delFileLogFile, str, SystemUtil.CURRENT_OS_ENCODING);
			} catch (Exception e) {
				// Do nothing
			}
		}
	}


}

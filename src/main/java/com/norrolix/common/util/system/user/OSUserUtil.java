/*
 * Reads local user and group accounts by parsing the colon-separated passwd and group files, and
 * creates groups, users and passwords by running system commands. getOSUsers(boolean) turns passwd
 * lines into OSUser objects and can join them with the OSGroup list from getOSGroup, both by
 * primary gid and by group member names. The lookup and existence checks build on these two
 * parsers and re-read the files on every call. The two create methods check for existing entries
 * first, run the command, then parse the files again to confirm the result rather than trusting
 * the exit code. Operations that read or change accounts throw on Windows.
 */
package com.norrolix.common.util.system.user;

import com.norrolix.common.util.CommonThread;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OSUserUtil {
	/**
	 * Both paths are mutable statics read on every parse, so reassigning them redirects all later
	 * lookups and checks.
	 */
	private static String ETC_PASSWD_FILE_PATH = "/etc/passwd";
	private static String ETC_GROUP_FILE_PATH = "/etc/group";

	/**
	 * 获取当前机器的OSUser列表
	 * 
	 * @return 返回OSUser列表
	 */
	public static List<OSUser> getOSUsers() throws Exception {
		// Always includes group information, so each call parses both files.
		return getOSUsers(true);
	}

	private static final String NO_SUPPORT_IN_WINDOWS = "no support the function in Windows!";

	private static void throwNoSupportException() throws Exception {
		throw new Exception(NO_SUPPORT_IN_WINDOWS);
	}

	/**
	 * Passing false skips reading the group file; the users then carry no group name and no
	 * groups.
	 */
	private static List<OSUser> getOSUsers(boolean withGroupInfo) throws Exception {
		List<OSUser> userList = new ArrayList<OSUser>();
		if (SystemUtil.isWindows()) {
			throwNoSupportException();
		}

		// 从/etc/passwd解析数据
		List<String> strLineList = FileUtil.readLines(new File(ETC_PASSWD_FILE_PATH));
		for (String str : strLineList) {
			// 按行解析OSUser对象
			String[] userInfoArr = StringUtil.trimToEmpty(str).split(":");
			if (userInfoArr.length != 7) {
				// 如果分割出的数组长度不是7，则忽略该行
				continue;
			}

			OSUser user = new OSUser();
			user.setName(StringUtil.trimToEmpty(userInfoArr[0]));
			String uidStr = StringUtil.trimToEmpty(userInfoArr[2]);
			// A line whose uid or gid is not an integer is dropped entirely rather than added with
			// a default id.
			if (!StringUtil.isInteger(uidStr)) {
				continue;
			} else {
				user.setUid(Integer.parseInt(uidStr));
			}

			String gidStr = StringUtil.trimToEmpty(userInfoArr[3]);
			if (!StringUtil.isInteger(gidStr)) {
				continue;
			} else {
				user.setGid(Integer.parseInt(gidStr));
			}

			user.setDescription(StringUtil.trimToEmpty(userInfoArr[4]));
			user.setHome(StringUtil.trimToEmpty(userInfoArr[5]));
			user.setShell(StringUtil.trimToEmpty(userInfoArr[6]));
			userList.add(user);
		}

		// The primary group is matched by gid through gidGroupMap. Supplementary groups come from
		// the member lists in memberGroupMap. If two groups share a gid, the later line wins.
		if (withGroupInfo) {
			List<OSGroup> groupList = getOSGroup();
			Map<Integer, OSGroup> gidGroupMap = new HashMap<Integer, OSGroup>();
			Map<String, List<OSGroup>> memberGroupMap = new HashMap<String, List<OSGroup>>();// /etc/group中一个用户可出现在多个组里
			for (OSGroup group : groupList) {
				gidGroupMap.put(group.getGid(), group);

				if (group.getUserNames().size() > 0) {
					for (String userName : group.getUserNames()) {
						List<OSGroup> tmpGroupList = memberGroupMap.get(userName);
						if (tmpGroupList == null) {
							tmpGroupList = new ArrayList<OSGroup>();
							memberGroupMap.put(userName, tmpGroupList);
						}

						tmpGroupList.add(group);
					}
				}
			}

			// For each user, the primary group found by gid is added to getGroups() first. Groups
			// that list the user as a member follow.
			for (int i = 0; i < userList.size(); i++) {
				OSUser user = userList.get(i);
				if (gidGroupMap.containsKey(user.getGid())) {
					OSGroup group = gidGroupMap.get(user.getGid());
					// The group name comes only from the primary gid. If no group line has that
					// gid, the group name is not set here, and isExistOSUserAndGroup cannot match
					// that user.
					user.setGroupName(group.getName());
					user.getGroups().add(group);
				}

				if (memberGroupMap.containsKey(user.getName())) {
					List<OSGroup> tmpGroupList = memberGroupMap.get(user.getName());
					for (OSGroup tmpGroup : tmpGroupList) {
						// The primary group may also list the user as a member. Both maps hold the
						// same OSGroup instance, so contains finds it and the group is not added
						// twice.
						if (!user.getGroups().contains(tmpGroup)) {
							user.getGroups().add(tmpGroup);
						}
					}
				}
			}
		}

		return userList;
	}

	/**
	 * 根据用户名，返回用户OSUser对象
	 * 
	 * @param userName
	 *            用户名
	 * @return 返回用户OSUser对象：如果找不到用户，返回null（要注意调用代码中判断null的情况）
	 */
	public static OSUser getOSUser(String userName) throws Exception {
		// Returns the first user whose name matches, or null when there is no match.
		List<OSUser> list = getOSUsers();
		for (int i = 0; i < list.size(); i++) {
			if (StringUtil.equals(userName, list.get(i).getName())) {
				return list.get(i);
			}
		}

		return null;
	}

	/**
	 * 获取当前用户的OSUser实例
	 * 
	 * @return
	 * @throws Exception
	 */
	public static OSUser getCurrentOSUser() throws Exception {
		return getOSUser(SystemUtil.getCurrentOSUserName());
	}

	/**
	 * 获取/etc/group中的OSGroup列表
	 * 
	 * @return 返回OSGroup列表
	 */
	public static List<OSGroup> getOSGroup() throws Exception {
		List<OSGroup> groupList = new ArrayList<OSGroup>();
		if (SystemUtil.isWindows()) {
			throwNoSupportException();
		}

		// 从/etc/group解析数据
		List<String> strLineList = FileUtil.readLines(new File(ETC_GROUP_FILE_PATH));
		for (String str : strLineList) {
			// 按行解析OSGroup对象
			String[] groupInfoArr = StringUtil.trimToEmpty(str).split(":");
			// A group with no members, such as "wheel:x:10:", splits into 3 parts because the
			// trailing empty field is dropped. So 3 parts means an empty member list and 4 means
			// members are present.
			if (groupInfoArr.length != 3 && groupInfoArr.length != 4) {
				// 如果分割出的数组长度不是3或4，则忽略该行
				continue;
			}

			OSGroup group = new OSGroup();
			group.setName(StringUtil.trimToEmpty(groupInfoArr[0]));
			String gidStr = StringUtil.trimToEmpty(groupInfoArr[2]);
			if (!StringUtil.isInteger(gidStr)) {
				continue;
			} else {
				group.setGid(Integer.parseInt(gidStr));
			}

			// 如果数组长度是4，则解析组成员，以逗号分隔
			if (groupInfoArr.length == 4) {
				String userNamesStr = StringUtil.trimToEmpty(groupInfoArr[3]);
				if (StringUtil.isNotEmpty(userNamesStr)) {
					group.getUserNames().addAll(Arrays.asList(StringUtil.splitString(userNamesStr, ",")));
				}
			}
			groupList.add(group);
		}

		return groupList;
	}

	/**
	 * 获取当前机器的用户名列表
	 * 
	 * @return 返回String列表
	 */
	public static List<String> getOSUserNames() throws Exception {
		List<String> list = new ArrayList<String>();
		if (SystemUtil.isWindows()) {
			throwNoSupportException();
		}

		// Names keep the order of lines in the passwd file.
		List<OSUser> userList = getOSUsers();
		for (int i = 0; i < userList.size(); i++) {
			list.add(userList.get(i).getName());
		}

		return list;
	}

	/**
	 * 当前机器是否存在User
	 * 
	 * @param userName
	 * @return
	 * @throws Exception
	 */
	public static boolean isExistOSUser(String userName) throws Exception {
		if (SystemUtil.isWindows()) {
			throwNoSupportException();
		}

		// Needs names only, so group parsing is skipped.
		List<OSUser> userList = getOSUsers(false);
		for (OSUser user : userList) {
			if (StringUtil.equals(userName, user.getName())) {
				return true;
			}
		}

		return false;
	}

	public static boolean isExistOSGroup(String groupName) throws Exception {
		if (SystemUtil.isWindows()) {
			throwNoSupportException();
		}

		List<OSGroup> groupList = getOSGroup();
		for (OSGroup group : groupList) {
			if (StringUtil.equals(groupName, group.getName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 判断OS用户的默认组是否是指定的组
	 * 
	 * @param userName
	 * @param groupName
	 * @return
	 * @throws Exception
	 */
	public static boolean isExistOSUserAndGroup(String userName, String groupName) throws Exception {
		if (SystemUtil.isWindows()) {
			throwNoSupportException();
		}

		List<OSUser> userList = getOSUsers();
		for (OSUser user : userList) {
			// Matches against the primary group name only. Membership through the member list of
			// the group file does not count.
			if (StringUtil.equals(userName, user.getName()) && StringUtil.equals(groupName, user.getGroupName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 创建OS用户，用户家目录为/home/用户名，存在/bin/bash时用户默认shell为/bin/bash
	 * 
	 * @param userName
	 *            用户名
	 * @param groupName
	 *            默认用户组
	 * @throws Exception
	 */
	public static void createUserAndGroup(String userName, String groupName) throws Exception {
		if (SystemUtil.isWindows()) {
			throwNoSupportException();
		}

		// Returns without changes when the user already exists with this primary group.
		if (isExistOSUserAndGroup(userName, groupName)) {
			return;
		}

		// Throws for an existing user with another primary group, instead of changing that user.
		if (isExistOSUser(userName)) {
			throw new Exception("existing OS user(" + userName + ")'s effective group is not " + groupName + "!");
		}

		// The group must exist before useradd runs, because -g refers to it by name.
		createGroup(groupName);

		List<String> commandList = new ArrayList<String>();
		commandList.add("useradd");
		if (new File("/bin/bash").exists()) {
			commandList.add("-s"); // 即--shell
			commandList.add("/bin/bash"); // 指定登陆shell
		}

		File homeDirFile = new File("/home", userName);
		// The -d option is passed only when /home/<userName> does not exist yet. Otherwise no home
		// option is given, and useradd falls back to its own default.
		if (!homeDirFile.exists()) {
			commandList.add("-d"); // 即--home-dir
			commandList.add(homeDirFile.getPath()); // 指定用户家目录
		}

		commandList.add("-g"); // 即--gid
		commandList.add(groupName);

		commandList.add(userName);

		// The exit code is not checked. Success is judged only by parsing the files again below.
		Process p = Runtime.getRuntime().exec(commandList.toArray(new String[0]));
		p.waitFor();
		MiscUtil.close(p.getOutputStream());
		MiscUtil.close(p.getInputStream());
		MiscUtil.close(p.getErrorStream());

		if (!isExistOSUserAndGroup(userName, groupName)) {
			throw new Exception("failed to create OS user(" + userName + ") and group(" + groupName + ")!");
		}
	}

	/**
	 * 修改OS用户密码。
	 * 
	 * @param userName
	 *            要修改密码的用户
	 * @param password
	 *            用户新密码
	 * @return 修改成功返回true否则返回false。
	 */
	public static boolean setOSUserPassword(final String userName, final String password) throws Exception {
		if (SystemUtil.isWindows()) {
			throwNoSupportException();
		}

		Process process = null;

		try {
			// With --stdin, passwd reads the new password from standard input instead of prompting
			// for it.
			String[] commandArray = new String[] { "passwd", userName, "--stdin" };
			process = Runtime.getRuntime().exec(commandArray);

			final OutputStream os = process.getOutputStream();
			// The password and a line separator go in on a separate thread while this thread
			// drains standard output. Closing the writer gives passwd end of input.
			CommonThread outThread = new CommonThread(true) {
				@Override
				public void run() {
					OutputStreamWriter osr = null;
					try {
						osr = new OutputStreamWriter(os, SystemUtil.CURRENT_OS_ENCODING);
						osr.write(password.toCharArray());
						osr.write(SystemUtil.LINE_SEPARATOR);
						osr.flush();
						osr.close();
					} catch (Throwable t) {
					}
				}
			};
			outThread.start();

			BufferedReader br = null;
			InputStreamReader isr = null;
			try {
				isr = new InputStreamReader(process.getInputStream());
				br = new BufferedReader(isr);

				// Output is read and discarded until end of stream so the process is not held up
				// on a full output pipe.
				while (br.readLine() != null) {
				}
			} catch (Throwable t) {
			} finally {
				MiscUtil.close(isr);
				MiscUtil.close(br);
			}

			// Returns true only for exit status 0.
			return process.waitFor() == 0;
		} finally {
			// Streams are closed even when the password write or the drain fails. If exec itself
			// throws, process stays null and nothing is closed.
			if (process != null) {
				MiscUtil.close(process.getOutputStream());
				MiscUtil.close(process.getInputStream());
				MiscUtil.close(process.getErrorStream());
			}
		}
	}

	/**
	 * 创建组
	 * 
	 * @param groupName
	 *            组名
	 * @throws Exception
	 */
	public static void createGroup(String groupName) throws Exception {
		if (SystemUtil.isWindows()) {
			throwNoSupportException();
		} else {
			if (isExistOSGroup(groupName)) {
				return;
			}

			// 部分系统使用不同的建组命令
			String[] commandArray = new String[] { "groupadd", groupName };
			// Some values of SystemUtil.getOS() select a different group command. For all other
			// values, groupadd is used.
			if (SystemUtil.getOS() == 4) {
				commandArray = new String[] { "mkgroup", groupName };
			} else if (SystemUtil.getOS() == 6) {
				commandArray = new String[] { "pw", "groupadd", groupName };
			}

			Process p = Runtime.getRuntime().exec(commandArray);
			p.waitFor();
			MiscUtil.close(p.getOutputStream());
			MiscUtil.close(p.getInputStream());
			MiscUtil.close(p.getErrorStream());
			if (!isExistOSGroup(groupName)) {
				throw new Exception("failed to create group(" + groupName + ")!");
			}
		}
	}

	/**
	 * 检查osUser是否为空，如果为空抛出异常
	 * 
	 * @param osUser
	 * @throws Exception
	 */
	public static void checkOSUserIsNull(OSUser osUser) throws Exception {
		if (osUser == null) {
			throw new Exception("OSUser object is null, maybe OS user does not exist!");
		}
	}

	public static void main(String[] args) {
		try {
			OSUserUtil.ETC_PASSWD_FILE_PATH = "k:/test/passwd";
			OSUserUtil.ETC_GROUP_FILE_PATH = "k:/test/group";
			OSUserUtil.getOSUser("dmdba");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

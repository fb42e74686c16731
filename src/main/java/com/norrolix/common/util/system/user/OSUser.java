/*
 * Holds one account entry: name, numeric uid and gid, description, home and shell, plus the name
 * of its default group and the groups it belongs to. Plain setters fill it and getters read it
 * back, with no checks on any value.
 */
package com.norrolix.common.util.system.user;

import java.util.ArrayList;
import java.util.List;

/**
 * /etc/passwd 中的OS用户
 */
public class OSUser {

	private String name;
	private int uid;
	private int gid;
	private String description;
	private String home;
	private String shell;
	private String groupName; // 默认组名
	/**
	 * Starts as an empty list, so it is never null; getGroups hands out this same list, so callers
	 * add the groups to it in place.
	 */
	private List<OSGroup> groups = new ArrayList<OSGroup>(); // 默认组及附加组

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public void setShell(String shell) {
		this.shell = shell;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<OSGroup> getGroups() {
		return groups;
	}
}

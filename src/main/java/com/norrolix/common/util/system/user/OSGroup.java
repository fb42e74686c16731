/*
 * Plain holder for a group's name, gid and member names; gid is 0 until set.
 */
package com.norrolix.common.util.system.user;

import java.util.ArrayList;
import java.util.List;

/**
 * /etc/group 中的OS组
 */
public class OSGroup {

	private String name;
	private int gid;
	private List<String> userNames = new ArrayList<String>(); // 组成员

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public List<String> getUserNames() {
		// Returns the live list, so callers add members through it.
		return userNames;
	}
}

/*
 * Reads /proc/mounts into one ProcMountsData per line, kept in the list getDatas returns. Repeated
 * run calls append to that list.
 */
package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.system.command.linux.COMMAND;
import com.norrolix.common.util.system.command.linux.data.ProcMountsData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcMounts implements COMMAND{
	
	private List<ProcMountsData> list;

	public ProcMounts() {
		list = new ArrayList<>();
	}

	public List<ProcMountsData> getDatas() {
		return list;
	}

	@Override
	public boolean run() {
		List<String> mounts =  new ArrayList<>();
		try {
			mounts = FileUtil.readLines(new File("/proc/mounts"));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		if(mounts == null || mounts.size() == 0){
			return false;
		}
		
		for(String mount : mounts){
			String[] split = mount.split(" ");
			// A line with fewer than six single-space-separated fields is skipped, yet run still
			// returns true when every line was skipped.
			if(split.length < 6){
				continue;
			}
			
			ProcMountsData data = new ProcMountsData();
			for(int i = 0; i < split.length; i++){
				// Each field is keyed by its index, so "proc /proc proc rw 0 0" gives "0"="proc"
				// through "5"="0".
				data.setData(Integer.toString(i), StringUtil.trimToEmpty(split[i]));
			}
			list.add(data);
		}
		
		return true;
	}

}

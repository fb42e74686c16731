/*
 * Reads /proc/cpuinfo into one ProcCpuinfoData per block that opens with a "processor" key,
 * collected in the list getDatas returns. run must come first. Each call appends to the same list,
 * which is never cleared.
 */
package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.system.command.linux.COMMAND;
import com.norrolix.common.util.system.command.linux.data.ProcCpuinfoData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * cat /proc/cpuinfo
 * 
 */
public class ProcCpuinfo implements COMMAND{

	private List<ProcCpuinfoData> list;
	
	public ProcCpuinfo(){
		list = new ArrayList<>();
	}

	public List<ProcCpuinfoData> getDatas() {
		return list;
	}
	
	@Override
	public boolean run() {
		List<String> cpuInfoList = new ArrayList<>();
		try {
			cpuInfoList =  FileUtil.readLines(new File("/proc/cpuinfo"));			
		} catch (IOException e) {
			e.printStackTrace();			
			return false;
		}
		if(cpuInfoList.isEmpty()){
			return false;
		}
		
		ProcCpuinfoData data = new ProcCpuinfoData();
		boolean first = true;
		for(String line : cpuInfoList){
			if(!line.contains(":")){
				continue;
			}
			String[] split = line.split(":");
			// Java's split drops trailing empty strings, so a line with no value after the colon
			// is skipped, as is one with a second colon.
			if(split.length != 2){
				continue;
			}
			String key = StringUtil.trimToEmpty(split[0]);
			String value = StringUtil.trimToEmpty(split[1]);
			// For "processor : 0", "model name : X", "processor : 1", the second processor line
			// stores the first object and starts a new one. The last block is stored after the
			// loop.
			if("processor".equals(key)){
				if(first){
					first = false;
				}else{
					list.add(data);
				}
				data = new ProcCpuinfoData();
			}
			data.setData(key, value);
		}
		list.add(data);
		
		return true;
	}
	
}

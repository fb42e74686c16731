/*
 * Reads the first line of /proc/sys/fs/file-nr and stores its three numbers in a
 * ProcSysFsFilenrData under the keys "0", "1" and "2".
 */
package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.system.command.linux.COMMAND;
import com.norrolix.common.util.system.command.linux.data.ProcSysFsFilenrData;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ProcSysFsFilenr implements COMMAND {

	ProcSysFsFilenrData data;
	
	public ProcSysFsFilenr(){
		data=new ProcSysFsFilenrData();
	}
	
	public ProcSysFsFilenrData getData(){
		return data;
	}

	@Override
	public boolean run() {
		try {
			List<String> list=FileUtil.readLines(new File("/proc/sys/fs/file-nr"));
			if(null!=list&&list.size()>0)
			{
				// Splitting on runs of non-digits turns "1344", tab, "0", tab, "815338" into three
				// numbers. Leading whitespace or a different count of numbers gives another
				// length, and run returns false.
				String[] split=list.get(0).split("\\D+");
				if(split.length!=3)
					return false;
				
				for(int i=0;i<split.length;i++){
					data.setData(Integer.toString(i), StringUtil.trimToEmpty(split[i]));
				}
				
			}else
				return false;
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
}

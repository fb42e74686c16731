/*
 * Reads /proc/<pid>/io for the constructor's pid and passes each line that splits into key and
 * value at one colon to a ProcPidIoData returned by getData. A read failure or an empty file makes
 * run return false.
 */
package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.system.command.linux.data.ProcPidIoData;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ProcPidIo extends ProcPid{
	
	private ProcPidIoData data;

	public ProcPidIo(int pid) {
		super(pid);
	}
	
	public ProcPidIoData getData(){
		return this.data;
	}

	@Override
	public boolean run() {
		// A new object is made on each run, so getData is null before the first run, and an
		// earlier reading is dropped even when this run fails.
		this.data=new ProcPidIoData();
		try {
			List<String> list = FileUtil.readLines(new File(StringUtil.format("/proc/%s/io", pid)));
			if(list==null||list.size()<=0)
				return false;
			for(int i=0;i<list.size();i++){
				String line=StringUtil.trimToEmpty(list.get(i));
				String split[]=line.split(":");
				if(split.length==2){
					String key=StringUtil.trimToEmpty(split[0]);
					String value=StringUtil.trimToEmpty(split[1]);
					data.setData(key, value);
				}
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

}

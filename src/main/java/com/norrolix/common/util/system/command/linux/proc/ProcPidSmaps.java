/*
 * Reads /proc/<pid>/smaps into a fresh ProcPidSmapsData returned by getData, passing on each line
 * that splits into exactly two parts at a colon. A key on several lines is passed each time in
 * file order, and ProcPidSmapsData decides how they combine.
 */
package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.system.command.linux.data.ProcPidSmapsData;

import java.io.File;
import java.util.List;

public class ProcPidSmaps extends ProcPid {
	
	private ProcPidSmapsData data;

	public ProcPidSmaps(int pid) {
		super(pid);
	}
	
	public ProcPidSmapsData getData(){
		return data;
	}

	@Override
	public boolean run() {
		this.data = new ProcPidSmapsData();
		try {
			List<String> list = FileUtil.readLines(new File(StringUtil.format("/proc/%s/smaps", pid)));
			if(list==null||list.size()<=0){
				return false;
			}
			for(int i=0;i<list.size();i++){
				String line=StringUtil.trimToEmpty(list.get(i));
				String split[]=line.split(":");
				if(split.length==2){
					String key=StringUtil.trimToEmpty(split[0]);
					String value=StringUtil.trimToEmpty(split[1]);
					data.setData(key, value);
				}
			}
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

}

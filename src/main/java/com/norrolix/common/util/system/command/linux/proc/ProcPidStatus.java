/*
 * Reads /proc/<pid>/status and passes each trimmed key and value pair to a ProcPidStatusData
 * returned by getData.
 */
package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.system.command.linux.data.ProcPidStatusData;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ProcPidStatus extends ProcPid{
	
	public ProcPidStatus(int pid) {
		super(pid);
	}

	/**
	 * Created once with the object and never reset, so another run writes into the same data, and
	 * getData is non-null even before run.
	 */
	private ProcPidStatusData data = new ProcPidStatusData();
	
	public ProcPidStatusData getData(){
		return data;
	}

	@Override
	public boolean run() {
		try {
			List<String> list = FileUtil.readLines(new File(StringUtil.format("/proc/%s/status", pid)));
			if(list==null||list.size()<=0)
				return false;
			for(int i=0;i<list.size();i++){
				String line=StringUtil.trimToEmpty(list.get(i));
				String split[]=line.split(":");
				// A line "Name:" followed by a tab and "bash" gives key "Name" and value "bash". A
				// line with no value or a second colon is skipped.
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

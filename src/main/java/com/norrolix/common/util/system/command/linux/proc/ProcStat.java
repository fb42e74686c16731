/*
 * Reads /proc/stat and splits each line at its first space into a label and the rest. Both go to
 * the one ProcStatData returned by getData, and repeated runs keep writing into it. An unreadable,
 * null or empty file makes run return false.
 */
package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.system.command.linux.COMMAND;
import com.norrolix.common.util.system.command.linux.data.ProcStatData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 统计CPU以及CPU中每个个体的信息
 * /proc/stat
 * 
 */
public class ProcStat implements COMMAND{
	private ProcStatData statData;

	public ProcStat() {
		statData = new ProcStatData();
	}
	
	public ProcStatData getData() {
		return statData;
	}
	
	@Override
	public boolean run() {
		List<String> strList = new ArrayList<>();
		try {
			strList = FileUtil.readLines(new File("/proc/stat"));
		} catch (IOException e) {
			return false;
		}

		if(strList != null && !strList.isEmpty()){
			for(int i = 0; i < strList.size(); i++){		
				String line =  StringUtil.trimToEmpty(strList.get(i));
				if(!StringUtil.isEmpty(line)){
					if(line.indexOf(" ") > 0){
						// "cpu  1234 0 567 8901" gives key "cpu" and value "1234 0 567 8901". The
						// rest keeps its inner spaces, and a line with no space after its first
						// character is skipped.
						String key = StringUtil.trimToEmpty(line.substring(0, line.indexOf(" ")));
						String value = StringUtil.trimToEmpty(line.substring(line.indexOf(" ") + 1));
						statData.setData(key, value);
					}	
				}	
			}
			return true;
		}

		return false;
	}
}

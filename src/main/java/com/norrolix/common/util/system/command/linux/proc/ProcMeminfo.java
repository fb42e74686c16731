/*
 * Reads /proc/meminfo and gives each non-blank line's label to the one ProcMeminfoData that
 * getData returns. The value goes with it after parseMeminfo converts it and it is turned back
 * into a decimal string. Repeated run calls write into that same object.
 */
package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.system.command.linux.COMMAND;
import com.norrolix.common.util.system.command.linux.data.ProcMeminfoData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * cat /proc/meminfo
 * 
 */
public class ProcMeminfo implements COMMAND{

	private ProcMeminfoData memInfoData;

	public ProcMeminfo() {
		memInfoData = new ProcMeminfoData();
	}

	public ProcMeminfoData getData() {
		return memInfoData;
	}

	@Override
	public boolean run() {
		List<String> memInfo = new ArrayList<>();
		try {
			memInfo = FileUtil.readLines(new File("/proc/meminfo"));			
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		if(!memInfo.isEmpty()){

			String key = "";
			long value = 0;
			for(int i = 0; i < memInfo.size(); i++){			
				String line =  StringUtil.trimToEmpty(memInfo.get(i));
				if(!StringUtil.isEmpty(line)){
					String[] tmpStrArr = line.split(":");
					key = StringUtil.trimToEmpty(tmpStrArr[0]);
					// Example: "MemTotal:  16384 kB" gives key "MemTotal" and value 16384 * 1024 =
					// 16777216, passed on as "16777216".
					value = parseMeminfo(tmpStrArr[1]);
					memInfoData.setData(key, Long.toString(value));
				}
			}
			return true;
		}

		return false;
	}

	/**
	 * 转换字符串为数值
	 * 
	 * @param value
	 * @return
	 */
	private static long parseMeminfo(String value) {
		// Values with a kB unit become bytes, while others such as "HugePages_Total: 0" pass
		// through unscaled. Text that is not a long after trimming yields 0.
		if (value.contains("kB")) {
			String valueStr = StringUtil.trimToEmpty(value.split("kB")[0]);
			if (StringUtil.isLong(valueStr)) {
				return Long.parseLong(valueStr) * 1024;
			} 
		} else{
			value = StringUtil.trimToEmpty(value);
			if (StringUtil.isLong(value)) {
				return Long.parseLong(value);
			} 
		}
		return 0;
	}

}

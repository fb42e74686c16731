/*
 * Reads /proc/vmstat, one name and value pair per line, and passes each pair to the one
 * ProcVmstatData that getData returns. Any throwable while reading, or an empty file, makes run
 * return false.
 */
package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.system.command.linux.COMMAND;
import com.norrolix.common.util.system.command.linux.data.ProcVmstatData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProcVmstat implements COMMAND {

	private ProcVmstatData data;
	
	
	public ProcVmstat(){
		data = new ProcVmstatData();
	}
	
	public ProcVmstatData getData(){
		return this.data;
	}
	
	@Override
	public boolean run() {
		List<String> memInfo = new ArrayList<>();
		try {
			memInfo = FileUtil.readLines(new File("/proc/vmstat"));
		} catch (Throwable e) {
			return false;
		}
		if (memInfo!=null&&!memInfo.isEmpty()) {

			String key = "";
			String value = "";
			for (int i = 0; i < memInfo.size(); i++) {
				String line = StringUtil.trimToEmpty(memInfo.get(i));
				if (!StringUtil.isEmpty(line)) {
					// "nr_free_pages 12345" splits on whitespace into key "nr_free_pages" and
					// value "12345". Any third field is ignored.
					String[] tmpStrArr = line.split("\\s+");
					key = StringUtil.trimToEmpty(tmpStrArr[0]);
					value = StringUtil.trimToEmpty(tmpStrArr[1]);
					data.setData(key, value);
				}
			}
			return true;
		}

		return false;
	}

}

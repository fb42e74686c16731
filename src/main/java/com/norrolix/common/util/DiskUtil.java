/*
 * Parses sizes such as "10G" or "512MB" into byte counts and reads free disk space for a path that
 * may not exist yet. getFreeSpaceSize climbs to the nearest existing ancestor directory before
 * asking for free space. hasEnoughSpace compares two size strings after both pass through
 * getSpaceSize.
 */
package com.norrolix.common.util;

import java.io.File;

public class DiskUtil {

	public static final String UNIT_B = "B";
	public static final String UNIT_K = "K";
	public static final String UNIT_M = "M";
	public static final String UNIT_G = "G";
	public static final String UNIT_T = "T";
	public static final String UNIT_P = "P";
	public static final String UNIT_KB = "KB";
	public static final String UNIT_MB = "MB";
	public static final String UNIT_GB = "GB";
	public static final String UNIT_TB = "TB";
	public static final String UNIT_PB = "PB";
	
	/**
	 * 获取文件夹可用空间
	 */
	public static long getFreeSpaceSize(String folderPath) {
		// Returns 0 for an empty path, when no ancestor exists, or when the lookup throws.
		long freeSpace = 0;
		
		if (StringUtil.isEmpty(folderPath)) {
			return freeSpace;
		}
		
		try {
			File parentFile = getParentFile(folderPath);
			if (parentFile == null) {
				return freeSpace;
			}
			
			freeSpace = parentFile.getFreeSpace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		return freeSpace;
	}
	
	/**
	 * 递推获取子目录的父目录，存在就返回，避免安装过程中目录不存在而统计空间出错
	 * @param filePath
	 * @return
	 */
	private static File getParentFile(String filePath) {
		// Example: for /opt/app/data where only /opt exists, the recursion drops data, then app,
		// and returns /opt. An existing regular file is treated like a missing one, and its
		// directory is used. Returns null once no parent remains.
		File curFile = new File(filePath);
		
		// 当前文件夹存在，直接返回
		if (curFile.exists() && curFile.isDirectory()) {
			return curFile;
		}
		
		// 当前文件夹不存在，返回父目录
		if (StringUtil.isEmpty(curFile.getParent())) {
			return null;
		} else {
			return getParentFile(curFile.getParent());
		}
	}
	
	/**
	 * 磁盘剩余空间是否满足安装
	 */
	public static boolean hasEnoughSpace(String availableSpace, String ruqestSpace) {
		// An unparseable string becomes 0, so a bad requested size is met by any non-negative
		// available size.
		long lAvaSpace = DiskUtil.getSpaceSize(availableSpace);
		long lReqSpace = DiskUtil.getSpaceSize(ruqestSpace);
		
		if (lAvaSpace >= lReqSpace) {
			return true;
		}
		
		return false;
	}
	
	public static long getSpaceSize(String spaceSizeStr) {
		// Uppercasing lets "2mb" match the MB branch.
		spaceSizeStr = StringUtil.trimToEmpty(spaceSizeStr).toUpperCase();

		if (StringUtil.isEmpty(spaceSizeStr)) {
			return 0;
		}

		String tmpSpaceSizeStr = "";
		double spaceSize = 0;

		// Every two-letter unit ends in B, so B is checked last to keep "5KB" from being read as
		// bytes. Example: "1.5G" gives 1.5 * 1024^3 = 1610612736.
		if (spaceSizeStr.endsWith(UNIT_PB) || spaceSizeStr.endsWith(UNIT_P)) {
			tmpSpaceSizeStr = spaceSizeStr.substring(0,
					spaceSizeStr.length() - (spaceSizeStr.endsWith(UNIT_PB) ? 2 : 1));

			if (StringUtil.isDouble(tmpSpaceSizeStr)) {
				spaceSize = Double.parseDouble(tmpSpaceSizeStr);
				spaceSize = spaceSize * 1024 * 1024 * 1024 * 1024 * 1024;
			}
		} else if (spaceSizeStr.endsWith(UNIT_TB) || spaceSizeStr.endsWith(UNIT_T)) {
			tmpSpaceSizeStr = spaceSizeStr.substring(0,
					spaceSizeStr.length() - (spaceSizeStr.endsWith(UNIT_TB) ? 2 : 1));

			if (StringUtil.isDouble(tmpSpaceSizeStr)) {
				spaceSize = Double.parseDouble(tmpSpaceSizeStr);
				spaceSize = spaceSize * 1024 * 1024 * 1024 * 1024;
			}
		} else if (spaceSizeStr.endsWith(UNIT_GB) || spaceSizeStr.endsWith(UNIT_G)) {
			tmpSpaceSizeStr = spaceSizeStr.substring(0,
					spaceSizeStr.length() - (spaceSizeStr.endsWith(UNIT_GB) ? 2 : 1));

			if (StringUtil.isDouble(tmpSpaceSizeStr)) {
				spaceSize = Double.parseDouble(tmpSpaceSizeStr);
				spaceSize = spaceSize * 1024 * 1024 * 1024;
			}
		} else if (spaceSizeStr.endsWith(UNIT_MB) || spaceSizeStr.endsWith(UNIT_M)) {
			tmpSpaceSizeStr = spaceSizeStr.substring(0,
					spaceSizeStr.length() - (spaceSizeStr.endsWith(UNIT_MB) ? 2 : 1));

			if (StringUtil.isDouble(tmpSpaceSizeStr)) {
				spaceSize = Double.parseDouble(tmpSpaceSizeStr);
				spaceSize = spaceSize * 1024 * 1024;
			}
		} else if (spaceSizeStr.endsWith(UNIT_KB) || spaceSizeStr.endsWith(UNIT_K)) {
			tmpSpaceSizeStr = spaceSizeStr.substring(0,
					spaceSizeStr.length() - (spaceSizeStr.endsWith(UNIT_KB) ? 2 : 1));

			if (StringUtil.isDouble(tmpSpaceSizeStr)) {
				spaceSize = Double.parseDouble(tmpSpaceSizeStr);
				spaceSize = spaceSize * 1024;
			}
		} else if (spaceSizeStr.endsWith(UNIT_B)) {
			tmpSpaceSizeStr = spaceSizeStr.substring(0, spaceSizeStr.length() - 1);

			if (StringUtil.isDouble(tmpSpaceSizeStr)) {
				spaceSize = Double.parseDouble(tmpSpaceSizeStr);
			}
		} else {
			if (StringUtil.isDouble(spaceSizeStr)) {
				spaceSize = Double.parseDouble(spaceSizeStr);
			}
		}

		// The cast drops any fraction, so "1.1K" (1126.4) becomes 1126, and a size past
		// Long.MAX_VALUE clamps to it. A bare number counts as bytes, and text failing
		// StringUtil.isDouble leaves 0.
		return (long)(spaceSize);
	}

}

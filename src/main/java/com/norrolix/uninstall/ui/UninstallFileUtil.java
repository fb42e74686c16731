/*
 * Works out the disk usage, in bytes, of named entries under Globals.DM_HOME. A name is resolved
 * against DM_HOME, then sized by a recursive walk that adds each regular file's channel size.
 * Missing, unreadable or failing entries count as zero.
 */
package com.norrolix.uninstall.ui;

import com.norrolix.common.util.SystemUtil;
import com.norrolix.tool.Globals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class UninstallFileUtil {

	/**
	 * Adds up the sizes of each named entry; an empty list gives 0.
	 */
	public static long getDm7DirectorySize(List<String> dm7DirectoryStrList) {
		long size = 0L;
		for (String fileName : dm7DirectoryStrList) {
			size += getDirectorySize(fileName);
		}
		return size;
	}
	
	/**
	 * 	获取文件夹的大小
	 * @param fileStr	文件路径
	 * @return	size : 文件大小
	 */
	public static long getDirectorySize(String fileStr) {
		// A name that does not exist under DM_HOME gives 0.
		long size = 0L;
		File file = getFileFromFileName(fileStr);
		if (file.exists()) {
			size = getDirectorySize(file);
		}
		return size;
	}
	
	public static File getFileFromFileName(String fileName) {
		// Joins with the platform separator, e.g. DM_HOME "/opt/x" and name "bin" give
		// "/opt/x/bin".
		String filePath = Globals.DM_HOME + SystemUtil.FILE_SEPARATOR + fileName;
		File file = new File(filePath);
		return file;
	}
	
	/**
	 * 获取文件大小
	 * @param file
	 * @return 文件大小，单位是字节
	 */
	@SuppressWarnings("resource")
	public static long getFileSize(File file) {
		// Sizes only existing regular files; a missing file or a stream error gives 0.
		long size = 0L;
		if (file.exists() && file.isFile()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				size = fis.getChannel().size();
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return size;
	}
	
	/**
	 * 获取文件夹大小
	 * @param file
	 * @return 文件大小，单位是字节
	 */
	public static long getDirectorySize(File file) {
		long size = 0L;
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles != null) { // null when the directory cannot be read
				for (File fileChildren : childFiles) {
					size += getDirectorySize(fileChildren);
				}
			}
		} else {
			// A path that is not a directory is sized as a file, so a non-existent path also gives
			// 0.
			size += getFileSize(file);
		}
		return size;
	}
}

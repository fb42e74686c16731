/*
 * Splits a self-extracting installer into its leading shell script and its trailing archive, and
 * joins the two back into one file. splitDMInstallBin first scans the file as text for a line
 * starting with "skip" and takes the number after "=" as the line where the archive begins. It
 * then reopens the file as bytes, copying everything before that line to start.sh and the rest to
 * install.tar.gz beside the input. mergeDMInstallBin concatenates a script and an archive, in that
 * order, into DMInstall.bin.
 */
package com.norrolix.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;

public class BinUtil {

	private static final String FN_DM_INSTALL_BIN = "DMInstall.bin";
	private static final String FN_START_SH = "start.sh";
	private static final String FN_INSTALL_TAR_GZ = "install.tar.gz";
	
	/**
	 * 只支持shell脚本+tar包模式
	 */
	public static void splitDMInstallBin(String installBinPath, boolean includePrint) throws Exception {
		long start = System.currentTimeMillis();
		
		// 根据shell脚本中的skip行获取分割行号
		int sepLine = 0;
		String line = null;
		File fileBin = new File(installBinPath);
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(fileBin));
			while ((line = br.readLine()) != null) {
				if (line.startsWith("skip")) {
					String[] splits = line.split("=");
					try {
						// A line without "=" or with a non-integer value such as "skip=abc" throws
						// here and is rethrown naming the line and file.
						sepLine = Integer.valueOf(splits[1]);
					} catch (Throwable e) {
						throw new Exception("invalid skip line(" + line + ") in " + installBinPath, e);
					}
					
					break;
				}
			} 
		} finally {
			MiscUtil.close(br);
		}

		// 分割shell脚本与tar包
		BufferedInputStream fis = null;
		BufferedOutputStream fosStart = null;
		BufferedOutputStream fosInstall = null;
		
		File fileStart =  new File(fileBin.getParent(), FN_START_SH);
		File fileInstall = new File(fileBin.getParent(), FN_INSTALL_TAR_GZ);
		
		try {
			fis = new BufferedInputStream(new FileInputStream(fileBin));
			
			// 提取shell脚本
			fosStart = new BufferedOutputStream(new FileOutputStream(fileStart));
			
			int curLine = 1;
			int data = -1;
			// Counting newlines in raw bytes, rather than using readLine, keeps the archive bytes
			// that follow from ever being decoded as text.
			while ((data = fis.read()) != -1) {
				fosStart.write(data);
				
				if (data == '\n') {
					curLine++;
					
					// curLine is the number of the line about to start, so the loop stops right
					// after writing the newline that ends line sepLine-1.
					if (curLine == sepLine) {
						break;
					}
				}
			}
			
			// 提取tar包
			fosInstall = new BufferedOutputStream(new FileOutputStream(fileInstall));
			
			int readCount = 0;
			byte dataBuffer[] = new byte[4 * 1024];
			// Reads continue from the same stream position where the script copy stopped, so the
			// archive begins exactly at line sepLine.
			while ((readCount = fis.read(dataBuffer)) > 0) {
				fosInstall.write(dataBuffer, 0, readCount);
			}
		} finally {
			MiscUtil.close(fis);
			MiscUtil.close(fosStart);
			MiscUtil.close(fosInstall);
		}
		
		if (includePrint) {
			System.out.println("gen_file: " + fileStart.getCanonicalPath());
			System.out.println("gen_file: " + fileInstall.getCanonicalPath());
			System.out.println("escape(ms): " + (System.currentTimeMillis() - start));
		}
	}
	
	/**
	 * 只支持shell脚本+tar包模式
	 */
	public static void mergeDMInstallBin(String startShPath, String installTarGzPath, boolean includePrint) throws Exception {
		long start = System.currentTimeMillis();
		
		// A relative path, so the merged file lands in the working directory rather than next to
		// either input.
		File binFile = new File(FN_DM_INSTALL_BIN);
		BufferedOutputStream binBos = null;
		BufferedInputStream startBis = null;
		BufferedInputStream installBis = null;
		
		try {
			// 合并脚本
			binBos = new BufferedOutputStream(new FileOutputStream(binFile));
			
			File startFile = new File(startShPath);
			startBis = new BufferedInputStream(new FileInputStream(startFile));
			
			int readCount = 0;
			byte dataBuffer[] = new byte[4 * 1024];
			
			// The script must be written before the archive, since splitting expects the archive
			// to follow the script's lines.
			while ((readCount = startBis.read(dataBuffer)) > 0) {
				binBos.write(dataBuffer, 0, readCount);
			}
			
			// 合并包
			File installFile = new File(installTarGzPath);
			installBis = new BufferedInputStream(new FileInputStream(installFile));
			
			dataBuffer = new byte[4 * 1024];
			
			while ((readCount = installBis.read(dataBuffer)) > 0) {
				binBos.write(dataBuffer, 0, readCount);
			}
			
			installBis.close();
		} finally {
			MiscUtil.close(binBos);
			MiscUtil.close(startBis);
			MiscUtil.close(installBis);
		}
		
		if (includePrint) {
			System.out.println("gen_file: " + binFile.getCanonicalPath());
			System.out.println("escape(ms): " + (System.currentTimeMillis() - start));
		}
	}

}

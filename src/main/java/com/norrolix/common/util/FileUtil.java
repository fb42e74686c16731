/*
 * Static helpers for local file work: copying, moving and deleting files or whole trees, reading
 * and writing bytes, text, lines and properties, creating stub property and XML files, checking
 * permissions and BOMs, measuring and formatting sizes, listing glob matches and resolving
 * canonical paths. Tree operations recurse through listFiles, and move is built as copy followed
 * by delete, so both follow copy's rules on where a source lands. Byte and text reads funnel into
 * the stream and reader copy loops. Those loops either drain the input or take a single bounded
 * read when a positive length is given. The only field is the fixed buffer size, so calls share no
 * changing state.
 */
package com.norrolix.common.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public final class FileUtil {

	/**
	 * 默认缓冲区大小
	 */
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

	/**
	 * 文件不存在，则创建文件
	 * 
	 * @param fileName
	 * @throws IOException
	 */
	public static void ensureFileExists(String fileName) throws IOException {
		// The boolean from createNewFile is ignored, and parent directories are not created here,
		// so a missing parent makes createNewFile throw IOException.
		File file = new File(fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
	}

	/**
	 * 复制文件夹或文件
	 * 
	 * @param src
	 * @param dest
	 * @throws IOException
	 */
	public static void copy(File src, File dest) throws IOException {
		// When dest is an existing directory, src lands inside it under its own name; otherwise
		// dest is taken as the target file path. Example: copy(/a/docs, /b) makes /b/docs and
		// recurses each child into it, while copy(/a/x.txt, /b/y.txt) with no /b/y.txt writes
		// y.txt.
		if (dest.isDirectory()) {
			if (src.isDirectory()) {
				File dir = new File(dest, src.getName());
				// The result of mkdir is ignored; if the directory already exists, the children
				// are copied into it and merged with what is there.
				dir.mkdir();
				for (File file : src.listFiles()) {
					copy(file, dir);
				}
			} else {
				copyFile(src, new File(dest, src.getName()));
			}
		} else {
			// Any src that is not a regular file, either a directory or a missing path, is
			// rejected when dest is not an existing directory, including when dest does not exist
			// yet.
			if (src.isFile()) {
				copyFile(src, dest);
			} else {
				throw new IOException("can not copy a directory to a file");
			}
		}
	}

	/**
	 * 复制文件夹或文件,含匹配的扩展名
	 * 
	 * @param src
	 * @param dest
	 * @param type
	 * @throws IOException
	 */
	public static void copy(File src, File dest, String type) throws IOException {
		// Unlike the two-argument copy, a directory src is flattened: its files go straight into
		// dest, not into a subdirectory named after src, and subdirectories recurse into the same
		// dest. Example with type "TXT": a/b/n.txt lands as dest/n.txt and a/m.log is skipped, and
		// same-named files from different subdirectories overwrite each other in dest.
		if (dest.isDirectory()) {
			if (src.isDirectory()) {
				dest.mkdir();
				for (File file : src.listFiles()) {
					copy(file, dest, type);
				}
			} else {
				// getFileExtension returns an empty string for names without a dot, so passing
				// that as type selects extensionless files.
				if (getFileExtension(src.getName()).equalsIgnoreCase(type)) {
					copyFile(src, new File(dest, src.getName()));
				}
			}
		} else {
			if (src.isFile()) {
				if (getFileExtension(src.getName()).equalsIgnoreCase(type)) {
					copyFile(src, dest);
				}
			} else {
				throw new IOException("can not copy a directory to a file");
			}
		}
	}

	/**
	 * 移动文件或文件夹
	 * 
	 * @param src
	 * @param dest
	 * @throws IOException
	 */
	public static void move(File src, File dest) throws IOException {
		// Deletion runs only after the copy returns without an exception, so a failed copy leaves
		// src in place. A src that copy would land on itself is left as it is.
		if (src.getCanonicalPath().equals((dest.isDirectory() ? new File(dest, src.getName()) : dest).getCanonicalPath())) {
			return;
		}
		// When dest is an existing directory, src ends up as dest/<name of src>; otherwise the
		// content of src replaces dest.
		copy(src, dest);
		delete(src);
	}

	/**
	 * 删除文件夹或文件
	 * 
	 * @param src
	 * @return
	 */
	public static boolean delete(File src) {
		// A symbolic link is removed itself, never the tree it points to.
		if (src.isDirectory() && !Files.isSymbolicLink(src.toPath())) {
			// Children are deleted depth-first before the directory itself, because File.delete
			// only removes empty directories. A child that cannot be deleted is not reported here,
			// but it makes the final src.delete() return false.
			File[] files = src.listFiles();
			// listFiles returns null when the directory cannot be read; the delete of the
			// directory itself is still attempted.
			if (files != null) {
				for (File file : files) {
					delete(file);
				}
			}
			return src.delete();
		} else {
			// Regular files, symbolic links (including links to directories) and missing paths all
			// go through deleteFile.
			return deleteFile(src);
		}
	}

	/**
	 * 删除文件夹或文件
	 * 
	 * @param srcPath
	 * @return
	 */
	public static boolean delete(String srcPath) {
		// A path that StringUtil.isEmpty accepts, or one that does not exist, counts as already
		// deleted and returns true.
		if (StringUtil.isEmpty(srcPath)) {
			return true;
		}
		File srcFile = new File(srcPath);
		if (srcFile.exists()) {
			return delete(srcFile);
		} else {
			return true;
		}
	}

	/**
	 * 清空文件夹
	 * 
	 * @param dir
	 * @return
	 */
	public static boolean empty(File dir) {
		// Each child is deleted through delete, then the directory is listed again. The result is
		// true only when nothing is left, so one undeletable child makes it false even though the
		// others were removed. A non-directory gives false, and the directory itself is never
		// removed.
		if (dir.isDirectory()) {
			for (File file : dir.listFiles()) {
				delete(file);
			}
			if (dir.listFiles().length == 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 复制文件
	 * <p>
	 * 判断源文件的路径是否和目的文件一致，如果相同则跳过复制
	 * 
	 * @param srcFile
	 * @param destFile
	 * @throws IOException
	 */
	private static void copyFile(File srcFile, File destFile) throws IOException {
		// Comparing canonical paths catches the same file reached through different spellings or
		// links. Opening a FileOutputStream on the source would truncate it before it is read.
		if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
			return;
		}

		// The input is opened before the try, so if opening it fails there is nothing to close. If
		// opening the output fails, output is still null in finally; the NullPointerException from
		// its close is swallowed, and input is then closed.
		FileInputStream input = new FileInputStream(srcFile);
		FileOutputStream output = null;

		try {
			output = new FileOutputStream(destFile);
			copy(input, output);
		} finally {
			try {
				// Close errors are ignored so they do not replace an exception thrown by the copy
				// itself.
				output.close();
			} catch (Exception e) {
			}
			try {
				input.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 * @return
	 */
	private static boolean deleteFile(File file) {
		// File.exists follows links, so a symbolic link whose target is gone reports false. The
		// second check still removes such a dangling link; any other missing path returns true.
		if (file.exists()) {
			return file.delete();
		} else {
			if (Files.isSymbolicLink(Paths.get(file.getPath()))) {
				return file.delete();
			}
			return true;
		}
	}

	/**
	 * 复制字节缓冲区
	 * 
	 * @param input
	 * @param output
	 * @return
	 * @throws IOException
	 */
	public static int copy(InputStream input, OutputStream output) throws IOException {
		// Reads 4096-byte chunks until read returns -1, writing exactly n bytes of each because a
		// read may fill only part of the buffer. count is an int, so totals over Integer.MAX_VALUE
		// bytes wrap negative, and neither stream is closed here.
		final byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		int count = 0;
		int n = 0;

		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}

		return count;
	}

	/**
	 * 复制字节缓冲区
	 * 
	 * @param input
	 * @param output
	 * @param length
	 * @return
	 * @throws IOException
	 */
	public static int copy(InputStream input, OutputStream output, int length) throws IOException {
		// The buffer holds length bytes and the loop breaks after its first pass, so exactly one
		// read is made. Example: length 10 on a 100-byte file gives up to 10 bytes, a 4-byte file
		// gives 4, and empty input returns 0. A length of 0 makes an empty buffer, and a negative
		// length throws NegativeArraySizeException.
		final byte[] buffer = new byte[length];
		int count = 0;
		int n = 0;

		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
			break;
		}

		return count;
	}

	/**
	 * 复制字符缓冲区
	 * 
	 * @param input
	 * @param output
	 * @return
	 * @throws IOException
	 */
	public static int copy(Reader input, Writer output) throws IOException {
		// The same loop as the byte version but over chars, so count is characters written, not
		// bytes consumed from the underlying source.
		final char[] buffer = new char[DEFAULT_BUFFER_SIZE];
		int count = 0;
		int n = 0;

		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}

		return count;
	}

	/**
	 * 复制字符缓冲区
	 * 
	 * @param input
	 * @param output
	 * @param length
	 * @return
	 * @throws IOException
	 */
	public static int copy(Reader input, Writer output, int length) throws IOException {
		// Like the bounded byte copy, this makes a single read of at most length chars; readText
		// depends on it for its length limit.
		final char[] buffer = new char[length];
		int count = 0;
		int n = 0;

		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
			break;
		}

		return count;
	}

	/**
	 * 读取字节
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static byte[] readBytes(File file) throws IOException {
		// Passing -1 selects the unbounded copy in readBytes(FileInputStream, int).
		return readBytes(file, -1);
	}

	/**
	 * 读取字节
	 * 
	 * @param file
	 * @param length
	 * @return
	 * @throws IOException
	 */
	public static byte[] readBytes(File file, int length) throws IOException {
		// The stream opened here is closed by the finally block of the method it is passed to.
		return readBytes(new FileInputStream(file), length);
	}

	/**
	 * 读取字节
	 * 
	 * @param input
	 * @param length
	 * @return
	 * @throws IOException
	 */
	public static byte[] readBytes(FileInputStream input, int length) throws IOException {
		// A length of zero or below reads the whole stream; a positive length returns what one
		// read gives, at most length bytes. Both streams are closed on return or failure, so the
		// input passed in is consumed and closed.
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		try {
			if (length > 0) {
				copy(input, output, length);
			} else {
				copy(input, output);
			}

			// The array is taken before finally runs, and closing a ByteArrayOutputStream has no
			// effect, so the returned bytes are complete.
			return output.toByteArray();
		} finally {
			try {
				output.close();
			} catch (Exception e) {
			}
			try {
				input.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 读取字符串
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static String readText(File file) throws IOException {
		// A null encoding means the platform default charset, and -1 means read to the end; the
		// other overloads fill in the same defaults.
		return readText(file, null, -1);
	}

	/**
	 * 读取字符串
	 * 
	 * @param file
	 * @param encoding
	 * @return
	 * @throws IOException
	 */
	public static String readText(File file, String encoding) throws IOException {
		return readText(file, encoding, -1);
	}

	/**
	 * 读取字符串
	 * 
	 * @param file
	 * @param length
	 * @return
	 * @throws IOException
	 */
	public static String readText(File file, int length) throws IOException {
		return readText(file, null, length);
	}

	/**
	 * 读取字符串
	 * 
	 * @param file
	 * @param encoding
	 * @param length
	 * @return
	 * @throws IOException
	 */
	public static String readText(File file, String encoding, int length) throws IOException {
		// The file stream is closed here because readText on an InputStream leaves its input open.
		FileInputStream input = new FileInputStream(file);

		try {
			return readText(input, encoding, length);
		} finally {
			try {
				input.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 读取字符串行
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static List<String> readLines(File file) throws IOException {
		return readLines(file, null);
	}

	/**
	 * 读取字符串行
	 * 
	 * @param file
	 * @param encoding
	 * @return
	 * @throws IOException
	 */
	public static List<String> readLines(File file, String encoding) throws IOException {
		// The stream is handed over; readLines(InputStream, String) closes it in its finally
		// block.
		FileInputStream input = new FileInputStream(file);
		return readLines(input, encoding);
	}

	/**
	 * 读取字符串行
	 * 
	 * @param input
	 * @param encoding
	 * @return
	 * @throws IOException
	 */
	public static List<String> readLines(InputStream input, String encoding) throws IOException {
		// An unknown encoding name makes the InputStreamReader constructor throw
		// UnsupportedEncodingException, and the finally block still closes input.
		try {
			InputStreamReader reader;
			if (encoding == null) {
				reader = new InputStreamReader(input);
			} else {
				reader = new InputStreamReader(input, encoding);
			}
			BufferedReader br = new BufferedReader(reader);
			String line;
			List<String> lines = new ArrayList<String>();
			// readLine strips \n, \r and \r\n, so a file ending with a newline gives no trailing
			// empty element, and an empty file gives an empty list.
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
			return lines;
		} finally {
			try {
				input.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 读取字符串
	 * 
	 * @param input
	 * @return
	 * @throws IOException
	 */
	public static String readText(InputStream input) throws IOException {
		return readText(input, null, -1);
	}

	/**
	 * 读取字符串
	 * 
	 * @param input
	 * @param encoding
	 * @return
	 * @throws IOException
	 */
	public static String readText(InputStream input, String encoding) throws IOException {
		return readText(input, encoding, -1);
	}

	/**
	 * 读取字符串
	 * 
	 * @param input
	 * @param length
	 * @return
	 * @throws IOException
	 */
	public static String readText(InputStream input, int length) throws IOException {
		return readText(input, null, length);
	}

	/**
	 * 读取字符串
	 * 
	 * @param input
	 * @param encoding
	 * @param length
	 * @return
	 * @throws IOException
	 */
	public static String readText(InputStream input, String encoding, int length) throws IOException {
		// The reader is never closed, so the caller keeps ownership of input. A positive length
		// caps the result at one read of up to length chars, and zero or below reads to the end;
		// for example, length 5 on "hello world" gives at most "hello".
		StringWriter output = new StringWriter();
		InputStreamReader in = null;
		if (encoding == null) {
			in = new InputStreamReader(input);
		} else {
			in = new InputStreamReader(input, encoding);
		}

		if (length > 0) {
			copy(in, output, length);
		} else {
			copy(in, output);
		}

		return output.toString();
	}

	/**
	 * 写文件字节
	 * 
	 * @param file
	 * @param bytes
	 * @throws IOException
	 */
	public static void writeBytes(File file, byte[] bytes) throws IOException {
		// Writes the whole array; a null bytes throws NullPointerException at bytes.length before
		// the file is opened.
		writeBytes(file, bytes, 0, bytes.length);
	}

	/**
	 * 写文件字节
	 * 
	 * @param file
	 * @param bytes
	 * @param off
	 * @param len
	 * @throws IOException
	 */
	public static void writeBytes(File file, byte[] bytes, int off, int len) throws IOException {
		// FileOutputStream without append creates or truncates the file, so any earlier contents
		// are replaced; the parent directory must already exist.
		FileOutputStream output = new FileOutputStream(file);
		try {
			output.write(bytes, off, len);
		} finally {
			try {
				output.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 写文件字符串
	 * 
	 * @param file
	 * @param text
	 * @throws IOException
	 */
	public static void writeText(File file, String text) throws IOException {
		writeText(file, text, null);
	}

	/**
	 * 写文件字符串
	 * 
	 * @param file
	 * @param text
	 * @param encoding
	 * @throws IOException
	 */
	public static void writeText(File file, String text, String encoding) throws IOException {
		// The text is encoded in one call to getBytes, using the platform default when encoding is
		// null, and it replaces any earlier contents.
		FileOutputStream output = new FileOutputStream(file);
		try {
			if (encoding == null) {
				output.write(text.getBytes());
			} else {
				output.write(text.getBytes(encoding));
			}
		} finally {
			try {
				output.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 追加文件字符串
	 * 
	 * @param file
	 * @param text
	 * @throws IOException
	 */
	public static void writeTextAppend(File file, String text) throws IOException {
		writeTextAppend(file, text, null);
	}

	/**
	 * 追加文件字符串
	 * 
	 * @param file
	 * @param text
	 * @param encoding
	 * @throws IOException
	 */
	public static void writeTextAppend(File file, String text, String encoding) throws IOException {
		OutputStreamWriter osw;
		if (encoding == null) {
			// Append mode keeps the existing contents and adds text at the end, and it creates the
			// file if absent.
			osw = new OutputStreamWriter(new FileOutputStream(file, true));
		} else {
			osw = new OutputStreamWriter(new FileOutputStream(file, true), encoding);
		}
		BufferedWriter br = new BufferedWriter(osw);
		try {
			br.write(text);
		} finally {
			// Closing the BufferedWriter flushes its buffer and closes the chain down to the file
			// stream, so the text reaches the file only at this close.
			br.close();
		}
	}

	/**
	 * 读取配置文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static Properties readProperties(String filePath) {
		return readProperties(new File(filePath));
	}
	
	/**
	 * 读取文件信息
	 * 
	 * @param file
	 * @return
	 */
	public static Properties readProperties(File file) {
		Properties p = new Properties();
		try (FileInputStream input = new FileInputStream(file)) {
			p.load(input);
		} catch (Exception e) {
		}
		return p;
	}

	/**
	 * 获取文件名,不含扩展名
	 * 
	 * @param fPath
	 * @return
	 */
	public static String getFileNameWithoutExtension(String fPath) {
		// Only the last path segment is examined, and it is split at its last dot. Example: "
		// a/b.tar.gz " trims to a/b.tar.gz, giving name b.tar.gz and result b.tar; .profile has
		// its dot at index 0 and yields an empty string.
		String filePath = fPath.trim();
		String fileName = new File(filePath).getName();
		int dot = fileName.lastIndexOf(".");
		if (dot == -1) {
			return fileName;
		}
		return fileName.substring(0, dot);
	}

	/**
	 * 获取文件扩展名
	 * 
	 * @param fPath
	 * @return
	 */
	public static String getFileExtension(String fPath) {
		// Example: a/b.tar.gz gives gz, and README gives an empty string, as does name. because
		// nothing follows its dot. copy(File, File, String) compares type against this value.
		String filePath = fPath.trim();
		String fileName = new File(filePath).getName();
		int dot = fileName.lastIndexOf(".");
		if (dot == -1) {
			return "";
		}
		return fileName.substring(dot + 1);
	}

	/**
	 * 获取字符数
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static int getCharacterCount(File file) throws IOException {
		// FileReader decodes with the platform default charset, so this counts decoded chars: a
		// character outside the BMP counts as two, and the byte length of the file can differ.
		final char[] buffer = new char[DEFAULT_BUFFER_SIZE];
		int count = 0;
		int n = 0;

		FileReader input = new FileReader(file);

		try {
			while (-1 != (n = input.read(buffer))) {
				count += n;
			}
		} finally {
			input.close();
		}

		return count;
	}

	/**
	 * 生成配置文件
	 */
	public static void createPropertiesFile(String filePath) {
		// An existing path is left untouched, so this only creates a file. Missing parents are
		// made, then the empty builder's text is written as a zero-byte file. IOExceptions are
		// swallowed, so callers cannot tell whether the file was made.
		try {
			File file = new File(filePath);
			if (file.exists() || file.isDirectory()) {
				return;
			}
			if (!file.getAbsoluteFile().getParentFile().exists()) {
				file.getAbsoluteFile().getParentFile().mkdirs();
			}
			StringBuilder text = new StringBuilder();

			writeText(file, text.toString());
		} catch (IOException e) {
		}
	}

	/**
	 * 生成XML文件
	 */
	public static void createXmlFile(String filePath, String root) {
		// With a null encoding, the prolog declares UTF-8.
		createXmlFile(filePath, root, null);
	}

	public static void createXmlFile(String filePath, String root, String encoding) {
		createXmlFile(new File(filePath), root, encoding);
	}

	/**
	 * Writes a prolog naming the encoding, a fixed comment line and, when root trims to non-empty,
	 * an empty root element on two lines; root "config" gives <config> then </config>, with root
	 * inserted untrimmed. An existing path is left alone, and IOExceptions are swallowed.
	 */
	public static void createXmlFile(File file, String root, String encoding) {
		try {
			if (file.exists() || file.isDirectory()) {
				return;
			}
			if (!file.getAbsoluteFile().getParentFile().exists()) {
				file.getAbsoluteFile().getParentFile().mkdirs();
			}
			StringBuilder text = new StringBuilder();
			text.append("<?xml version=\"1.0\" encoding=\"" + (encoding == null ? "UTF-8" : encoding) + "\" standalone=\"no\"?>");
			text.append(StringUtil.LINE_SEPARATOR);
			text.append("<!-- This file is generate by program, please do not change it!-->");
			text.append(StringUtil.LINE_SEPARATOR);
			if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(root))) {
				text.append("<" + root + ">");
				text.append(StringUtil.LINE_SEPARATOR);
				text.append("</" + root + ">");
			}
			// An unsupported encoding name makes getBytes throw after writeText has already opened
			// the file, so an empty file is left and the exception is swallowed.
			writeText(file, text.toString(), encoding);
		} catch (IOException e) {
		}
	}

	/**
	 * 获取文件字符编码
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileEncode(File file) {
		// The detector's int result is used as an index into EncodingDetector.javaname. A null,
		// missing or non-regular file gives an empty string.
		if (file != null && file.exists() && file.isFile()) {
			EncodingDetector sinodetector = new EncodingDetector();
			int result = sinodetector.detectEncoding(file);
			return EncodingDetector.javaname[result];
		}

		return "";
	}

	/**
	 * 是否有写权限
	 */
	public static boolean canWrite(File file) {
		// Walks up from file to the nearest existing ancestor and reports that path's canWrite.
		// Example: for /data/new/x.log with only /data present, the permission on /data decides.
		// It returns false only when no ancestor exists, as with a relative path whose parents are
		// all missing.
		for (File tmpFile = file; tmpFile != null; tmpFile = tmpFile.getParentFile()) {
			if (tmpFile.exists()) {
				return tmpFile.canWrite();
			}
		}
		return false;
	}

	/**
	 * 是否有写权限
	 */
	public static boolean canWrite(String path) {
		// A path that trimToEmpty then isEmpty rejects gives false before any File is made.
		if (StringUtil.isEmpty(StringUtil.trimToEmpty(path))) {
			return false;
		}
		return canWrite(new File(path));
	}
	
	/**
	 * 是否有读权限
	 */
	public static boolean canRead(File file) {
		// A regular file reports its own canRead. Anything else is listed, and every entry must be
		// readable recursively, so one unreadable file deep in a tree makes the result false. A
		// path that cannot be listed gives false, and an empty listable directory gives true.
		if (file == null) {
			return false;
		}
		if (file.isFile()) {
			return file.canRead();
		}
		File[] fileArr = file.listFiles();
		if (fileArr == null) {
			return false;
		}
		for (File tmpFile : fileArr) {
			if (!canRead(tmpFile)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 是否有读权限
	 */
	public static boolean canRead(String path) {
		if (StringUtil.isEmpty(StringUtil.trimToEmpty(path))) {
			return false;
		}
		return canRead(new File(path));
	}
	
	/**
	 * 是否包含有bom头信息 
	 *  
	 * @param encode 编码:支持UTF-8、UTF-16、UTF-32
	 * @return 返回byte数，大于0表示有bom信息
	 */
	public static int isBomFile(File file, String encode) {
		// Only the three UTF names, matched ignoring case, set a buffer size; any other name skips
		// reading and returns 0. The result is the BOM length in bytes, or 0.
		int bom_size = 0;
		byte[] bomBytes = null;
		if (encode.equalsIgnoreCase("UTF8") || encode.equalsIgnoreCase("UTF-8")) {
			bomBytes = new byte[3];
		}
		if (encode.equalsIgnoreCase("UTF16") || encode.equalsIgnoreCase("UTF-16")) {
			bomBytes = new byte[2];
		}
		if (encode.equalsIgnoreCase("UTF32") || encode.equalsIgnoreCase("UTF-32")) {
			bomBytes = new byte[4];
		}
		if (bomBytes != null) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				// The read fills bomBytes from the start of the file; any exception is swallowed
				// and leaves bom_size at 0.
				in.read(bomBytes);
				if(encode.equalsIgnoreCase("UTF8") || encode.equalsIgnoreCase("UTF-8")){
					if(bomBytes[0] == (byte)0xEF && bomBytes[1] == (byte)0xBB && bomBytes[2] == (byte)0xBF){
						bom_size = 3;
					}
				}
				if(encode.equalsIgnoreCase("UTF16") || encode.equalsIgnoreCase("UTF-16")){
					// UTF-16 accepts either byte order, FE FF or FF FE. && binds tighter than ||,
					// so each pair is tested as a unit.
					if(bomBytes[0] == (byte)0xFE && bomBytes[1] == (byte)0xFF || bomBytes[0] == (byte)0xFF && bomBytes[1] == (byte)0xFE){
						bom_size = 2;
					}
				}
				if(encode.equalsIgnoreCase("UTF32") || encode.equalsIgnoreCase("UTF-32")){
					// UTF-32 accepts 00 00 FE FF or FF FE 00 00, again grouped by operator
					// precedence.
					if(bomBytes[0] == (byte)0x00 && bomBytes[1] == (byte)0x00 && bomBytes[2] == (byte)0xFE && bomBytes[3] == (byte)0xFF 
						|| bomBytes[0] == (byte)0xFF && bomBytes[1] == (byte)0xFE && bomBytes[2] == (byte)0x00 && bomBytes[3] == (byte)0x00){
						bom_size = 4;
					}
				}
			} catch (Exception e) {
			} finally{
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return bom_size;
	}

	/**
	 * 获取目录的空闲空间
	 */
	public static long getDirFreeSpace(String dirPath) {
		// Climbs from dirPath to the nearest existing directory and returns its getFreeSpace, so a
		// path not yet created reports the space of the volume it would be on. An existing regular
		// file is passed over in favour of its parent, and 0 is returned when no ancestor exists.
		File file = new File(dirPath);
		do {
			if (file.exists()) {
				if (file.isDirectory()) {
					return file.getFreeSpace();
				}
			}
			file = file.getParentFile();
		} while (file != null);
		return 0;
	}

	/**
	 * 将指定文件大小转换为指定单位
	 * 
	 * @param fileSize 文件大小
	 * @param convertUnit 转换单位:B/K/M/G/T
	 * @return
	 */
	public static String convertFileSizeUnit(long fileSize, String convertUnit) {
		// Divides by 1024 with truncation until the value is below 1024 or the requested unit is
		// reached, so convertUnit acts as a ceiling. Example: 5,000,000 with "M" gives 4882 K,
		// then 4 M, so "4M"; with "K" the result is "4882K". Sizes of zero or below return an
		// empty string, as do values still at 1024 or more after T when T was not requested.
		if (fileSize <= 0) {
			return "";
		}

		if (fileSize >= 1024 && !(convertUnit.equalsIgnoreCase("B"))) {
			fileSize = fileSize / 1024;

			if (fileSize >= 1024 && !(convertUnit.equalsIgnoreCase("K"))) {
				fileSize = fileSize / 1024;

				if (fileSize >= 1024 && !(convertUnit.equalsIgnoreCase("M"))) {
					fileSize = fileSize / 1024;

					if (fileSize >= 1024 && !(convertUnit.equalsIgnoreCase("G"))) {
						fileSize = fileSize / 1024;

						if (fileSize >= 1024 && !(convertUnit.equalsIgnoreCase("T"))) {
							return "";
						} else {
							return String.valueOf(fileSize) + "T";
						}
					} else {
						return String.valueOf(fileSize) + "G";
					}
				} else {
					return String.valueOf(fileSize) + "M";
				}
			} else {
				return String.valueOf(fileSize) + "K";
			}
		} else {
			return String.valueOf(fileSize) + "B";
		}
	}

	/**
	 * 获取指定目录文件大小
	 * 
	 * @param file
	 * @return
	 */
	public static long getFileSize(File file) {
		// Sums File.length over every regular file under a directory, recursively; directory
		// entries themselves add nothing, and a missing path gives 0.
		long fileSize = 0;

		if (!file.exists()) {
			return fileSize;
		} else if (file.isDirectory()) {
			File[] fileArr = file.listFiles();
			for (int i = 0; i < fileArr.length; i++) {
				fileSize = fileSize + getFileSize(fileArr[i]);
			}
		} else {
			fileSize = fileSize + file.length();
		}

		return fileSize;
	}

	/**
	 * 将指定文件大小转换为B、KB、MB、GB、TB,保留一位小数(截断,非四舍五入)
	 * 
	 * @param byteCount 字节数
	 * @return
	 */
	public static String getFileSize(long byteCount) {
		// Picks the largest binary unit that is not above the value and truncates, without
		// rounding, to one decimal by cutting the string one digit after the dot. Example:
		// 1,572,864 bytes is 1.5 MB, and 1,048,575 bytes is 1023.999... KB, shown as 1023.9 KB.
		double size = 0;
		String sizeUnit = "";
		if (byteCount <= 0) {
			size = 0;
			sizeUnit = "B";
		} else if (byteCount < 1024) {
			size = byteCount;
			sizeUnit = "B";
		} else if (byteCount < 1024 * 1024) {
			size = (double) byteCount / 1024;
			sizeUnit = "KB";
		} else if (byteCount < 1024 * 1024 * 1024) {
			size = (double) byteCount / (1024 * 1024);
			sizeUnit = "MB";
		} else if (byteCount < 1024L * 1024 * 1024 * 1024) {
			size = (double) byteCount / (1024 * 1024 * 1024);
			sizeUnit = "GB";
		} else {
			size = (double) byteCount / (1024L * 1024 * 1024 * 1024);
			sizeUnit = "TB";
		}
		// Values here stay below 10^7, since Long.MAX_VALUE is about 8,388,608 TB, so
		// String.valueOf never switches to E notation and the dot search works; 512 bytes gives
		// "512.0 B".
		String sizeStr = String.valueOf(size);
		int dotIdx = sizeStr.indexOf(".");
		if (dotIdx > 0 && sizeStr.length() > (dotIdx + 2)) {
			sizeStr = sizeStr.substring(0, dotIdx + 2);
		}
		return sizeStr + " " + sizeUnit;
	}

	/**
	 * Records path and each missing ancestor from the deepest upward, then creates them from the
	 * top down, passing each new directory with user and group to SystemUtil.chownToFile. Example:
	 * for /a/b/c with only /a present, the list is [/a/b/c, /a/b], so /a/b is made first. It
	 * returns false if a directory appears before its turn or mkdir fails, leaving earlier levels
	 * in place, and true when path already existed.
	 */
	public static boolean mkdirs(String path, String user, String group) {
		List<String> pathList = new ArrayList<String>();
		File tmpFile = new File(path);
		while (tmpFile != null && !tmpFile.exists()) {
			pathList.add(tmpFile.getPath());
			tmpFile = tmpFile.getParentFile();
		}
		for (int i = pathList.size() - 1; i >= 0; i--) {
			File file = new File(pathList.get(i));
			if (file.exists()) {
				return false;
			}
			boolean flag = file.mkdir();
			if (!flag) {
				return false;
			}
			SystemUtil.chownToFile(file, new String[] { user, group }, false);
		}
		return true;
	}

	/**
	 * 判断是否是包含通配符的路径
	 *    1.包含通配符
	 *    2.通配符位于最后一级文件夹路径
	 */
	public static boolean isWildcardPath(String path) {
		if (StringUtil.isNotEmpty(path)) {
			path = StringUtil.removeEndSeparatorOfPath(path, SystemUtil.getOS() == 1);
			if (StringUtil.isNotEmpty(path)) {
				if (path.indexOf(SystemUtil.FILE_SEPARATOR) > -1) {
					String dir = path.substring(0, path.lastIndexOf(SystemUtil.FILE_SEPARATOR) + 1);
					String pattern = path.substring(path.lastIndexOf(SystemUtil.FILE_SEPARATOR) + 1);
					if (SystemUtil.isValidPath(dir)) {
						if (pattern.contains("*")) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 返回文件列表 - 通配符
	 */
	public static List<String> getWildcardFiles(String filePath) throws IOException {
		// Splits at the last separator into a directory and a pattern, as isWildcardPath does, but
		// skips its validity and '*' checks; when the path still ends in a separator, nothing is
		// listed.
		List<String> list = new ArrayList<String>();
		if (StringUtil.isNotEmpty(filePath)) {
			filePath = StringUtil.removeEndSeparatorOfPath(filePath, SystemUtil.getOS() == 1);
			if (filePath.lastIndexOf(SystemUtil.FILE_SEPARATOR) < filePath.length() - 1) {
				String dir = filePath.substring(0, filePath.lastIndexOf(SystemUtil.FILE_SEPARATOR) + 1);
				String pattern = filePath.substring(filePath.lastIndexOf(SystemUtil.FILE_SEPARATOR) + 1);
				list = getWildcardFiles(dir, pattern);
			}
		}
		return list;
	}

	/**
	 * 返回文件列表 - 通配符
	 */
	public static List<String> getWildcardFiles(String dirPath, String pattern) throws IOException {
		List<String> list = new ArrayList<String>();
		File file = new File(dirPath);
		if (file.exists() && file.isDirectory()) {
			// The pattern uses the glob syntax of Files.newDirectoryStream, for example *.log or
			// data-?.csv, and matches names in this one directory only. Results are absolute paths
			// in no set order.
			DirectoryStream<Path> stream = Files.newDirectoryStream(Paths.get(dirPath), pattern);
			Iterator<Path> iterator = stream.iterator();
			while (iterator.hasNext()) {
				Path path = iterator.next();
				list.add(path.toFile().getAbsolutePath());
			}
			stream.close();
			return list;
		}
		return list;
	}

	/**
	 * 无相对路径生成子文件
	 * 不支持部分相对路径(./,../),其他情况会生成相对路径文件
	 * 将相对路径的情况改为绝对路径
	 */
	public static File getNewFile(String parent, String child) {
		// StringUtil.isRelativePath decides which inputs are refused with a RuntimeException.
		// Accepted ones are joined and canonicalized, which resolves . and .. segments and
		// symbolic links, so the returned File names the real location.
		if (StringUtil.isRelativePath(parent) || StringUtil.isRelativePath(child)) {
			throw new RuntimeException("relative path is not allowed!");
		}
		try {
			return new File(parent, child).getCanonicalFile();
		} catch (IOException e) {
			// The IOException from canonicalization is rethrown unchecked, so callers need no
			// throws clause.
			throw new RuntimeException("failed to get canonical path!", e);
		}
	}

	/**
	 * 无相对路径生成子文件
	 * 不支持部分相对路径(./,../),其他情况会生成相对路径文件
	 * 将相对路径的情况改为绝对路径
	 */
	public static File getNewFile(File parent, String child) {
		// Delegates through the parent's path string, so it gets the same checks as a String
		// parent.
		return getNewFile(parent.getPath(), child);
	}

	/**
	 * 无相对路径生成文件
	 * 不支持部分相对路径(./,../),其他情况会生成相对路径文件
	 * 将相对路径的情况改为绝对路径
	 */
	public static File getNewFile(String path) {
		// Same check and canonicalization as the two-argument form, applied to a single path.
		if (StringUtil.isRelativePath(path)) {
			throw new RuntimeException("relative path is not allowed!");
		}
		try {
			return new File(path).getCanonicalFile();
		} catch (IOException e) {
			throw new RuntimeException("failed to get canonical path!", e);
		}
	}

	/**
	 * 无相对路径生成文件
	 * 不支持部分相对路径(./,../),其他情况会生成相对路径文件
	 * 将相对路径的情况改为绝对路径
	 */
	public static File getNewFile(File file) {
		return getNewFile(file.getPath());
	}

	/**
	 * 判断文件路径不是相对路径 
	 */
	public static void checkRelativePath(String path) throws Exception {
		// Turns any failure from getNewFile, whether the refused-path RuntimeException or a
		// canonicalization error, into a checked Exception naming the path; a path that passes
		// returns without effect.
		try {
			getNewFile(path);
		} catch (Throwable e) {
			throw new Exception("relative path(" + path + ") is not supported!", e);
		}
	}

}

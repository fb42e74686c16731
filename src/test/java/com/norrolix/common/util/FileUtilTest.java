/*
 * Exercises FileUtil against real files in a JUnit temporary folder. It covers recursive copy,
 * filtered flat copy, move, delete and empty with symbolic links, text and byte reading with
 * limits, and encoding detection from leading bytes. It also covers wildcard listing, relative
 * path checks, free space and size formatting. The expected values pin down edge cases such as
 * missing paths, extension case and truncation when scaling sizes.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {
	@TempDir
	File tmp;

	private File file(String path, String text) throws IOException {
		File f = new File(tmp, path);
		// Creates missing parent folders first, so nested paths such as src/sub/b.TXT can be
		// written.
		f.getParentFile().mkdirs();
		FileUtil.writeText(f, text, "UTF-8");
		return f;
	}

	@Test
	void copyMoveDeleteAndEmpty() throws Exception {
		File a = file("src/a.txt", "a");
		file("src/sub/b.TXT", "b");
		file("src/sub/c.log", "c");
		File src = a.getParentFile();
		File dest = new File(tmp, "dest");
		dest.mkdir();

		// Copying a folder into an existing folder puts it under its own name, here dest/src.
		FileUtil.copy(src, dest);
		assertEquals("b", FileUtil.readText(new File(dest, "src/sub/b.TXT")));
		assertTrue(new File(dest, "src/sub/c.log").isFile());
		// Sizes add up over all levels: three one-byte files give 3, and a missing path gives 0.
		assertEquals(3, FileUtil.getFileSize(dest));
		assertEquals(0, FileUtil.getFileSize(new File(tmp, "none")));

		// with a filter the matches of every level land flat in dest, extension case ignored
		File flat = new File(tmp, "flat");
		flat.mkdir();
		FileUtil.copy(src, flat, "txt");
		List<String> names = Arrays.asList(flat.list());
		Collections.sort(names);
		assertEquals(Arrays.asList("a.txt", "b.TXT"), names);

		// a file copied onto itself keeps its content; a folder onto a file path is refused
		FileUtil.copy(a, new File(src, "sub/../a.txt"));
		assertEquals("a", FileUtil.readText(a));
		assertThrows(IOException.class, () -> FileUtil.copy(src, new File(tmp, "none")));

		// Moving into an existing folder also nests under the source name, so c.log ends up at
		// flat/src/sub/c.log.
		FileUtil.move(src, flat);
		assertFalse(src.exists());
		assertEquals("c", FileUtil.readText(new File(flat, "src/sub/c.log")));
		// a file moved into its own folder stays
		File c = new File(flat, "src/sub/c.log");
		FileUtil.move(c, c.getParentFile());
		assertEquals("c", FileUtil.readText(c));

		// a dangling link is deleted too
		Path link = Files.createSymbolicLink(new File(flat, "link").toPath(), new File(tmp, "gone").toPath());
		assertTrue(FileUtil.delete(link.toFile()));
		assertFalse(Files.exists(link, LinkOption.NOFOLLOW_LINKS));

		// a link to a folder goes, the folder it points to stays
		Files.createSymbolicLink(new File(flat, "dir").toPath(), dest.toPath());
		// empty returns true and leaves flat itself in place; on a plain file it returns false.
		assertTrue(FileUtil.empty(flat));
		assertEquals(0, flat.list().length);
		assertTrue(new File(dest, "src/sub/c.log").isFile());
		assertFalse(FileUtil.empty(a));
		assertTrue(FileUtil.delete(dest.getPath()));
		assertFalse(dest.exists());
		// Deleting a path that no longer exists still reports true.
		assertTrue(FileUtil.delete(dest.getPath()));
	}

	@Test
	void readAndWriteTextBytesAndLines() throws Exception {
		File f = file("t.txt", "a\r\nb");
		FileUtil.writeTextAppend(f, "\n中c", "UTF-8");
		// Lines split on both CRLF and LF, while readText keeps the original separators.
		assertEquals(Arrays.asList("a", "b", "中c"), FileUtil.readLines(f, "UTF-8"));
		assertEquals("a\r\nb\n中c", FileUtil.readText(f, "UTF-8"));
		// A limit of 2 returns the first two characters, "a" and the carriage return.
		assertEquals("a\r", FileUtil.readText(f, "UTF-8", 2));

		byte[] bytes = new byte[5000];
		for (int i = 0; i < bytes.length; i++) {
			// The cast wraps, so the values repeat 0..127 and then -128..-1 across the 5000 bytes.
			bytes[i] = (byte) i;
		}
		FileUtil.writeBytes(f, bytes);
		assertArrayEquals(bytes, FileUtil.readBytes(f));
		assertArrayEquals(Arrays.copyOf(bytes, 3), FileUtil.readBytes(f, 3));

		// a bare file name is made in the working directory
		File bare = new File("FileUtilTest.properties");
		try {
			FileUtil.createPropertiesFile(bare.getName());
			assertTrue(bare.isFile());
		} finally {
			bare.delete();
		}
	}

	@Test
	void encodingIsDetected() throws Exception {
		File f = new File(tmp, "e.txt");
		FileUtil.writeText(f, "中文", "UTF-8");
		assertEquals("UTF-8", FileUtil.getFileEncode(f));
		FileUtil.writeBytes(f, new byte[] { (byte) 0xFE, (byte) 0xFF, 0, 'a' });
		assertEquals("UTF-16BE", FileUtil.getFileEncode(f));
		// Decoding with the detected charset keeps the byte-order mark as U+FEFF at the start.
		assertEquals("\uFEFFa", FileUtil.readText(f, FileUtil.getFileEncode(f)));
		FileUtil.writeBytes(f, new byte[] { (byte) 0xFF, (byte) 0xFE, 'a', 0 });
		assertEquals("UTF-16LE", FileUtil.getFileEncode(f));
		// GBK bytes are no UTF-8: the native encoding is taken
		FileUtil.writeBytes(f, new byte[] { (byte) 0xD6, (byte) 0xD0 });
		assertEquals(SystemUtil.CURRENT_OS_ENCODING, FileUtil.getFileEncode(f));
		// A missing file and a directory both give an empty name rather than an exception.
		assertEquals("", FileUtil.getFileEncode(new File(tmp, "none")));
		assertEquals("", FileUtil.getFileEncode(tmp));
	}

	@Test
	void wildcardsAndRelativePaths() throws Exception {
		File x1 = file("w/x1.txt", "");
		File x2 = file("w/x2.txt", "");
		file("w/y.log", "");
		String dir = x1.getParent();
		// A trailing slash after the pattern is accepted, and results come back as absolute paths.
		List<String> found = FileUtil.getWildcardFiles(dir + "/*.txt/");
		Collections.sort(found);
		assertEquals(Arrays.asList(x1.getAbsolutePath(), x2.getAbsolutePath()), found);
		assertTrue(FileUtil.getWildcardFiles(dir + "/none/*").isEmpty());
		assertTrue(FileUtil.isWildcardPath(dir + "/x*"));
		assertFalse(FileUtil.isWildcardPath(dir));
		// A wildcard with no directory part does not count as a wildcard path.
		assertFalse(FileUtil.isWildcardPath("*.txt"));

		assertEquals(new File(dir, "sub/c").getCanonicalFile(), FileUtil.getNewFile(new File(dir), "sub/c"));
		assertEquals(new File("rel").getCanonicalFile(), FileUtil.getNewFile("rel"));
		// Each of these has "." or ".." as a whole path segment; "a..b" below passes because there
		// the dots sit inside a name.
		for (String bad : new String[] { "./a", "../a", "a/../b", "a/.", ".." }) {
			assertThrows(RuntimeException.class, () -> FileUtil.getNewFile(bad));
			assertThrows(RuntimeException.class, () -> FileUtil.getNewFile(dir, bad));
			Exception e = assertThrows(Exception.class, () -> FileUtil.checkRelativePath(dir + "/" + bad));
			assertTrue(e.getMessage().contains(dir + "/" + bad));
		}
		FileUtil.checkRelativePath(dir + "/a..b");
	}

	@Test
	void freeSpaceAndSizes() {
		assertTrue(FileUtil.getDirFreeSpace(tmp + "/not/yet") > 0);
		assertEquals(0, FileUtil.getDirFreeSpace("not_here/x"));

		// Division truncates: 5000000 / 1024 / 1024 is about 4.77, giving 4M. When the requested
		// unit would give 0, as with "g", or with 1023 in K, a smaller unit is used. A value of 0,
		// or the unit P, gives an empty string.
		assertEquals("4M", FileUtil.convertFileSizeUnit(5000000, "M"));
		assertEquals("4M", FileUtil.convertFileSizeUnit(5000000, "g"));
		assertEquals("5000000B", FileUtil.convertFileSizeUnit(5000000, "B"));
		assertEquals("1023B", FileUtil.convertFileSizeUnit(1023, "K"));
		assertEquals("", FileUtil.convertFileSizeUnit(0, "K"));
		assertEquals("4096T", FileUtil.convertFileSizeUnit(1L << 52, "T"));
		assertEquals("", FileUtil.convertFileSizeUnit(1L << 52, "P"));

		assertEquals("0.0 B", FileUtil.getFileSize(-1));
		assertEquals("500.0 B", FileUtil.getFileSize(500));
		assertEquals("1.5 KB", FileUtil.getFileSize(1536));
		// 1048575 / 1024 is 1023.999, shown as 1023.9, so the decimal is cut, not rounded.
		assertEquals("1023.9 KB", FileUtil.getFileSize(1048575));
		assertEquals("1.5 GB", FileUtil.getFileSize(3L << 29));
		assertEquals("3.0 TB", FileUtil.getFileSize(3L << 40));
	}
}

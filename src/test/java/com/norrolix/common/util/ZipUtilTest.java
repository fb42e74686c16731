/*
 * Exercises ZipUtil's packing, unpacking and entry search on real files in a JUnit temporary
 * folder. Two helpers build the inputs: top builds a small folder tree, and zipOf writes raw zips
 * with java.util.zip whose folder entries end in a slash, so unpacking is checked both on
 * ZipUtil's own archives and on archives made elsewhere. The tests pin down what callers rely on.
 * The boolean arguments of unZip choose whether the archive is deleted, whether a single top
 * folder is dropped and whether .. paths are allowed. A callback may rename or skip entries, and
 * entries reaching outside the target fail with fixed messages.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipUtilTest {
	@TempDir
	File tmp;

	/** A folder top with a.txt, sub/b.txt and an empty folder. */
	private File top() throws Exception {
		File top = new File(tmp, "top");
		// mkdirs on sub also creates top, so the later mkdir of empty and the file writes find
		// their parent in place.
		new File(top, "sub").mkdirs();
		new File(top, "empty").mkdir();
		FileUtil.writeText(new File(top, "a.txt"), "a");
		FileUtil.writeText(new File(top, "sub/b.txt"), "b");
		return top;
	}

	/** A zip as other tools write it: names ending in / are folder entries. */
	private String zipOf(String... names) throws Exception {
		// createTempFile picks a fresh name on each call, so a loop can build several archives in
		// the same folder without clashes.
		File zip = File.createTempFile("zip", ".zip", tmp);
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : names) {
				zos.putNextEntry(new ZipEntry(name));
				if (!name.endsWith("/")) {
					// Each file entry holds its own name as content, so a test can compare a file
					// read back after unpacking with the entry name it came from.
					zos.write(name.getBytes());
				}
			}
		}
		return zip.getPath();
	}

	private String text(File dir, String path) throws Exception {
		return FileUtil.readText(new File(dir, path));
	}

	@Test
	void zipAFolderAndUnzipIt() throws Exception {
		File top = top();
		// The out folder does not exist yet, so zip has to create the archive's parent folders.
		String zip = tmp + "/out/t.zip";
		ZipUtil.zip(top.getPath(), zip);
		// A second zip to the same path throws, so zip never overwrites an existing archive.
		assertThrows(Exception.class, () -> ZipUtil.zip(top.getPath(), zip));

		File whole = new File(tmp, "whole");
		// With false the top folder is kept, so every path starts with top/, and the empty folder
		// entry is recreated as a folder.
		ZipUtil.unZip(whole.getPath(), zip, false);
		assertEquals("b", text(whole, "top/sub/b.txt"));
		assertTrue(new File(whole, "top/empty").isDirectory());

		File dropped = new File(tmp, "dropped");
		// With true, true the files land directly in dropped without the top level, and the
		// archive is deleted afterwards.
		ZipUtil.unZip(dropped.getPath(), zip, true, true);
		assertEquals("a", text(dropped, "a.txt"));
		assertEquals("b", text(dropped, "sub/b.txt"));
		assertTrue(new File(dropped, "empty").isDirectory());
		assertFalse(new File(zip).exists());

		// the zip may lie in the folder it packs, and leaves itself out
		ZipUtil.zip(top.getPath(), top + "/self.zip");
		// The list must be mutable because contain removes each name it finds; what remains
		// afterwards is the names it did not find.
		List<String> names = new ArrayList<String>(Arrays.asList("a.txt", "self.zip"));
		assertFalse(ZipUtil.contain(top + "/self.zip", names, 9));
		assertEquals(Arrays.asList("self.zip"), names);
	}

	@Test
	void zipFilesAndContain() throws Exception {
		File top = top();
		String zip = tmp + "/f.zip";
		ZipUtil.zip(new File[] { new File(top, "a.txt"), new File(top, "sub") }, zip);
		// Names match on the file name alone within the given depth, so b.txt is found as
		// sub/b.txt at depth 2.
		assertTrue(ZipUtil.contain(zip, new ArrayList<String>(Arrays.asList("a.txt", "b.txt")), 2));
		// sub/b.txt is on level 2
		List<String> names = new ArrayList<String>(Arrays.asList("a.txt", "b.txt"));
		// Depth 1 covers only top-level entries, so b.txt is left in the list and contain answers
		// false.
		assertFalse(ZipUtil.contain(zip, names, 1));
		assertEquals(Arrays.asList("b.txt"), names);
		assertThrows(FileNotFoundException.class, () -> ZipUtil.contain(tmp + "/none.zip", names, 1));

		// An empty file array writes no archive at all.
		ZipUtil.zip(new File[0], tmp + "/empty.zip");
		assertFalse(new File(tmp, "empty.zip").exists());
		// A path holding .. is refused when packing, even though it names an existing file.
		assertThrows(Exception.class, () -> ZipUtil.zip(new File[] { new File(top, "sub/../a.txt") }, tmp + "/r.zip"));
	}

	@Test
	void unzipWithPathCallback() throws Exception {
		String zip = tmp + "/t.zip";
		ZipUtil.zip(top().getPath(), zip);
		List<String> seen = new ArrayList<String>();
		File dest = new File(tmp, "dest");
		// The callback gets each entry's name below the dropped top folder and whether it is a
		// folder. It returns the path to write, or null to skip the entry; here a.txt is skipped
		// and sub becomes lib.
		ZipUtil.unZip(dest.getPath(), zip, false, true, (name, isDir) -> {
			seen.add(name + (isDir ? " dir" : ""));
			return name.equals("a.txt") ? null : name.replace("sub", "lib");
		});
		// The order of the callbacks is not asserted, so the list is sorted before the compare.
		seen.sort(null);
		assertEquals(Arrays.asList("a.txt", "empty/ dir", "sub/b.txt"), seen);
		assertEquals(Arrays.asList("empty", "lib"), Arrays.asList(dest.list()).stream().sorted().toList());
		assertEquals("b", text(dest, "lib/b.txt"));
	}

	@Test
	void unzipKeepsSeveralTopFoldersAndRefusesEscapes() throws Exception {
		File dest = new File(tmp, "dest");
		// With two top folders nothing is dropped, even with the drop flag set, so both a and b
		// stay.
		ZipUtil.unZip(dest.getPath(), zipOf("a/", "a/1", "b/", "b/2"), false, true);
		assertEquals("a/1", text(dest, "a/1"));
		assertEquals("b/2", text(dest, "b/2"));

		// ZipUtil's own zip of two folders has no folder entries for them
		File a = new File(tmp, "A"), b = new File(tmp, "B");
		a.mkdir();
		b.mkdir();
		FileUtil.writeText(new File(a, "same.txt"), "A");
		FileUtil.writeText(new File(a, "x.txt"), "x");
		FileUtil.writeText(new File(b, "same.txt"), "B");
		FileUtil.writeText(new File(b, "y.txt"), "y");
		String two = tmp + "/two.zip";
		ZipUtil.zip(new File[] { a, b }, two);
		File both = new File(tmp, "both");
		// Both same.txt files survive under A and B, so neither folder's files overwrite the
		// other's.
		ZipUtil.unZip(both.getPath(), two, false, true);
		assertEquals(Arrays.asList("A", "B"), Arrays.asList(both.list()).stream().sorted().toList());
		assertEquals("A", text(both, "A/same.txt"));
		assertEquals("B", text(both, "B/same.txt"));
		assertTrue(new File(both, "A/x.txt").isFile() && new File(both, "B/y.txt").isFile());

		for (String bad : new String[] { "../evil", "x/../../evil" }) {
			String zip = zipOf("ok", bad);
			// Without the last flags any .. in an entry name is refused outright.
			Exception e = assertThrows(Exception.class, () -> ZipUtil.unZip(dest.getPath(), zip, false));
			assertEquals("relative path(" + bad + ") is not supported!", e.getMessage());
			// With .. allowed, each resolved path is checked against the target instead, and both
			// bad names climb out of it.
			e = assertThrows(Exception.class, () -> ZipUtil.unZip(dest.getPath(), zip, true, false, true, null));
			assertEquals("path(" + bad + ") is outside of the target directory!", e.getMessage());
			assertFalse(new File(zip).exists());
			assertFalse(new File(tmp, "evil").exists());
		}
		// .. that stays inside is allowed when asked for
		ZipUtil.unZip(dest.getPath(), zipOf("x/", "x/../in"), false, false, true, null);
		assertEquals("x/../in", text(dest, "in"));
	}
}

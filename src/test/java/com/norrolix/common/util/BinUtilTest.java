/*
 * Builds an installer file as a shell-script header followed directly by a gzip-compressed tar. It
 * checks that splitDMInstallBin writes the header to start.sh and the archive to install.tar.gz
 * beside the input, byte for byte, and that mergeDMInstallBin rebuilds the identical file.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BinUtilTest {
	@TempDir
	File tmp;

	@Test
	void splitAnInstallerBinAndMergeItBack() throws Exception {
		byte[] script = "#!/bin/sh\nskip=4\ntail -n +$skip \"$0\" | tar xz; exit 0\n".getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream tarGz = new ByteArrayOutputStream();
		try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(tarGz))) {
			// The payload is 500 copies of a 12-byte string, 6000 bytes in all.
			byte[] data = "skip=1\nline\n".repeat(500).getBytes(StandardCharsets.UTF_8);
			TarArchiveEntry entry = new TarArchiveEntry("install/a.txt");
			entry.setSize(data.length);
			tar.putArchiveEntry(entry);
			tar.write(data);
			tar.closeArchiveEntry();
		}
		ByteArrayOutputStream bin = new ByteArrayOutputStream();
		bin.write(script);
		tarGz.writeTo(bin);
		File binFile = new File(tmp, "DMInstall.bin");
		// The input sits in the JUnit temp folder, and the split outputs are expected in that same
		// folder.
		FileUtil.writeBytes(binFile, bin.toByteArray());

		BinUtil.splitDMInstallBin(binFile.getPath(), false);
		File start = new File(tmp, "start.sh");
		File install = new File(tmp, "install.tar.gz");
		assertArrayEquals(script, FileUtil.readBytes(start));
		assertArrayEquals(tarGz.toByteArray(), FileUtil.readBytes(install));

		// the merged bin is written to the working directory
		File merged = new File("DMInstall.bin").getAbsoluteFile();
		try {
			BinUtil.mergeDMInstallBin(start.getPath(), install.getPath(), false);
			assertArrayEquals(bin.toByteArray(), FileUtil.readBytes(merged));
		} finally {
			// Deleted in finally because @TempDir does not clean up the working directory.
			merged.delete();
		}
	}
}

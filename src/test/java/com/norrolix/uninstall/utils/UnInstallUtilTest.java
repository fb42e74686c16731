/*
 * Tests three steps of UnInstallUtil, each against a fresh temporary home from @TempDir. main
 * writes files.dat, which lists every entry under the home, while getInstalledFilePaths reads the
 * installed-file list from the static Globals.DM_HOME. The messages resource must be registered
 * before an expected message is looked up. One test changes the JVM-wide os.name property and
 * restores it in finally, so the change does not reach later tests.
 */
package com.norrolix.uninstall.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.FileUtil;
import com.norrolix.tool.Globals;
import com.norrolix.tool.model.OsService;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sample.SampleInstall;

class UnInstallUtilTest {
	@TempDir
	File home;

	@Test
	void mainListsEachEntryBeforeItsFolder() throws Exception {
		new File(home, "bin/lib").mkdirs();
		FileUtil.writeText(new File(home, "bin/lib/libdm.so"), "lib");
		UnInstallUtil.main(new String[] { home.getPath() });
		// The expected order is the deepest file first, then each parent up to bin, and files.dat
		// itself is not listed.
		assertEquals(Arrays.asList("bin/lib/libdm.so", "bin/lib", "bin"), FileUtil.readLines(new File(home, "files.dat")));
	}

	@Test
	void installedFileListIsReadAndChecked() throws Exception {
		Messages.registerResource("/com/norrolix/uninstall/resource/i18n/messages");
		SampleInstall.create(home);
		Globals.DM_HOME = home.getPath();
		// The sample home holds 96 sample files (8 folders with 12 each), 6 other files and 11
		// folders, including drivers, uninstall and uninstall/lib, giving 113; log is made after
		// the list is written, so it is not counted.
		assertEquals(113, UnInstallUtil.getInstalledFilePaths().size());

		// a list of fewer than 100 entries counts as unreadable, though its digest is right
		SampleInstall.writeFileList(home, "bin\nlicense_en.txt\n");
		assertEquals(Messages.getMessage("uninstall.uninstall_util.failed_to_get_installed_file_list"),
				assertThrows(Exception.class, UnInstallUtil::getInstalledFilePaths).getMessage());
	}

	@Test
	void rootScriptOnFreeBsdFindsTheServicesRcLocalEntry() throws Exception {
		Messages.registerResource("/com/norrolix/uninstall/resource/i18n/messages");
		String os = System.getProperty("os.name");
		System.setProperty("os.name", "FreeBSD");
		try {
			UnInstallUtil.createUninstallShellScript(home.getPath(),
					Arrays.asList(new OsService("DmServiceX", null, new OsService.StartType(1))));
		} finally {
			System.setProperty("os.name", os);
		}
		String script = FileUtil.readText(new File(home, "root_uninstaller.sh"));
		// The generated script must grep for the line that begins with the service name followed
		// by _enable=.
		assertTrue(script.contains("grep \"^DmServiceX_enable=\"`"), script);
	}
}

package sample;

import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.common.util.DigestUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.uninstall.utils.UnInstallUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the installed database product, which is not part of this project: lays out a
 * sample install home that the uninstaller can remove. It holds some of the entries that
 * UninstallMetaData lists (over 100 in all), a service script bin/DmServiceSAMPLE answering
 * start, stop and status for a background process of its own, a client tool tool/manager whose
 * process carries -Dapp.name=manager, log/, and the installed-file list uninstall/files.data with
 * its digest in uninstall/lib/server.zip, made by the project's own code.
 *
 * Usage: SampleInstall <home>
 */
public class SampleInstall {
	public static final String SERVICE = "DmServiceSAMPLE";
	public static final String TOOL = "manager";

	private static final String SERVICE_SCRIPT = "#!/bin/sh\n"
			+ "# sample service: start, stop and status of a background process of its own\n"
			+ "PID_FILE=\"$0.pid\"\n"
			+ "case \"$1\" in\n"
			+ "start) sh -c 'while :; do sleep 1; done' </dev/null >/dev/null 2>&1 & echo $! > \"$PID_FILE\" ;;\n"
			+ "stop) [ -f \"$PID_FILE\" ] && kill `cat \"$PID_FILE\"` 2>/dev/null; rm -f \"$PID_FILE\" ;;\n"
			+ "status) [ -f \"$PID_FILE\" ] && kill -0 `cat \"$PID_FILE\"` 2>/dev/null && exit 0; exit 3 ;;\n"
			+ "*) echo \"Usage: $0 {start|stop|status}\"; exit 2 ;;\n"
			+ "esac\n";

	private static final String TOOL_SCRIPT = "#!/bin/sh\n"
			+ "# sample client tool: runs until killed, its process carrying -Dapp.name\n"
			+ "exec sh -c 'while :; do sleep 1; done' \"-Dapp.name=`basename $0`\"\n";

	public static void main(String[] args) throws Exception {
		create(new File(args[0]));
		System.out.println("sample install home: " + new File(args[0]).getAbsolutePath());
	}

	/**
	 * Lays out the sample install at home and returns it.
	 */
	public static File create(File home) throws Exception {
		home = home.getAbsoluteFile();
		String[] dirs = { "bin", "include", "doc", "drivers/jdbc", "jar", "samples", "script", "tool" };
		for (String dir : dirs) {
			for (int i = 0; i < 12; i++) {
				text(new File(home, dir + "/sample" + i + ".txt"), dir + " file " + i);
			}
		}
		script(new File(home, "bin/" + SERVICE), SERVICE_SCRIPT);
		script(new File(home, "tool/" + TOOL), TOOL_SCRIPT);
		text(new File(home, "license_en.txt"), "sample licence");
		script(new File(home, "uninstall.sh"), "#!/bin/sh\n");
		// the list names itself and the zip that holds its digest
		text(new File(home, "uninstall/files.data"), "");
		text(new File(home, "uninstall/lib/server.zip"), "");

		UnInstallUtil.main(new String[] { home.getPath() });
		File filesDat = new File(home, "files.dat");
		writeFileList(home, FileUtil.readText(filesDat));
		filesDat.delete();
		new File(home, "log").mkdirs();
		return home;
	}

	/**
	 * Writes the list, one relative path a line, as uninstall/files.data and its digest into
	 * uninstall/lib/server.zip.
	 */
	public static void writeFileList(File home, String list) throws Exception {
		File filesData = new File(home, "uninstall/files.data");
		FileUtil.writeText(filesData, CryptFieldModel.encrypt(list), SystemUtil.CURRENT_OS_ENCODING);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(home, "uninstall/lib/server.zip")))) {
			zip.putNextEntry(new ZipEntry("files.data.md5"));
			zip.write(DigestUtil.getDigest("MD5", filesData).getBytes(StandardCharsets.US_ASCII));
		}
	}

	private static void text(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		FileUtil.writeText(file, text);
	}

	private static void script(File file, String text) throws Exception {
		text(file, text);
		file.setExecutable(true, false);
	}
}

/*
 * Child starts the uninstaller JVM and copies its merged output into a buffer on a daemon thread.
 * answer polls that buffer for the n-th appearance of a prompt before writing a line to stdin, so
 * no answer arrives before its prompt. Every started process, including the sample's service and
 * tool started through start, is recorded and killed after each test. The tests cover a full
 * uninstall, the refusals (a database file present, the lock held, an answer other than y or n)
 * and the fallback when the installed-file list is broken.
 */
package com.norrolix.uninstall.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sample.SampleInstall;

/**
 * Runs the console uninstaller as a child JVM on a sample install, answering each prompt after
 * it appears, as a terminal user does. The child runs as a non-root user whose HOME is the test's
 * own, so only the test's profile file is touched.
 */
class UninstallTest {
	@TempDir
	File tmp;

	/**
	 * Killed in stopStarted, so no child or script process outlives a failing test.
	 */
	private final List<Process> started = new ArrayList<Process>();

	@BeforeAll
	static void bundles() {
		// With the same bundle registered, msg builds the same text the child prints for each key.
		Messages.registerResource("/com/norrolix/uninstall/resource/i18n/messages");
	}

	@AfterEach
	void stopStarted() {
		for (Process p : started) {
			p.destroyForcibly();
		}
	}

	/** The child uninstaller; its output is collected as it comes. */
	class Child {
		final Process process;
		/**
		 * A StringBuffer, because the reader thread appends while the test thread reads.
		 */
		final StringBuffer out = new StringBuffer();

		Child(File home) throws IOException {
			// The path argument and the DM_HOME property point the child at the sample home, and
			// user.name makes it see the non-root user tester.
			ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"-cp", System.getProperty("java.class.path"), "-DDM_HOME=" + home.getPath(), "-Duser.name=tester",
					Uninstall.class.getName(), home.getPath()).redirectErrorStream(true);
			pb.environment().put("HOME", new File(tmp, "user").getPath());
			process = pb.start();
			started.add(process);
			Thread reader = new Thread(() -> {
				try (InputStream in = process.getInputStream()) {
					int c;
					while ((c = in.read()) != -1) {
						out.append((char) c);
					}
				} catch (IOException e) {
					// the child is gone
				}
			});
			// A daemon thread never keeps the test JVM alive.
			reader.setDaemon(true);
			reader.start();
		}

		/** Waits until text has appeared count times in all, then types the answer. */
		void answer(String text, int count, String answer) throws Exception {
			// A 30-second deadline; on timeout the message shows all output so far.
			long end = System.currentTimeMillis() + 30000;
			// count is cumulative over the whole output, so answering a prompt shown for the
			// second time needs 2.
			while (occurrences(text) < count) {
				assertTrue(System.currentTimeMillis() < end, "no prompt \"" + text + "\" in:\n" + out);
				Thread.sleep(50);
			}
			OutputStream stdin = process.getOutputStream();
			stdin.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
			stdin.flush();
		}

		int occurrences(String text) {
			String s = out.toString();
			int n = 0;
			// The search resumes one character after each hit, so overlapping hits are counted
			// too.
			for (int i = s.indexOf(text); i >= 0; i = s.indexOf(text, i + 1)) {
				n++;
			}
			return n;
		}

		int waitFor() throws Exception {
			assertTrue(process.waitFor(60, TimeUnit.SECONDS), "still running:\n" + out);
			// The short pause lets the reader thread take in the child's last output before the
			// caller reads out.
			Thread.sleep(100);
			return process.exitValue();
		}
	}

	private File sample() throws Exception {
		new File(tmp, "user").mkdirs();
		return SampleInstall.create(new File(tmp, "dmhome"));
	}

	private Process start(File script, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(script.getPath());
		cmd.addAll(Arrays.asList(args));
		// Output goes to a file named after the script, so the script never blocks on a full pipe.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(tmp, script.getName() + ".out")).start();
		started.add(p);
		return p;
	}

	private static String msg(String key, Object... args) {
		return Messages.getMessage(key, args);
	}

	@Test
	void uninstallsSampleAsNonRootUser() throws Exception {
		File home = sample();
		File profile = new File(tmp, "user/.bash_profile");
		FileUtil.writeText(profile, "export PATH=$PATH:/usr/bin\nexport DM_HOME=\"" + home + "\"\n");
		File service = new File(home, "bin/" + SampleInstall.SERVICE);
		start(service, "start").waitFor();
		// The service script writes its pid to a file next to it.
		long servicePid = Long.parseLong(FileUtil.readText(new File(service.getPath() + ".pid")).trim());
		start(new File(home, "tool/" + SampleInstall.TOOL));
		// Gives the tool time to start before the uninstaller looks for running programs.
		Thread.sleep(300);

		Child child = new Child(home);
		// The prompts come in this order: the running tool, the running service, then the
		// confirmation, which names the home with a trailing slash.
		child.answer(msg("uninstall.console.client_close_tip.mess", SampleInstall.TOOL), 1, "i");
		child.answer(msg("uninstall.console.service_close_tip.mess"), 1, "i");
		child.answer(msg("uninstall.console.confirm_uninstall.mess", home + "/"), 1, "y");
		assertEquals(0, child.waitFor(), child.out.toString());

		String out = child.out.toString();
		assertTrue(out.contains(msg("uninstall.console.delete.oneservice", SampleInstall.SERVICE)), out);
		// As a non-root user the uninstaller leaves root_uninstaller.sh behind and prints its
		// path, so only it and the log folder remain.
		assertTrue(out.contains(msg("uninstall.exec_command_by_root")), out);
		assertTrue(out.contains(new File(home, "root_uninstaller.sh").getPath()), out);
		assertEquals(Arrays.asList("log", "root_uninstaller.sh"), sorted(home.list()));
		// Only the DM_HOME export is removed from the profile; the other line is kept.
		assertEquals("export PATH=$PATH:/usr/bin\n", FileUtil.readText(profile));
		// Waits up to 50 × 100 ms, five seconds, for the service process to exit.
		for (int i = 0; i < 50 && new File("/proc/" + servicePid).exists(); i++) {
			Thread.sleep(100);
		}
		assertFalse(new File("/proc/" + servicePid).exists(), "the service is stopped");
		assertTrue(FileUtil.readText(new File(home, "log/uninstall_files.log")).contains("license_en.txt"));
	}

	private static List<String> sorted(String[] names) {
		List<String> list = new ArrayList<String>(Arrays.asList(names));
		list.sort(null);
		return list;
	}

	@Test
	void refusesAndAsksAgain() throws Exception {
		File home = sample();

		// a data file under a listed folder refuses
		File dbf = new File(home, "doc/SYSTEM.DBF");
		FileUtil.writeText(dbf, "data");
		Child child = new Child(home);
		assertEquals(1, child.waitFor());
		assertTrue(child.out.toString().contains(msg("uninstall.uninstallutil.exist_dbf_file", dbf.getPath())), child.out.toString());
		dbf.delete();

		// a second run while another holds the lock refuses
		try (FileOutputStream fos = new FileOutputStream(new File(home, ".lock")); FileLock lock = fos.getChannel().lock()) {
			child = new Child(home);
			child.waitFor();
			assertTrue(child.out.toString().contains(msg("uninstall.console.uninstall_is_running_warning")), child.out.toString());
		}

		// an answer other than y or n is asked again; n then stops
		child = new Child(home);
		String confirm = msg("uninstall.console.confirm_uninstall.mess", home + "/");
		child.answer(confirm, 1, "maybe");
		// 2, because the confirmation appears again after the invalid answer.
		child.answer(confirm, 2, "n");
		assertEquals(1, child.waitFor());
		assertTrue(child.out.toString().contains(msg("uninstall.console.confirm_uninstall.input.error")));
		assertTrue(new File(home, "bin").exists());
	}

	@Test
	void brokenFileListFallsBackAfterYes() throws Exception {
		File home = sample();
		// The appended byte breaks files.data, so the uninstaller can't use the list and asks
		// whether to go on, naming the folders it checks.
		FileUtil.writeTextAppend(new File(home, "uninstall/files.data"), "x");
		// A list-based uninstall would keep this unlisted file, so its removal shows that every
		// file goes.
		FileUtil.writeText(new File(home, "bin/unlisted.txt"), "made after the list");
		File kept = new File(tmp, "outside/kept.txt");
		kept.getParentFile().mkdir();
		FileUtil.writeText(kept, "not the install's");
		// A link inside bin to a folder outside the home: the link is removed but the folder it
		// points to stays.
		Files.createSymbolicLink(new File(home, "bin/shared").toPath(), kept.getParentFile().toPath());

		Child child = new Child(home);
		child.answer(msg("uninstall.uninstall_util.check_dbf_in_dir", "bin,include,doc,drivers,jar,samples,script,tool,uninstall"), 1, "y");
		child.answer(msg("uninstall.console.confirm_uninstall.mess", home + "/"), 1, "y");
		assertEquals(0, child.waitFor(), child.out.toString());
		assertFalse(new File(home, "bin").exists(), "without the list every file goes");
		assertTrue(kept.exists(), "a linked folder outside the home stays");

		// none of the listed folders there: still asked
		File empty = new File(tmp, "empty");
		empty.mkdir();
		child = new Child(empty);
		// No listed folder exists there, so the prompt names none; answering n exits with 1.
		child.answer(msg("uninstall.uninstall_util.check_dbf_in_dir", ""), 1, "n");
		assertEquals(1, child.waitFor());
	}
}

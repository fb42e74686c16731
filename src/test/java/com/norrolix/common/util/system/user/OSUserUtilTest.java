/*
 * Tests how OSUserUtil reads, creates and changes users and groups. The first test reads the real
 * /etc files. The root-only test creates a user and group named after the test's pid, sets a
 * password through a child JVM started on this class's main, and removes both in finally. The last
 * test points the util's private static file paths at temporary files by reflection to check the
 * parsing rules, then restores the real paths.
 */
package com.norrolix.common.util.system.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.norrolix.common.util.SystemUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OSUserUtilTest {
	@TempDir
	File tmp;

	@Test
	void readsThisMachinesUsersAndGroups() throws Exception {
		OSUser root = OSUserUtil.getOSUser("root");
		assertEquals(0, root.getUid());
		assertEquals("root", root.getGroupName());
		assertEquals("/root", root.getHome());
		assertTrue(OSUserUtil.getOSUserNames().contains("root"));
		assertTrue(OSUserUtil.isExistOSUser("root") && OSUserUtil.isExistOSGroup("root"));
		assertTrue(OSUserUtil.isExistOSUserAndGroup("root", "root"));
		assertEquals(SystemUtil.getCurrentOSUserName(), OSUserUtil.getCurrentOSUser().getName());
		assertNull(OSUserUtil.getOSUser("nx-no-such-user"));
		assertFalse(OSUserUtil.isExistOSUser("nx-no-such-user") || OSUserUtil.isExistOSGroup("nx-no-such-group"));
	}

	/** The child JVM's entry for setOSUserPassword: exits 0 when it answers true. */
	public static void main(String[] args) throws Exception {
		// Running the call in a child JVM lets the test bound it with a timeout and give it its
		// own PATH.
		System.exit(OSUserUtil.setOSUserPassword(args[0], args[1]) ? 0 : 1);
	}

	private static String shadowEntry(String user) throws Exception {
		// Matching on the name plus a colon keeps a user whose name is a prefix of another from
		// matching; null when there is no entry.
		return Files.readAllLines(new File("/etc/shadow").toPath()).stream().filter(l -> l.startsWith(user + ":")).findFirst().orElse(null);
	}

	@Test
	void createsUserAndGroupAndSetsPasswordAsRoot() throws Exception {
		assumeTrue(SystemUtil.isRoot());
		// The pid suffix keeps the names unique per run.
		String user = "nxu" + ProcessHandle.current().pid(), group = "nxg" + ProcessHandle.current().pid();
		try {
			OSUserUtil.createGroup(group);
			OSUserUtil.createGroup(group); // exists: nothing done
			assertTrue(OSUserUtil.isExistOSGroup(group));
			OSUserUtil.createUserAndGroup(user, group);
			// A second call with the same user and group also changes nothing.
			OSUserUtil.createUserAndGroup(user, group);
			OSUser u = OSUserUtil.getOSUser(user);
			assertEquals(group, u.getGroupName());
			assertEquals("/home/" + user, u.getHome());
			// an existing user with another primary group is not changed
			Exception e = assertThrows(Exception.class, () -> OSUserUtil.createUserAndGroup("root", group));
			assertEquals("existing OS user(root)'s effective group is not " + group + "!", e.getMessage());
			// The failed call left root's primary gid at 0.
			assertEquals(0, OSUserUtil.getOSUser("root").getGid());

			// with the host's `passwd --stdin` (stubs/bin) first on the PATH
			String before = shadowEntry(user);
			// The child runs this class's main with the user and password as arguments; inheritIO
			// shows its output in the test log.
			ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
					System.getProperty("java.class.path"), OSUserUtilTest.class.getName(), user, "Secret-1").inheritIO();
			pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + ":" + System.getenv("PATH"));
			Process child = pb.start();
			try {
				// The child is force-destroyed in finally, so a hung password call never outlives
				// the test.
				assertTrue(child.waitFor(20, TimeUnit.SECONDS), "setOSUserPassword did not return");
			} finally {
				child.destroyForcibly();
			}
			assertEquals(0, child.exitValue());
			// The user's shadow line changed, so the password hash was rewritten; the message
			// shows the old line.
			assertFalse(before.equals(shadowEntry(user)), before);
		} finally {
			// Cleanup runs even when an assertion fails; the user goes first because groupdel
			// refuses a group that is still some user's primary group.
			new ProcessBuilder("userdel", user).start().waitFor();
			new ProcessBuilder("groupdel", group).start().waitFor();
		}
	}

	/**
	 * Writes a private static field, which works only while that field is not final.
	 */
	private static void setPath(String name, String path) throws Exception {
		Field f = OSUserUtil.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, path);
	}

	@Test
	void parsesLinesAndGroupsByRules() throws Exception {
		File passwd = new File(tmp, "passwd"), group = new File(tmp, "group");
		// The lines for short, nouid and noshell each break a rule (too few fields, a non-numeric
		// uid, an empty shell), and the expected result keeps only a and b, in file order.
		Files.writeString(passwd.toPath(), "a:x:1:10:A:/home/a:/bin/sh\n" + "b:x:2:20::/home/b:/bin/sh\n"
				+ "short:x:3:10:/home/c:/bin/sh\n" + "nouid:x:u:10::/:/bin/sh\n" + "noshell:x:4:10::/:\n");
		// g11 lacks the member field and g12 has an empty one, and both are kept; bad has a
		// non-numeric gid and is dropped.
		Files.writeString(group.toPath(), "g10:x:10:b,a\n" + "g11:x:11\n" + "g12:x:12:\n" + "bad:x:z:a\n");
		try {
			setPath("ETC_PASSWD_FILE_PATH", passwd.getPath());
			setPath("ETC_GROUP_FILE_PATH", group.getPath());
			List<OSUser> users = OSUserUtil.getOSUsers();
			assertEquals(List.of("a", "b"), users.stream().map(OSUser::getName).collect(Collectors.toList()));
			// a is in its primary group g10 once; b has no group of gid 20 but is a member of g10
			assertEquals("g10", users.get(0).getGroupName());
			// a's primary group g10 also lists a as a member, yet it appears once in a's groups.
			assertEquals(1, users.get(0).getGroups().size());
			// No group has gid 20, so b's group name is null, while its membership in g10 still
			// comes from the member list.
			assertNull(users.get(1).getGroupName());
			assertEquals("g10", users.get(1).getGroups().get(0).getName());
			assertEquals(List.of("g10", "g11", "g12"),
					OSUserUtil.getOSGroup().stream().map(OSGroup::getName).collect(Collectors.toList()));
			assertTrue(OSUserUtil.getOSGroup().get(2).getUserNames().isEmpty());
			// The check goes by the primary group: b is only a listed member of g10, so it fails.
			assertTrue(OSUserUtil.isExistOSUserAndGroup("a", "g10") && !OSUserUtil.isExistOSUserAndGroup("b", "g10"));
		} finally {
			// The paths are static state shared by every test in the JVM, so they must be
			// restored.
			setPath("ETC_PASSWD_FILE_PATH", "/etc/passwd");
			setPath("ETC_GROUP_FILE_PATH", "/etc/group");
		}
	}
}

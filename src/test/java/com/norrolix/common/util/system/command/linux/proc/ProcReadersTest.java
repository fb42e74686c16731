/*
 * Checks the /proc readers against the Linux machine running the test, comparing their parsed
 * values with the raw files read directly. Each reader's run returns true on success and exposes
 * its results through getData or getDatas, keyed by field name or, for column files such as mounts
 * and file-nr, by the column index as a string. The pid readers run on the test's own process and
 * on a pid no process has, where run returns false. The last test checks how two data classes
 * merge repeated keys and convert units.
 */
package com.norrolix.common.util.system.command.linux.proc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.util.system.command.linux.data.ProcMountsData;
import com.norrolix.common.util.system.command.linux.data.ProcPidSmapsData;
import com.norrolix.common.util.system.command.linux.data.VmstatData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProcReadersTest {
	/**
	 * Strips the unit, so "12 kB" gives 12.
	 */
	private static long kB(String v) {
		return Long.parseLong(v.replace(" kB", ""));
	}

	@Test
	void systemReadersReadThisMachine() throws Exception {
		List<String> cpuinfo = Files.readAllLines(Path.of("/proc/cpuinfo"));
		ProcCpuinfo cpu = new ProcCpuinfo();
		assertTrue(cpu.run());
		// One data object per "processor" line, numbered from 0.
		assertEquals(cpuinfo.stream().filter(l -> l.startsWith("processor")).count(), cpu.getDatas().size());
		assertEquals("0", cpu.getDatas().get(0).getData("processor"));

		ProcMeminfo mem = new ProcMeminfo();
		assertTrue(mem.run());
		String total = Files.readAllLines(Path.of("/proc/meminfo")).get(0).replaceAll("\\D", "");
		// The raw file gives kB, but ProcMeminfo stores bytes, so MemTotal must equal the first
		// line's digits times 1024.
		assertEquals(Long.parseLong(total) * 1024, Long.parseLong(mem.getData().getData("MemTotal")));

		ProcMounts mounts = new ProcMounts();
		assertTrue(mounts.run());
		// Column 1 is the mount point and column 2 the file system type.
		ProcMountsData proc = mounts.getDatas().stream().filter(d -> "/proc".equals(d.getData("1"))).findFirst().get();
		assertEquals("proc", proc.getData("2"));

		ProcStat stat = new ProcStat();
		assertTrue(stat.run());
		// The cpu value is the numbers after the label, joined by single spaces.
		assertTrue(stat.getData().getData("cpu").matches("\\d+( \\d+)+"));
		assertTrue(Long.parseLong(stat.getData().getData("btime")) > 0);

		ProcVmstat vm = new ProcVmstat();
		assertTrue(vm.run());
		assertTrue(Long.parseLong(vm.getData().getData("nr_free_pages")) > 0);

		ProcSysFsFilenr nr = new ProcSysFsFilenr();
		assertTrue(nr.run());
		// The third column of file-nr must equal file-max.
		assertEquals(Files.readAllLines(Path.of("/proc/sys/fs/file-max")).get(0), nr.getData().getData("2"));
		assertTrue(Long.parseLong(nr.getData().getData("0")) > 0);
	}

	@Test
	void pidReadersReadOwnProcess() {
		int pid = (int) ProcessHandle.current().pid();
		ProcPidStatus status = new ProcPidStatus(pid);
		assertTrue(status.run());
		assertEquals(Integer.toString(pid), status.getData().getData("Pid"));
		// Unlike ProcMeminfo, the status reader keeps the kB unit in its values.
		assertTrue(status.getData().getData("VmRSS").endsWith(" kB"));

		ProcPidIo io = new ProcPidIo(pid);
		assertTrue(io.run());
		assertTrue(Long.parseLong(io.getData().getData("rchar")) > 0);

		ProcPidSmaps smaps = new ProcPidSmaps(pid);
		assertTrue(smaps.run());
		long rss = kB(smaps.getData().getData("Rss"));
		// summed over all mappings: far more than one page, never more than the mapped size
		assertTrue(rss > 1024 && rss <= kB(smaps.getData().getData("Size")), smaps.getData().getData("Rss"));

		// no such process: each fails, and io and smaps keep no data
		int none = Integer.MAX_VALUE;
		assertFalse(new ProcPidStatus(none).run());
		io = new ProcPidIo(none);
		assertFalse(io.run());
		assertNull(io.getData().getData("rchar"));
		smaps = new ProcPidSmaps(none);
		assertFalse(smaps.run());
		assertNull(smaps.getData().getData("Rss"));
	}

	@Test
	void smapsSumsKbAndVmstatStoresBytes() {
		ProcPidSmapsData smaps = new ProcPidSmapsData();
		smaps.setData("Rss", "4 kB");
		// A second kB value for the same key is added to the first, 4 + 8 = 12, while other keys
		// such as VmFlags keep only the last value.
		smaps.setData("Rss", "8 kB");
		smaps.setData("VmFlags", "rd ex");
		smaps.setData("VmFlags", "rd wr");
		assertEquals("12 kB", smaps.getData("Rss"));
		assertEquals("rd wr", smaps.getData("VmFlags"));

		// keys as `vmstat -s` prints them, without the "K " unit
		VmstatData vm = new VmstatData();
		vm.setData("total memory", "2048");
		vm.setData("IO-wait cpu ticks", "3");
		vm.setData("boot time", "1700000000");
		// A value that does not parse leaves the field at 0, and the key match is case sensitive,
		// so "Total Memory" does not touch memoryTotal.
		vm.setData("free memory", "x");
		vm.setData("Total Memory", "1");
		// Memory amounts are multiplied by 1024: 2048 becomes 2097152 bytes.
		assertEquals(2048 * 1024, vm.memoryTotal);
		// counts and the boot time stay as they are
		assertEquals(3, vm.cpuTicksIowait);
		assertEquals(1700000000L, vm.bootTime);
		assertEquals(0, vm.memoryFree);
	}
}

/*
 * Pins down the string formats of UnitUtil and DiskUtil. These cover scaling sizes, rates, times
 * and percentages into text, binary and decimal byte counts, and parsing size strings into bytes.
 * They also cover comparing sizes and free space for paths that may not exist.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UnitUtilTest {

	@Test
	void sizeAndPercent() {
		// Input is trimmed and scaled in steps of 1024: 2048 B is 2KB, 1536 KB is 1.5MB, and 3000
		// Bps is 2.93KBps after rounding to two decimals.
		assertEquals("2KB", UnitUtil.format(" 2048 ", "B"));
		assertEquals("1.5MB", UnitUtil.format("1536", "KB"));
		assertEquals("1.5G", UnitUtil.format("1536", "M"));
		assertEquals("2.93KBps", UnitUtil.format(3000, "Bps"));
		assertEquals("1.95K", UnitUtil.format("2000", ""));
		// steps up only above 1024; an unknown unit stays
		assertEquals("1024B", UnitUtil.format("1024", "B"));
		assertEquals("2500000Hz", UnitUtil.formatHertz(2500000));
		assertThrows(NumberFormatException.class, () -> UnitUtil.format("x", "B"));

		// The % unit rounds to two decimals, turning 12.345 into 12.35. formatPercent drops
		// trailing zeros, keeps a value already ending in %, returns non-numbers untouched and
		// maps null to 0%.
		assertEquals("12.35%", UnitUtil.format("12.345", "%"));
		assertEquals("50%", UnitUtil.formatPercent("50.00"));
		assertEquals("7 %", UnitUtil.formatPercent(" 7 % "));
		assertEquals("abc ", UnitUtil.formatPercent("abc "));
		assertEquals("0%", UnitUtil.formatPercent(null));
		assertEquals("", UnitUtil.format(null, "B"));
		assertEquals("5", UnitUtil.format(" 5 ", null));
		assertEquals("5000", UnitUtil.format("5000", "int"));
	}

	@Test
	void timeAndBytes() {
		// 90000 ms is 1.5 min, and the output unit follows the language of the input unit; 1000 ms
		// is left as is.
		assertEquals("1.5min", UnitUtil.format("90000", "ms"));
		assertEquals("1.5分", UnitUtil.format("90000", "毫秒"));
		assertEquals("1000ms", UnitUtil.format("1000", "ms"));
		assertEquals("2day", UnitUtil.formatTimeUsed("48", "HOUR"));
		assertEquals("30day", UnitUtil.format("30", "day"));
		// 5588980 ms splits into 1 h (3600000), 33 min (1980000), 8 s and 980 ms. For 60000, the
		// zero seconds are left out but the ms part is kept.
		assertEquals("1h33min8s980ms", UnitUtil.formatTimeUsed(5588980L));
		assertEquals("1min0ms", UnitUtil.formatTimeUsed(60000L));

		assertEquals("1 byte", UnitUtil.formatBytes(1));
		assertEquals("1023 bytes", UnitUtil.formatBytes(1023));
		assertEquals("2 KiB", UnitUtil.formatBytes(2048));
		// Built with String.format, so the decimal separator matches the default locale.
		assertEquals(String.format("%.1f MiB", 1.5), UnitUtil.formatBytes(3 * UnitUtil.MEBI / 2));
		assertEquals("1 EiB", UnitUtil.formatBytes(UnitUtil.EXBI));
		assertEquals("999 bytes", UnitUtil.formatBytesDecimal(999));
		assertEquals("5 KB", UnitUtil.formatBytesDecimal(5000));
		assertEquals("1 MB", UnitUtil.formatBytesDecimal(1000000));
	}

	@Test
	void sizeStringsAndSpace(@TempDir File tmp) {
		// 1.5G is 1.5 × 2^30 = 1610612736. Case, spaces and a trailing B are ignored, and a bare
		// number is bytes.
		assertEquals(1610612736L, DiskUtil.getSpaceSize("1.5G"));
		assertEquals(1610612736L, DiskUtil.getSpaceSize(" 1.5gb "));
		assertEquals(3L << 20, DiskUtil.getSpaceSize("3MB"));
		assertEquals(2048, DiskUtil.getSpaceSize("2k"));
		assertEquals(2L << 40, DiskUtil.getSpaceSize("2T"));
		assertEquals(1L << 50, DiskUtil.getSpaceSize("1PB"));
		assertEquals(10, DiskUtil.getSpaceSize("10B"));
		assertEquals(100, DiskUtil.getSpaceSize("100"));
		// An unknown suffix or null parses as 0.
		assertEquals(0, DiskUtil.getSpaceSize("1.5XB"));
		assertEquals(0, DiskUtil.getSpaceSize(null));

		// True when the first size is at least the second: 1G equals 1024M but is less than 1025M.
		assertTrue(DiskUtil.hasEnoughSpace("1G", "1024M"));
		assertFalse(DiskUtil.hasEnoughSpace("1G", "1025M"));
		assertTrue(DiskUtil.hasEnoughSpace("", "bad"));

		assertTrue(DiskUtil.getFreeSpaceSize(tmp + "/not/yet") > 0);
		assertEquals(0, DiskUtil.getFreeSpaceSize(""));
		assertEquals(0, DiskUtil.getFreeSpaceSize("not_here/x"));
	}
}

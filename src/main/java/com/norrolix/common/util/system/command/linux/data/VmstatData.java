/*
 * Holds one snapshot of memory, swap, CPU tick, paging and event counters as public long fields,
 * which setData fills one label at a time and toString renders. A caller passes each label and
 * value pair to setData. A label that matches no case is ignored, so a field it would set keeps
 * its earlier value, which is 0 for a new object. When the same label comes again, the later pair
 * replaces the earlier value.
 */
package com.norrolix.common.util.system.command.linux.data;

import com.norrolix.common.util.StringUtil;

import java.io.Serializable;

/**
 * vmstat 命令查询到的数据
 * 
 */
public class VmstatData extends CommandData implements Serializable{
	/**
	 * Each recognised memory or swap key is stored as the parsed number times 1024 (kB to bytes);
	 * counts and the boot time are stored as they stand. A value that is not a long leaves the
	 * field at 0.
	 */
	private static final long serialVersionUID = -5035907706488370466L;
	
	/**
	 * The fields are public, so a value written directly skips the kB-to-bytes step that setData
	 * applies to the memory and swap labels.
	 */
	public long memoryTotal; //内存总量
	public long memoryUsed; //用户程序内存
	public long memoryActive; //活跃内存
	public long memoryInactive; //非活跃内存
	public long memoryFree; //空闲内存
	public long memoryBuffer; //缓冲
	public long cacheSwap; //缓存
	public long swapTotal; //总交换空间
	public long swapUsed; //已交换空间
	public long swapFree; //可交换空间
	public long cpuTicksNonNiceUser; //cpu非优先级在用户空间的时间
	public long cpuTicksNiceUser; //cpu优先级在用户空间的时间
	public long cpuTicksSystem; //cpu在系统空间的时间
	public long cpuTicksIdle; //cpu空闲时间
	public long cpuTicksIowait; //cpu在等待IO的时间
	public long cpuTicksIrq; //cpu的中断时间
	public long cpuTicksSoftIrq; //cpu的软中断时间
	public long cpuTicksStolen; //cpu被偷走的时间
	public long pagesPagedIn; //默认页调入的页数
	public long pagesPagedOut; //默认页调出的页数
	public long pagesSwapedIn; //默认交换调入的页数
	public long pagesSwapedOut; //默认交换调出的页数
	public long interrupts; //从系统启动到现在的中断总数
	/**
	 * Filled from the label "CPU context switches", which must match exactly, capital letters
	 * included.
	 */
	public long cpuContentSwitches;
	/**
	 * Stored exactly as parsed with no unit conversion, so it carries whatever unit the caller's
	 * value has.
	 */
	public long bootTime; //系统启动时间
	public long forks; //从系统启动开始累计到现在的fork数

	/**
	 * Maps one label and value pair onto its field. A string switch matches with equals, so labels
	 * must agree exactly in case and inner spaces. A null key throws NullPointerException before
	 * any case is tried.
	 */
	@Override
	public void setData(String key, String value) {
		switch(key){
		// Example: "total memory" with "8054264" stores 8054264 * 1024 = 8247566336. Numbers above
		// Long.MAX_VALUE / 1024 wrap around in the multiplication rather than failing.
		case "total memory":
			// The factor 1024 applies to the memory and swap cases only. So "forks" with "10"
			// stores 10.
			memoryTotal = StringUtil.isLong(value)? Long.parseLong(value)*1024:0;
			break;
		// A value that fails StringUtil.isLong sets the field to 0 even after an earlier call
		// stored a number, so a bad pair erases a good one.
		case"used memory":
			memoryUsed = StringUtil.isLong(value)? Long.parseLong(value)*1024:0;
			break;
		case "active memory":
			memoryActive = StringUtil.isLong(value)? Long.parseLong(value)*1024:0;
			break;
		case "inactive memory":
			memoryInactive = StringUtil.isLong(value)? Long.parseLong(value)*1024:0;
			break;
		case "free memory":
			memoryFree = StringUtil.isLong(value)? Long.parseLong(value)*1024:0;
			break;
		case "buffer memory":
			memoryBuffer = StringUtil.isLong(value)? Long.parseLong(value)*1024:0;
			break;
		case "swap cache":
			cacheSwap = StringUtil.isLong(value)? Long.parseLong(value)*1024:0;
			break;
		case "total swap":
			swapTotal = StringUtil.isLong(value)? Long.parseLong(value)*1024:0;
			break;
		case "used swap":
			swapUsed = StringUtil.isLong(value)? Long.parseLong(value)*1024:0;
			break;
		case "free swap":
			swapFree = StringUtil.isLong(value)? Long.parseLong(value)*1024:0;
			break;
		// Tick counts are kept as given, so "non-nice user cpu ticks" with "123456" stores 123456.
		case "non-nice user cpu ticks":
			cpuTicksNonNiceUser = StringUtil.isLong(value)? Long.parseLong(value):0;
			break;
		case "nice user cpu ticks":
			cpuTicksNiceUser = StringUtil.isLong(value)? Long.parseLong(value):0;
			break;
		case "system cpu ticks":
			cpuTicksSystem = StringUtil.isLong(value)? Long.parseLong(value):0;
			break;
		case "idle cpu ticks":
			cpuTicksIdle = StringUtil.isLong(value)? Long.parseLong(value):0;
			break;
		case "IO-wait cpu ticks":
			cpuTicksIowait = StringUtil.isLong(value)? Long.parseLong(value):0;
			break;
		case "IRQ cpu ticks":
			cpuTicksIrq = StringUtil.isLong(value)? Long.parseLong(value):0;
			break;
		case "softirq cpu ticks":
			cpuTicksSoftIrq = StringUtil.isLong(value)? Long.parseLong(value):0;
			break;
		case "stolen cpu ticks":
			cpuTicksStolen = StringUtil.isLong(value)? Long.parseLong(value):0;
			break;
		case "pages paged in":
			pagesPagedIn = StringUtil.isLong(value)? Long.parseLong(value):0;
			break;
		case "pages paged out":
			pagesPagedOut = StringUtil.isLong(value)? Long.parseLong(value):0;
			break;
		case "pages swapped in":
			pagesSwapedIn = StringUtil.isLong(value)? Long.parseLong(value):0;
			break;
		case "pages swapped out":
			pagesSwapedOut = StringUtil.isLong(value)? Long.parseLong(value):0;
			break;
		case "interrupts":
			interrupts = StringUtil.isLong(value)? Long.parseLong(value):0;
			break;
		case "CPU context switches":
			cpuContentSwitches = StringUtil.isLong(value)? Long.parseLong(value):0;
			break;
		case "boot time":
			bootTime = StringUtil.isLong(value)? Long.parseLong(value):0;
			break;
		case "forks":
			forks = StringUtil.isLong(value)? Long.parseLong(value):0;
			break;
		}
	}

	/**
	 * Lists all 26 fields in declaration order as name=value pairs on one line, with memory and
	 * swap in the bytes setData stored, for example "VmstatData [memoryTotal=8247566336,
	 * memoryUsed=...".
	 */
	@Override
	public String toString() {
		return new StringBuilder()
			.append("VmstatData [")
			.append("memoryTotal=").append(memoryTotal)
			.append(", memoryUsed=").append(memoryUsed)
			.append(", memoryActive=").append(memoryActive)
			.append(", memoryInactive=").append(memoryInactive)
			.append(", memoryFree=").append(memoryFree)
			.append(", memoryBuffer=").append(memoryBuffer)
			.append(", cacheSwap=").append(cacheSwap)
			.append(", swapTotal=").append(swapTotal)
			.append(", swapUsed=").append(swapUsed)
			.append(", swapFree=").append(swapFree)
			.append(", cpuTicksNonNiceUser=").append(cpuTicksNonNiceUser)
			.append(", cpuTicksNiceUser=").append(cpuTicksNiceUser)
			.append(", cpuTicksSystem=").append(cpuTicksSystem)
			.append(", cpuTicksIdle=").append(cpuTicksIdle)
			.append(", cpuTicksIowait=").append(cpuTicksIowait)
			.append(", cpuTicksIrq=").append(cpuTicksIrq)
			.append(", cpuTicksSoftIrq=").append(cpuTicksSoftIrq)
			.append(", cpuTicksStolen=").append(cpuTicksStolen)
			.append(", pagesPagedIn=").append(pagesPagedIn)
			.append(", pagesPagedOut=").append(pagesPagedOut)
			.append(", pagesSwapedIn=").append(pagesSwapedIn)
			.append(", pagesSwapedOut=").append(pagesSwapedOut)
			.append(", interrupts=").append(interrupts)
			.append(", cpuContentSwitches=").append(cpuContentSwitches)
			.append(", bootTime=").append(bootTime)
			.append(", forks=").append(forks)
			.append("]")
			.toString();
	}

}

package com.norrolix.common.util.system.command.linux.data;

/**
 * /proc/cpuinfo 中一个processor的数据
 */
public class ProcCpuinfoData extends CommandData {
}

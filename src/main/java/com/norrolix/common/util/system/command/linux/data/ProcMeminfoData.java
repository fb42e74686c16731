package com.norrolix.common.util.system.command.linux.data;

/**
 * /proc/meminfo 的数据（kB值已转为字节）
 */
public class ProcMeminfoData extends CommandData {
}

package com.norrolix.common.util.system.command.linux.data;

/**
 * /proc/<pid>/io 的数据
 */
public class ProcPidIoData extends CommandData {
}

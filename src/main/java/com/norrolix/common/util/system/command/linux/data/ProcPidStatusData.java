package com.norrolix.common.util.system.command.linux.data;

/**
 * /proc/<pid>/status 的数据
 */
public class ProcPidStatusData extends CommandData {
}

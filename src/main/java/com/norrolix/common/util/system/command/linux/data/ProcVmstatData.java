package com.norrolix.common.util.system.command.linux.data;

/**
 * /proc/vmstat 的数据
 */
public class ProcVmstatData extends CommandData {
}

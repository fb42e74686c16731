package com.norrolix.common.util.system.command.linux.data;

/**
 * /proc/stat 的数据
 */
public class ProcStatData extends CommandData {
}

package com.norrolix.common.util.system.command.linux.data;

/**
 * /proc/mounts 中一行的数据，key为字段序号
 */
public class ProcMountsData extends CommandData {
}

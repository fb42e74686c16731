package com.norrolix.common.util.system.command.linux.data;

/**
 * /proc/sys/fs/file-nr 的数据，key为字段序号
 */
public class ProcSysFsFilenrData extends CommandData {
}

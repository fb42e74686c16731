package com.norrolix.common.util.system.command.linux;

/**
 * Linux 命令
 */
public interface COMMAND {

	/**
	 * 执行命令，成功返回true
	 */
	boolean run();
}

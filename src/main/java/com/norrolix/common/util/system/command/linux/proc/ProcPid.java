/*
 * Holds the process id that each subclass formats into its /proc file path.
 */
package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.system.command.linux.COMMAND;

public abstract class ProcPid implements COMMAND {
	
	protected int pid;

	public ProcPid(int pid) {
		this.pid = pid;
	}

}

/*
 * Enum of six run states, from WAIT through TIMEOUT.
 */
package com.norrolix.common.util;

public enum RunStatus {
	WAIT, RUN, SUCC, FAIL, CANCEL, TIMEOUT
}

/*
 * Empty class with no fields or behaviour of its own.
 */
package com.norrolix.common.persistence.session;

public class Session {
}

/*
 * Interface with a single method that returns a Session.
 */
package com.norrolix.common.persistence.session;

public interface ISessionProvider {
	Session getSession();
}

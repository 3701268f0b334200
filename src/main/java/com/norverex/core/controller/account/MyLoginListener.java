package com.norverex.core.controller.account;

/**
 * This interface is for notifying objects related to login events.
 *
 */
public interface MyLoginListener {

	/**
	 * Invoked after a login success.
	 */
	void loginSuccess();

	/**
	 * Invoked after a login failure.
	 *
	 * @param aError The error string.
	 */
	void loginFailed(String aError);

	/**
	 * Invoked after a connection lost notification.
	 */
	void connectionLost();

	/**
	 * Invoked after we were successfully logged out.
	 */
	void loggedOut();

	/** Invoked after we get ghosted by the server. */
	void ghosted();
}

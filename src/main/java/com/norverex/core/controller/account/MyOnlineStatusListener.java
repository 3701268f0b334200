package com.norverex.core.controller.account;

import com.norverex.core.constants.OnlineConstants;

/**
 * This interface is for notifying objects related to online status events.
 *
 */
public interface MyOnlineStatusListener {

	/**
	 * Invoked after a login status change.
	 *
	 * @param aLoginStatus The new online status.
	 */
	void myOnlineStatusChanged(OnlineConstants.OnlineStatus aLoginStatus);

	/**
	 * Invoked after a login progress notification.
	 *
	 * @param aCurrent The current login step.
	 * @param aMax The maximum login step.
	 */
	void myLoginProgressChanged(int aCurrent, int aMax);
}

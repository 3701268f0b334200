package com.norverex.core.controller.avatar;

/**
 * This is the main controller for all avatar requests.
 * Avatar requests submitted to this controller are
 * dealt with most recent first.
 * 
 *
 */
public class AvatarController extends AvatarControllerBase {

	private static AvatarController sInstance = null;

	/**
	 * Retrieves the only instance of this class.
	 * 
	 * @return Only AvatarController instance.
	 */
	public static AvatarController getInstance() {
		if (sInstance == null) {
			sInstance = new AvatarController();
		}
		return sInstance;
	}

	@Override
	public void destroy() {
		super.destroy();
		// Dropping the instance makes the next getInstance build a new controller, which starts a
		// fresh fetcher thread.
		sInstance = null;
	}
}

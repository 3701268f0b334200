package com.norverex.core.controller.group;

/**
 * Controller adaptor for the Group system. Keeps hold of information about
 * public/private groups and may perform operations on them.
 * 
 */
public class GroupController extends GroupControllerBase {

	private static GroupController sInstance = null;
	
	/**
	 * The single shared instance is created on first use and then reused on every call.
	 */
	public static GroupController getInstance() {
		if (sInstance == null) {
			sInstance = new GroupController();
		}
		return sInstance;
	}

}

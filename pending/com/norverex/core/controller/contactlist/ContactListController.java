/*
 * Hands out one shared ContactListController, created on the first getInstance call and returned
 * on every later call.
 */
package com.norverex.core.controller.contactlist;

public class ContactListController extends ContactListControllerBase {

	private static ContactListController sInstance = null;
	public static ContactListController getInstance() {
		if (sInstance == null) {
			sInstance = new ContactListController();
		}
		return sInstance;
	}
}

package com.norverex.core.controller.account;

/**
 * This is the only Account controller that should be instantiated for a process.
 * MyAccount manages the current users profile and provides access to the me contact.
 *
 */
public class MyAccountController extends MyAccountControllerBase {
    /** The only instance of this class that should be in existence. */
    private static MyAccountController sInstance;

    /**
     * Retrieves the only instance of this class.
     *
     * @return The only MyAccountController instance.
     */
    public static MyAccountController getInstance() {
        // Created on the first call, and every later call returns the same object. Nothing in this
        // class ever resets it, so it lasts for the process.
        if (sInstance == null) {
            sInstance = new MyAccountController();
        }
        return sInstance;
    }
}
